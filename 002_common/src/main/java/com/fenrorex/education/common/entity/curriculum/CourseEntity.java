/*
 * Holds two int and two string course settings that start from fixed defaults instead of 0 or
 * null, readable and replaceable through plain accessors.
 */
package com.fenrorex.education.common.entity.curriculum;

/**
 * 课程实体
 */
public class CourseEntity {

    /**
     * A fresh instance reports languageId 9002, classId "0", classType 9002 and classVolume "0";
     * the string fields default to "0" rather than null, so an unset instance still prints and
     * returns text.
     */
    private int languageId = 9002;

    private String classId = "0";

    private int classType = 9002;

    private String classVolume = "0";

    public int getLanguageId() {
        return languageId;
    }

    public void setLanguageId(int languageId) {
        this.languageId = languageId;
    }

    public String getClassId() {
        return classId;
    }

    public void setClassId(String classId) {
        this.classId = classId;
    }

    public int getClassType() {
        return classType;
    }

    public void setClassType(int classType) {
        this.classType = classType;
    }

    public String getClassVolume() {
        return classVolume;
    }

    public void setClassVolume(String classVolume) {
        this.classVolume = classVolume;
    }

    @Override
    public String toString() {
        return "CourseEntity{" +
                "languageId=" + languageId +
                ", classId='" + classId + '\'' +
                ", classType=" + classType +
                ", classVolume='" + classVolume + '\'' +
                '}';
    }
}
