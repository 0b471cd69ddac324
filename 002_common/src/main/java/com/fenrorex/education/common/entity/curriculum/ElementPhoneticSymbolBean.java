/*
 * Pairs an audio string with an element string and makes the pair Parcelable so lists of it can
 * travel inside ElementInfoBean. The Parcel constructor reads audio then element, the order
 * writeToParcel writes them, and CREATOR rebuilds single items and allocates the arrays that
 * createTypedArrayList needs.
 */
package com.fenrorex.education.common.entity.curriculum;

import android.os.Parcel;
import android.os.Parcelable;

public class ElementPhoneticSymbolBean implements Parcelable {

    private String audio;
    private String element;

    protected ElementPhoneticSymbolBean(Parcel in) {
        audio = in.readString();
        element = in.readString();
    }

    /**
     * Both strings start as null; writeString handles null, so an unfilled instance still parcels
     * and comes back with null fields.
     */
    public ElementPhoneticSymbolBean() {}

    public static final Creator<ElementPhoneticSymbolBean> CREATOR = new Creator<ElementPhoneticSymbolBean>() {
        @Override
        public ElementPhoneticSymbolBean createFromParcel(Parcel in) {
            return new ElementPhoneticSymbolBean(in);
        }

        @Override
        public ElementPhoneticSymbolBean[] newArray(int size) {
            return new ElementPhoneticSymbolBean[size];
        }
    };

    public String getAudio() {
        return audio;
    }

    public void setAudio(String audio) {
        this.audio = audio;
    }

    public String getElement() {
        return element;
    }

    public void setElement(String element) {
        this.element = element;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(audio);
        dest.writeString(element);
    }
}
