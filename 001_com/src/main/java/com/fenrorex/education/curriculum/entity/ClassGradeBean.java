/*
 * Carries nine values as one object, built in a single constructor call and then readable or
 * changeable field by field. The sid, sidtype and subtype fields also appear in ClassDialogueBean
 * and ClassPassBean, and classtid and passSign also appear in ClassPassBean.
 */
package com.fenrorex.education.curriculum.entity;

public class ClassGradeBean {

    /**
     * monoid is stored and returned as given; nothing here reads or checks it.
     */
    private String monoid;
    private int from;
    private String sourceId;
    private String classtid;
    private String sid;
    private int sidtype;
    private int subtype;
    private int passSign;
    /**
     * A plain string path with no check that it exists or is non-empty.
     */
    private String audioPath;

    /**
     * There is no no-argument constructor, so every caller must supply all nine values at once, in
     * this order. Two strings side by side (sourceId, classtid, sid) are easy to swap, because the
     * compiler cannot tell them apart.
     */
    public ClassGradeBean(String monoid, int from, String sourceId, String classtid, String sid, int sidtype, int subtype, int passSign, String audioPath) {
        this.monoid = monoid;
        this.from = from;
        this.sourceId = sourceId;
        this.classtid = classtid;
        this.sid = sid;
        this.sidtype = sidtype;
        this.subtype = subtype;
        this.passSign = passSign;
        this.audioPath = audioPath;
    }

    public int getPassSign() {
        return passSign;
    }

    public void setPassSign(int passSign) {
        this.passSign = passSign;
    }

    public int getSubtype() {
        return subtype;
    }

    public void setSubtype(int subtype) {
        this.subtype = subtype;
    }

    public int getSidtype() {
        return sidtype;
    }

    public void setSidtype(int sidtype) {
        this.sidtype = sidtype;
    }

    public String getSid() {
        return sid;
    }

    public void setSid(String sid) {
        this.sid = sid;
    }

    public String getClasstid() {
        return classtid;
    }

    public void setClasstid(String classtid) {
        this.classtid = classtid;
    }

    public String getSourceId() {
        return sourceId;
    }

    public void setSourceId(String sourceId) {
        this.sourceId = sourceId;
    }

    public int getFrom() {
        return from;
    }

    public void setFrom(int from) {
        this.from = from;
    }

    public String getMonoid() {
        return monoid;
    }

    public void setMonoid(String monoid) {
        this.monoid = monoid;
    }

    public String getAudioPath() {
        return audioPath;
    }

    public void setAudioPath(String audioPath) {
        this.audioPath = audioPath;
    }
}
