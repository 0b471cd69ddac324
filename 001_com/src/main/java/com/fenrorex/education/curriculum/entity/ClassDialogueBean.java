/*
 * Holds one row of a dialogue list shown by a multi-type adapter from the
 * BaseRecyclerViewAdapterHelper library, which asks getItemType which side the row's content
 * faces. The other six fields are plain values carried with the row. The row can be built either
 * empty and then filled through setters, or in one call with all seven values.
 */
package com.fenrorex.education.curriculum.entity;

import com.chad.library.adapter.base.entity.MultiItemEntity;

public class ClassDialogueBean implements MultiItemEntity {

    public static final int ITEM_LEFT = 0; // 内容朝向左侧
    public static final int ITEM_RIGHT = 1; // 内容朝向右侧

    /**
     * Leaves every int at 0 and every string null, so an empty row reports itemType 0, which is
     * ITEM_LEFT, until setItemType is called.
     */
    public ClassDialogueBean() {
    }

    /**
     * itemType is expected to be ITEM_LEFT or ITEM_RIGHT, but no value is checked, so any other
     * int is stored as given.
     */
    public ClassDialogueBean(int itemType, int passType, String element, String sid, int sidtype, int subtype, String audio) {
        this.itemType = itemType;
        this.passType = passType;
        this.element = element;
        this.sid = sid;
        this.sidtype = sidtype;
        this.subtype = subtype;
        this.audio = audio;
    }

    private int itemType; //0、左侧，1、右侧
    private int passType;
    private String element;
    private String sid;
    private int sidtype;
    private int subtype;
    private String audio;

    public void setItemType(int itemType) {
        this.itemType = itemType;
    }

    public int getPassType() {
        return passType;
    }

    public void setPassType(int passType) {
        this.passType = passType;
    }

    public String getElement() {
        return element;
    }

    public void setElement(String element) {
        this.element = element;
    }

    public String getSid() {
        return sid;
    }

    public void setSid(String sid) {
        this.sid = sid;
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

    public String getAudio() {
        return audio;
    }

    public void setAudio(String audio) {
        this.audio = audio;
    }

    /**
     * Required by MultiItemEntity; the adapter uses the value returned here to pick the layout for
     * the row, so changing itemType after display only shows once the row is bound again.
     */
    @Override
    public int getItemType() {
        return itemType;
    }

    /**
     * Prints all seven fields, wrapping the three strings in single quotes, so a null string shows
     * as 'null'.
     */
    @Override
    public String toString() {
        return "ClassDialogueBean{" +
                "itemType=" + itemType +
                ", passType=" + passType +
                ", element='" + element + '\'' +
                ", sid='" + sid + '\'' +
                ", sidtype=" + sidtype +
                ", subtype=" + subtype +
                ", audio='" + audio + '\'' +
                '}';
    }
}
