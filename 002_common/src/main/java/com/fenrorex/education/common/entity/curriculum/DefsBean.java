/*
 * Holds one part of speech and its definition and carries the pair through a Parcel, so it can
 * travel in an Intent or Bundle. The parcel constructor and writeToParcel handle the two strings
 * in the same order, pos then def. Changing one order without the other would swap the values on
 * the way back.
 */
package com.fenrorex.education.common.entity.curriculum;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One dictionary line of an element: part of speech and definition.
 */
public class DefsBean implements Parcelable {
    private String pos;
    private String def;

    /**
     * Reads in the order writeToParcel writes, pos then def.
     */
    protected DefsBean(Parcel in) {
        pos = in.readString();
        def = in.readString();
    }

    public DefsBean() {}

    /**
     * The platform uses this to rebuild single instances and arrays of them from a Parcel.
     */
    public static final Creator<DefsBean> CREATOR = new Creator<DefsBean>() {
        @Override
        public DefsBean createFromParcel(Parcel in) {
            return new DefsBean(in);
        }

        @Override
        public DefsBean[] newArray(int size) {
            return new DefsBean[size];
        }
    };

    public String getPos() {
        return pos;
    }

    public void setPos(String pos) {
        this.pos = pos;
    }

    public String getDef() {
        return def;
    }

    public void setDef(String def) {
        this.def = def;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(pos);
        dest.writeString(def);
    }
}
