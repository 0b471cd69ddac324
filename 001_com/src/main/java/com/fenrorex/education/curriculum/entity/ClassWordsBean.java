/*
 * Holds one word item with its text, translation, audio and picture strings, fill-in-the-blank
 * data, a list of BlanksAnswerBean answers, and the usual creation and update fields. A separate
 * letter field is the only key used for natural ordering, so sorting a list of these arranges the
 * items by letter.
 */
package com.fenrorex.education.curriculum.entity;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.fenrorex.education.common.entity.curriculum.BlanksAnswerBean;

import java.util.List;

/**
 * Ordering depends only on letter; two items with the same letter but different words compare as
 * equal.
 */
public class ClassWordsBean implements Comparable<ClassWordsBean> {

    private String tid;
    private int classLanguage;
    private int classType;
    private String classtid;
    private String createby;
    private String createtime;
    private String highLightWord;
    private String language;
    private String startingPoint;
    private int statusInfo;
    private String updateby;
    private String updatetime;
    private String word;
    private String wordAudio;
    private String wordBlanks;
    private String wordPicture;
    private String zhword;
    /**
     * blanksAnswer is returned as stored and is null when unset; nothing here ties its size to
     * wordBlanks.
     */
    private List<BlanksAnswerBean> blanksAnswer;

    public String getLetter() {
        return letter;
    }

    public void setLetter(String letter) {
        this.letter = letter;
    }

    /**
     * letter is declared after its accessors but is an ordinary field; only compareTo reads it,
     * and it starts null.
     */
    private String letter;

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

    public String getClasstid() {
        return classtid;
    }

    public void setClasstid(String classtid) {
        this.classtid = classtid;
    }

    public String getCreateby() {
        return createby;
    }

    public void setCreateby(String createby) {
        this.createby = createby;
    }

    public String getCreatetime() {
        return createtime;
    }

    public void setCreatetime(String createtime) {
        this.createtime = createtime;
    }

    public String getHighLightWord() {
        return highLightWord;
    }

    public void setHighLightWord(String highLightWord) {
        this.highLightWord = highLightWord;
    }

    public String getLanguage() {
        return language;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public String getStartingPoint() {
        return startingPoint;
    }

    public void setStartingPoint(String startingPoint) {
        this.startingPoint = startingPoint;
    }

    public int getStatusInfo() {
        return statusInfo;
    }

    public void setStatusInfo(int statusInfo) {
        this.statusInfo = statusInfo;
    }

    public String getTid() {
        return tid;
    }

    public void setTid(String tid) {
        this.tid = tid;
    }

    public String getUpdateby() {
        return updateby;
    }

    public void setUpdateby(String updateby) {
        this.updateby = updateby;
    }

    public String getUpdatetime() {
        return updatetime;
    }

    public void setUpdatetime(String updatetime) {
        this.updatetime = updatetime;
    }

    public String getWord() {

        return word;
    }

    public void setWord(String word) {
        this.word = word;
    }

    public String getWordAudio() {
        return wordAudio;
    }

    public void setWordAudio(String wordAudio) {
        this.wordAudio = wordAudio;
    }

    public String getWordBlanks() {
        return wordBlanks;
    }

    public void setWordBlanks(String wordBlanks) {
        this.wordBlanks = wordBlanks;
    }

    public String getWordPicture() {
        return wordPicture;
    }

    public void setWordPicture(String wordPicture) {
        this.wordPicture = wordPicture;
    }

    public String getZhword() {
        return zhword;
    }

    public void setZhword(String zhword) {
        this.zhword = zhword;
    }

    public List<BlanksAnswerBean> getBlanksAnswer() {
        return blanksAnswer;
    }

    public void setBlanksAnswer(List<BlanksAnswerBean> blanksAnswer) {
        this.blanksAnswer = blanksAnswer;
    }

    @Override
    public int compareTo(@NonNull ClassWordsBean classWordsBean) {
        // TextUtils.isEmpty treats both null and "" as empty, so if either side has no letter the
        // two items compare as equal; for example, null against "b" gives 0.
        if(TextUtils.isEmpty(getLetter()) || TextUtils.isEmpty(classWordsBean.getLetter())){
            return 0;
        }
        // String.compareTo orders by UTF-16 code unit and is case-sensitive, so "B" sorts before
        // "a", and "a" against "b" gives -1.
        return getLetter().compareTo(classWordsBean.getLetter());
    }
}
