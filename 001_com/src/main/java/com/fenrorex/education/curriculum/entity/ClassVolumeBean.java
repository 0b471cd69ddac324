/*
 * Describes one volume by its language and type names, its volume id and name, and a single
 * ClassVolumeListBean. All five fields are filled by setters and stay null until then.
 */
package com.fenrorex.education.curriculum.entity;

public class ClassVolumeBean {

    private String classLanguageName;
    private String classTypeName;
    private String volume;
    /**
     * volumeList is one ClassVolumeListBean object, not a collection, and getVolumeList returns it
     * as stored.
     */
    private ClassVolumeListBean volumeList;
    private String volumeName;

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

    public String getVolume() {
        return volume;
    }

    public void setVolume(String volume) {
        this.volume = volume;
    }

    public ClassVolumeListBean getVolumeList() {
        return volumeList;
    }

    public void setVolumeList(ClassVolumeListBean volumeList) {
        this.volumeList = volumeList;
    }

    public String getVolumeName() {
        return volumeName;
    }

    public void setVolumeName(String volumeName) {
        this.volumeName = volumeName;
    }
}
