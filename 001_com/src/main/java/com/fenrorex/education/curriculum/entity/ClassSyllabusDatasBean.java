/*
 * Holds one lesson entry with the same fourteen fields as ClassListBean. It adds a toString for
 * logging.
 */
package com.fenrorex.education.curriculum.entity;

import java.util.List;

public class ClassSyllabusDatasBean {

    private String tid;
    private int dialogue;
    private String lessonName;
    private int lockSign;
    private int pronunciation;
    private int readPart;
    private int sentence;
    private int starSign;
    private String unitName;
    private int vocabulary;
    private String volumeName;
    /**
     * getWords returns the stored reference, so changes made through it change this bean.
     */
    private List<String> words;
    private String lessonValue;
    /**
     * lessonValue and unitValue are set apart from lessonName and unitName, so nothing keeps each
     * pair consistent.
     */
    private String unitValue;

    /**
     * Prints under the label "DatasBean" and covers twelve of the fourteen fields; lessonValue and
     * unitValue are not printed, so they never appear in a log line from this method.
     */
    @Override
    public String toString() {
        return "DatasBean{" +
                "tid='" + tid + '\'' +
                ", dialogue=" + dialogue +
                ", lessonName='" + lessonName + '\'' +
                ", lockSign=" + lockSign +
                ", pronunciation=" + pronunciation +
                ", readPart=" + readPart +
                ", sentence=" + sentence +
                ", starSign=" + starSign +
                ", unitName='" + unitName + '\'' +
                ", vocabulary=" + vocabulary +
                ", volumeName='" + volumeName + '\'' +
                ", words=" + words +
                '}';
    }

    public String getTid() {
        return tid;
    }

    public void setTid(String tid) {
        this.tid = tid;
    }

    public int getDialogue() {
        return dialogue;
    }

    public void setDialogue(int dialogue) {
        this.dialogue = dialogue;
    }

    public String getLessonName() {
        return lessonName;
    }

    public void setLessonName(String lessonName) {
        this.lessonName = lessonName;
    }

    public int getLockSign() {
        return lockSign;
    }

    public void setLockSign(int lockSign) {
        this.lockSign = lockSign;
    }

    public int getPronunciation() {
        return pronunciation;
    }

    public void setPronunciation(int pronunciation) {
        this.pronunciation = pronunciation;
    }

    public int getReadPart() {
        return readPart;
    }

    public void setReadPart(int readPart) {
        this.readPart = readPart;
    }

    public int getSentence() {
        return sentence;
    }

    public void setSentence(int sentence) {
        this.sentence = sentence;
    }

    public int getStarSign() {
        return starSign;
    }

    public void setStarSign(int starSign) {
        this.starSign = starSign;
    }

    public String getUnitName() {
        return unitName;
    }

    public void setUnitName(String unitName) {
        this.unitName = unitName;
    }

    public int getVocabulary() {
        return vocabulary;
    }

    public void setVocabulary(int vocabulary) {
        this.vocabulary = vocabulary;
    }

    public String getVolumeName() {
        return volumeName;
    }

    public void setVolumeName(String volumeName) {
        this.volumeName = volumeName;
    }

    public List<String> getWords() {
        return words;
    }

    public void setWords(List<String> words) {
        this.words = words;
    }

    public String getLessonValue() {
        return lessonValue;
    }

    public void setLessonValue(String lessonValue) {
        this.lessonValue = lessonValue;
    }

    public String getUnitValue() {
        return unitValue;
    }

    public void setUnitValue(String unitValue) {
        this.unitValue = unitValue;
    }
}
