package com.fenrorex.education.curriculum.entity;

/**
 * One read sentence and its recording. grade stays 0 until the sentence has been graded.
 */
public class ClassReadBean {

    private String text;
    private String localPath;
    private float grade;
    private int duration;

    /**
     * Before grading.
     */
    public ClassReadBean(String text, String localPath, int duration) {
        this.text = text;
        this.localPath = localPath;
        this.duration = duration;
    }

    /**
     * After grading.
     */
    public ClassReadBean(String text, String localPath, float grade, int duration) {
        this(text, localPath, duration);
        this.grade = grade;
    }

    public String getText() {
        return text;
    }

    public String getLocalPath() {
        return localPath;
    }

    public float getGrade() {
        return grade;
    }

    public int getDuration() {
        return duration;
    }
}
