/*
 * Describes one schedule as a set of names, the ids classtid and volume, two int flags, and a list
 * of ClassListBean lesson entries. The names and flags live on the schedule, while details for
 * each lesson live in the list.
 */
package com.fenrorex.education.curriculum.entity;

import java.util.List;

public class ClassScheduleBean {
    private String classLanguageName;
    private String classTypeName;
    private String classtid;
    /**
     * downSign and upSign are ints with no check; they stay 0 unless a setter runs.
     */
    private int downSign;
    private String lessonName;
    private int upSign;
    private String volume;
    private String volumeName;
    /**
     * getClasslist hands back the stored list reference, so an edit through it changes this
     * schedule, and the list is null when never set.
     */
    private List<ClassListBean> classlist;

    public String getClassLanguageName() {
        return classLanguageName;
    }

    public void setClassLanguageName(String classLanguageName) {
        this.classLanguageName = classLanguageName;
    }

    public String getClassTypeName() {
        return classTypeName;
    }

    public void setClassTypeName(String classTypeName) {
        this.classTypeName = classTypeName;
    }

    public String getClasstid() {
        return classtid;
    }

    public void setClasstid(String classtid) {
        this.classtid = classtid;
    }

    public int getDownSign() {
        return downSign;
    }

    public void setDownSign(int downSign) {
        this.downSign = downSign;
    }

    public String getLessonName() {
        return lessonName;
    }

    public void setLessonName(String lessonName) {
        this.lessonName = lessonName;
    }

    public int getUpSign() {
        return upSign;
    }

    public void setUpSign(int upSign) {
        this.upSign = upSign;
    }

    public String getVolume() {
        return volume;
    }

    public void setVolume(String volume) {
        this.volume = volume;
    }

    public String getVolumeName() {
        return volumeName;
    }

    public void setVolumeName(String volumeName) {
        this.volumeName = volumeName;
    }

    public List<ClassListBean> getClasslist() {
        return classlist;
    }

    public void setClasslist(List<ClassListBean> classlist) {
        this.classlist = classlist;
    }
}
