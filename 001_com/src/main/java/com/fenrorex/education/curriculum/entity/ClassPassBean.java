/*
 * Holds a value object with the same sid, classtid, passSign, sidtype and subtype fields as
 * ClassGradeBean, plus an audio string and an int duration. It is built empty and filled by
 * setters, so any field not set stays 0 or null.
 */
package com.fenrorex.education.curriculum.entity;

public class ClassPassBean {
    private String sid;
    private String classtid;
    private int passSign;
    private int sidtype;
    private int subtype;
    private String audio;
    /**
     * duration is a plain int with no unit or range checked here; 0 is both the default and a
     * value a setter can store.
     */
    private int duration;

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

    public int getPassSign() {
        return passSign;
    }

    public void setPassSign(int passSign) {
        this.passSign = passSign;
    }

    public String getAudio() {
        return audio;
    }

    public void setAudio(String audio) {
        this.audio = audio;
    }

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public String getClasstid() {
        return classtid;
    }

    public void setClasstid(String classtid) {
        this.classtid = classtid;
    }
}
