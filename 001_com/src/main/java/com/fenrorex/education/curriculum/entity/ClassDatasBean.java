/*
 * Plain holder for one listed volume: three fields, each with a getter and setter that store and
 * return the value unchanged.
 */
package com.fenrorex.education.curriculum.entity;

/**
 * One volume in the volume list. lockSign 1 means locked.
 */
public class ClassDatasBean {

    private String tid;
    private String name;
    /**
     * Defaults to 0 until set, so a volume reads as unlocked unless 1 is given.
     */
    private int lockSign;

    public String getTid() {
        return tid;
    }

    public void setTid(String tid) {
        this.tid = tid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getLockSign() {
        return lockSign;
    }

    public void setLockSign(int lockSign) {
        this.lockSign = lockSign;
    }
}
