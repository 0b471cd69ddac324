/*
 * Carries one answer entry, an element string and an int state, and makes it Parcelable so
 * ElementInfoBean can parcel whole lists of them through CREATOR.
 */
package com.fenrorex.education.common.entity.curriculum;

import android.os.Parcel;
import android.os.Parcelable;

public class BlanksAnswerBean implements Parcelable {
    private String element;
    private int state;

    /**
     * Reads element then state, the same order writeToParcel writes them; changing the order on
     * one side alone would misread the stream.
     */
    protected BlanksAnswerBean(Parcel in) {
        element = in.readString();
        state = in.readInt();
    }

    /**
     * Leaves element null and state 0 until the setters run.
     */
    public BlanksAnswerBean() {}

    public static final Creator<BlanksAnswerBean> CREATOR = new Creator<BlanksAnswerBean>() {
        @Override
        public BlanksAnswerBean createFromParcel(Parcel in) {
            return new BlanksAnswerBean(in);
        }

        @Override
        public BlanksAnswerBean[] newArray(int size) {
            return new BlanksAnswerBean[size];
        }
    };

    public String getElement() {
        return element;
    }

    public void setElement(String element) {
        this.element = element;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(element);
        dest.writeInt(state);
    }
}
