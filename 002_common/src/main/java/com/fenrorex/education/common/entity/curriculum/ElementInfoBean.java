/*
 * Describes one learning element: media strings for audio, pictures and dialogue, text forms of
 * the element, a numeric id, a float score and int type codes, plus three nested lists of
 * ElementPhoneticSymbolBean, BlanksAnswerBean and DefsBean items. Its Parcel constructor and
 * writeToParcel form a matched pair that walk seventeen scalar fields and then the three typed
 * lists in one fixed order, and each nested list is rebuilt through the CREATOR of its own bean
 * class. The no-arg constructor plus setters give a second way to build an instance.
 */
package com.fenrorex.education.common.entity.curriculum;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class ElementInfoBean implements Parcelable {

    private String audio;

    /**
     * Written with writeFloat between sid and sidtype; its Parcel position comes from the read and
     * write methods, not from where it is declared, so moving this declaration changes nothing on
     * the wire.
     */
    private float score;

    private String backupPicture;
    private String element;
    private String elementBlanks;
    private String highElement;
    private int id;
    private String name;
    private String picture;
    private String sid;
    private int sidtype;
    private int subtype;
    private String dialogue;
    private String dialogueAnswer;
    private String dialogueAudio;
    private String dialogueAnswerAudio;
    private String classtid;
    /**
     * Each of the three lists may be null; writeTypedList records null as a -1 count and
     * createTypedArrayList turns that back into null, while an empty list comes back as an empty
     * list.
     */
    private List<ElementPhoneticSymbolBean> elementPhoneticSymbol;
    private List<BlanksAnswerBean> elementBlanksAnswer;
    private List<DefsBean> defs;

    /**
     * Reads follow writeToParcel exactly; for example, score is the tenth value, read with
     * readFloat right after sid, and moving it on only one side would shift sidtype, subtype and
     * every later field.
     */
    protected ElementInfoBean(Parcel in) {
        audio = in.readString();
        backupPicture = in.readString();
        element = in.readString();
        elementBlanks = in.readString();
        highElement = in.readString();
        id = in.readInt();
        name = in.readString();
        picture = in.readString();
        sid = in.readString();
        score = in.readFloat();
        sidtype = in.readInt();
        subtype = in.readInt();
        dialogue = in.readString();
        dialogueAnswer = in.readString();
        dialogueAudio = in.readString();
        dialogueAnswerAudio = in.readString();
        classtid = in.readString();
        // The nested lists come last and in the order phonetic symbols, blank answers, defs, each
        // rebuilt item by item through that bean's CREATOR.
        elementPhoneticSymbol = in.createTypedArrayList(ElementPhoneticSymbolBean.CREATOR);
        elementBlanksAnswer = in.createTypedArrayList(BlanksAnswerBean.CREATOR);
        defs = in.createTypedArrayList(DefsBean.CREATOR);
    }

    /**
     * Used by Android and by ClassInfoBean's createTypedArrayList to rebuild this type; newArray
     * returns an array whose slots are all null.
     */
    public static final Creator<ElementInfoBean> CREATOR = new Creator<ElementInfoBean>() {
        @Override
        public ElementInfoBean createFromParcel(Parcel in) {
            return new ElementInfoBean(in);
        }

        @Override
        public ElementInfoBean[] newArray(int size) {
            return new ElementInfoBean[size];
        }
    };

    @Override
    public String toString() {
        return "ElementInfoBean{" +
                "audio='" + audio + '\'' +
                ", backupPicture='" + backupPicture + '\'' +
                ", element='" + element + '\'' +
                ", elementBlanks='" + elementBlanks + '\'' +
                ", highElement='" + highElement + '\'' +
                ", id=" + id +
                ", name='" + name + '\'' +
                ", picture='" + picture + '\'' +
                ", sid='" + sid + '\'' +
                ", sidtype=" + sidtype +
                ", subtype=" + subtype +
                ", dialogue='" + dialogue + '\'' +
                ", dialogueAnswer='" + dialogueAnswer + '\'' +
                ", dialogueAudio='" + dialogueAudio + '\'' +
                ", dialogueAnswerAudio='" + dialogueAnswerAudio + '\'' +
                ", elementPhoneticSymbol=" + elementPhoneticSymbol +
                ", elementBlanksAnswer=" + elementBlanksAnswer +
                '}';
    }

    /**
     * Ints and score start at 0 and every reference at null until the setters fill them.
     */
    public ElementInfoBean() {
    }

    /**
     * Returns the stored list itself, so changes a caller makes to it show up in this bean.
     */
    public List<DefsBean> getDefs() {
        return defs;
    }

    public void setDefs(List<DefsBean> defs) {
        this.defs = defs;
    }

    public String getAudio() {
        return audio;
    }

    public void setAudio(String audio) {
        this.audio = audio;
    }

    public String getBackupPicture() {
        return backupPicture;
    }

    public void setBackupPicture(String backupPicture) {
        this.backupPicture = backupPicture;
    }

    public String getElement() {
        return element;
    }

    public void setElement(String element) {
        this.element = element;
    }

    public String getHighElement() {
        return highElement;
    }

    public void setHighElement(String highElement) {
        this.highElement = highElement;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPicture() {
        return picture;
    }

    public void setPicture(String picture) {
        this.picture = picture;
    }

    public String getSid() {
        return sid;
    }

    public void setSid(String sid) {
        this.sid = sid;
    }

    public float getScore() {
        return score;
    }

    public void setScore(float score) {
        this.score = score;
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

    public String getElementBlanks() {
        return elementBlanks;
    }

    public void setElementBlanks(String elementBlanks) {
        this.elementBlanks = elementBlanks;
    }

    public String getDialogue() {
        return dialogue;
    }

    public void setDialogue(String dialogue) {
        this.dialogue = dialogue;
    }

    public String getDialogueAnswer() {
        return dialogueAnswer;
    }

    public void setDialogueAnswer(String dialogueAnswer) {
        this.dialogueAnswer = dialogueAnswer;
    }

    public String getDialogueAudio() {
        return dialogueAudio;
    }

    public void setDialogueAudio(String dialogueAudio) {
        this.dialogueAudio = dialogueAudio;
    }

    public String getDialogueAnswerAudio() {
        return dialogueAnswerAudio;
    }

    public void setDialogueAnswerAudio(String dialogueAnswerAudio) {
        this.dialogueAnswerAudio = dialogueAnswerAudio;
    }

    public String getClasstid() {
        return classtid;
    }

    public void setClasstid(String classtid) {
        this.classtid = classtid;
    }

    public List<ElementPhoneticSymbolBean> getElementPhoneticSymbol() {
        return elementPhoneticSymbol;
    }

    public void setElementPhoneticSymbol(List<ElementPhoneticSymbolBean> elementPhoneticSymbol) {
        this.elementPhoneticSymbol = elementPhoneticSymbol;
    }

    public List<BlanksAnswerBean> getElementBlanksAnswer() {
        return elementBlanksAnswer;
    }

    public void setElementBlanksAnswer(List<BlanksAnswerBean> elementBlanksAnswer) {
        this.elementBlanksAnswer = elementBlanksAnswer;
    }

    /**
     * Zero declares that the parcel holds no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * flags is not consulted; the seventeen scalars go first, then each list as a count followed
     * by every item's own writeToParcel output, matching the read order in the Parcel constructor.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(audio);
        dest.writeString(backupPicture);
        dest.writeString(element);
        dest.writeString(elementBlanks);
        dest.writeString(highElement);
        dest.writeInt(id);
        dest.writeString(name);
        dest.writeString(picture);
        dest.writeString(sid);
        dest.writeFloat(score);
        dest.writeInt(sidtype);
        dest.writeInt(subtype);
        dest.writeString(dialogue);
        dest.writeString(dialogueAnswer);
        dest.writeString(dialogueAudio);
        dest.writeString(dialogueAnswerAudio);
        dest.writeString(classtid);
        dest.writeTypedList(elementPhoneticSymbol);
        dest.writeTypedList(elementBlanksAnswer);
        dest.writeTypedList(defs);
    }
}
