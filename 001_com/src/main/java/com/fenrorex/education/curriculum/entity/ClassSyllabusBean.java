/*
 * Describes one syllabus with the same name fields as the schedule and summary beans. Its
 * classlist holds a single ClassSyllabusListBean rather than a list.
 */
package com.fenrorex.education.curriculum.entity;

public class ClassSyllabusBean {

    /**
     * Unlike ClassScheduleBean, where classlist is a List, here it is one object, so code copying
     * between the two cannot reuse the same handling.
     */
    private ClassSyllabusListBean classlist;
    /**
     * classtid and volume are the string ids that appear in the other class beans; nothing here
     * links them to classlist.
     */
    private String classtid;
    private String classLanguageName;
    private String classTypeName;
    private String volume;
    private String volumeName;
    private String lessonName;

    public ClassSyllabusListBean getClasslist() {
        return classlist;
    }

    public void setClasslist(ClassSyllabusListBean classlist) {
        this.classlist = classlist;
    }

    public String getClassTypeName() {
        return classTypeName;
    }

    public void setClassTypeName(String classTypeName) {
        this.classTypeName = classTypeName;
    }

    public String getVolumeName() {
        return volumeName;
    }

    public void setVolumeName(String volumeName) {
        this.volumeName = volumeName;
    }

    public String getLessonName() {
        return lessonName;
    }

    public void setLessonName(String lessonName) {
        this.lessonName = lessonName;
    }

    public String getClasstid() {
        return classtid;
    }

    public void setClasstid(String classtid) {
        this.classtid = classtid;
    }

    public String getVolume() {
        return volume;
    }

    public void setVolume(String volume) {
        this.volume = volume;
    }

    public String getClassLanguageName() {
        return classLanguageName;
    }

    public void setClassLanguageName(String classLanguageName) {
        this.classLanguageName = classLanguageName;
    }
}
