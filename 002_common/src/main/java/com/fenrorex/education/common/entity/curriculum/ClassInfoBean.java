/*
 * Groups int codes, string ids, two int flags and a list of ElementInfoBean items into one
 * Parcelable record. writeToParcel emits ten values in a fixed sequence and the Parcel constructor
 * reads them back in exactly that sequence, rebuilding the list through ElementInfoBean.CREATOR,
 * which in turn rebuilds its own nested lists. Instances can also be built empty and filled
 * through the setters.
 */
package com.fenrorex.education.common.entity.curriculum;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class ClassInfoBean implements Parcelable {

    private int classSummary;
    private String classtid;
    private int monoid;
    private int sidtype;
    private int subtype;
    private String learnId;
    private String tId;
    private int isRight;
    private int isWrongWord;
    /**
     * May be null: writeTypedList stores a null list as a -1 count and createTypedArrayList turns
     * that back into null, so getElementInfo can return null after a round trip.
     */
    private List<ElementInfoBean> elementInfo;

    @Override
    public String toString() {
        return "BodyBean{" +
                "classSummary=" + classSummary +
                ", classtid='" + classtid + '\'' +
                ", monoid=" + monoid +
                ", sidtype=" + sidtype +
                ", subtype=" + subtype +
                ", learnId='" + learnId + '\'' +
                ", tid=" + tId +
                ", isRight=" + isRight +
                ", isWrongWord=" + isWrongWord +
                ", elementInfo=" + elementInfo +
                '}';
    }

    /**
     * Starts every int at 0 and every reference at null, for filling through the setters.
     */
    public ClassInfoBean() {
    }

    /**
     * Must mirror writeToParcel step for step, since values are read by position only; adding a
     * field means inserting its read and its write at the same place in both methods.
     */
    protected ClassInfoBean(Parcel in) {
        classSummary = in.readInt();
        classtid = in.readString();
        monoid = in.readInt();
        sidtype = in.readInt();
        subtype = in.readInt();
        learnId = in.readString();
        tId = in.readString();
        isRight = in.readInt();
        isWrongWord = in.readInt();
        elementInfo = in.createTypedArrayList(ElementInfoBean.CREATOR);
    }

    /**
     * Android finds this static field by name when unparcelling; newArray only allocates the array
     * and leaves every slot null.
     */
    public static final Creator<ClassInfoBean> CREATOR = new Creator<ClassInfoBean>() {
        @Override
        public ClassInfoBean createFromParcel(Parcel in) {
            return new ClassInfoBean(in);
        }

        @Override
        public ClassInfoBean[] newArray(int size) {
            return new ClassInfoBean[size];
        }
    };

    public int getClassSummary() {
        return classSummary;
    }

    public void setClassSummary(int classSummary) {
        this.classSummary = classSummary;
    }

    public String getClasstid() {
        return classtid;
    }

    public void setClasstid(String classtid) {
        this.classtid = classtid;
    }

    public int getMonoid() {
        return monoid;
    }

    public void setMonoid(int monoid) {
        this.monoid = monoid;
    }

    public int getSidtype() {
        return sidtype;
    }

    public void setSidtype(int sidtype) {
        this.sidtype = sidtype;
    }

    public int getSubtype() {
        return subtype;
    }

    public void setSubtype(int subtype) {
        this.subtype = subtype;
    }

    public String getLearnId() {
        return learnId;
    }

    public void setLearnId(String learnId) {
        this.learnId = learnId;
    }

    public int getIsRight() {
        return isRight;
    }

    public void setIsRight(int isRight) {
        this.isRight = isRight;
    }

    public int getIsWrongWord() {
        return isWrongWord;
    }

    public String gettId() {
        return tId;
    }

    public void settId(String tId) {
        this.tId = tId;
    }

    public void setIsWrongWord(int isWrongWord) {
        this.isWrongWord = isWrongWord;
    }

    public List<ElementInfoBean> getElementInfo() {
        return elementInfo;
    }

    public void setElementInfo(List<ElementInfoBean> elementInfo) {
        this.elementInfo = elementInfo;
    }

    /**
     * Zero declares that the parcel holds no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * flags is ignored; the element list goes last, as a count followed by each item's own
     * writeToParcel output.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(classSummary);
        dest.writeString(classtid);
        dest.writeInt(monoid);
        dest.writeInt(sidtype);
        dest.writeInt(subtype);
        dest.writeString(learnId);
        dest.writeString(tId);
        dest.writeInt(isRight);
        dest.writeInt(isWrongWord);
        dest.writeTypedList(elementInfo);
    }
}
