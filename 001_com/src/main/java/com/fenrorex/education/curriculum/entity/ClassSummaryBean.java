/*
 * Gathers the results for one finished class: its names and ids, ids pointing to a next class and
 * volume, two int measures, and four string lists. All fields start null or 0 and are filled only
 * through setters, and each list getter returns the stored list itself.
 */
package com.fenrorex.education.curriculum.entity;

import java.util.List;

public class ClassSummaryBean {

    private String classLanguageName;
    private String classTypeName;
    private String classtid;
    private String lessonName;
    /**
     * nextClasstid and nextVolume mirror classtid and volume, but point at another class; nothing
     * here checks that they are set or differ from the current ones.
     */
    private String nextClasstid;
    private String nextVolume;
    /**
     * stayTime and throughputRate are plain ints; no unit or range is enforced, so a reader must
     * not assume a percentage or time unit from this class alone.
     */
    private int stayTime;
    private int throughputRate;
    private String volume;
    private String volumeName;
    /**
     * The four lists (learnWords, masterSentences, masterWords, notes) are returned as stored,
     * without copies, and are null rather than empty when never set.
     */
    private List<String> learnWords;
    private List<String> masterSentences;
    private List<String> masterWords;
    private List<String> notes;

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

    public String getLessonName() {
        return lessonName;
    }

    public void setLessonName(String lessonName) {
        this.lessonName = lessonName;
    }

    public String getNextClasstid() {
        return nextClasstid;
    }

    public void setNextClasstid(String nextClasstid) {
        this.nextClasstid = nextClasstid;
    }

    public String getNextVolume() {
        return nextVolume;
    }

    public void setNextVolume(String nextVolume) {
        this.nextVolume = nextVolume;
    }

    public int getStayTime() {
        return stayTime;
    }

    public void setStayTime(int stayTime) {
        this.stayTime = stayTime;
    }

    public int getThroughputRate() {
        return throughputRate;
    }

    public void setThroughputRate(int throughputRate) {
        this.throughputRate = throughputRate;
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

    public List<String> getLearnWords() {
        return learnWords;
    }

    public void setLearnWords(List<String> learnWords) {
        this.learnWords = learnWords;
    }

    public List<String> getMasterSentences() {
        return masterSentences;
    }

    public void setMasterSentences(List<String> masterSentences) {
        this.masterSentences = masterSentences;
    }

    public List<String> getMasterWords() {
        return masterWords;
    }

    public void setMasterWords(List<String> masterWords) {
        this.masterWords = masterWords;
    }

    public List<String> getNotes() {
        return notes;
    }

    public void setNotes(List<String> notes) {
        this.notes = notes;
    }
}
