/*
 * Holds the settings as four fields: volume and classtid as strings, and classLanguage and
 * classType as ints.
 */
package com.fenrorex.education.curriculum.entity;

public class ClassSettingBean {

    private String volume;
    private String classtid;
    /**
     * classLanguage and classType are stored as ints, while ClassScheduleBean and the summary
     * carry classLanguageName and classTypeName as strings.
     */
    private int classLanguage;
    private int classType;

    /**
     * The printed label is "BodyBean", not this class's name, so log output from this object shows
     * under that label.
     */
    @Override
    public String toString() {
        return "BodyBean{" +
                "volume='" + volume + '\'' +
                ", classtid='" + classtid + '\'' +
                ", classLanguage=" + classLanguage +
                ", classType=" + classType +
                '}';
    }

    public String getVolume() {
        return volume;
    }

    public void setVolume(String volume) {
        this.volume = volume;
    }

    public String getClasstid() {
        return classtid;
    }

    public void setClasstid(String classtid) {
        this.classtid = classtid;
    }

    public int getClassLanguage() {
        return classLanguage;
    }

    public void setClassLanguage(int classLanguage) {
        this.classLanguage = classLanguage;
    }

    public int getClassType() {
        return classType;
    }

    public void setClassType(int classType) {
        this.classType = classType;
    }
}
