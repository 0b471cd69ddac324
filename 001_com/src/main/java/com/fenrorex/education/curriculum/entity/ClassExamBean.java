package com.fenrorex.education.curriculum.entity;

import java.util.List;

/**
 * One item of the entrance test: the lesson tid it stands for and the words shown for it.
 */
public class ClassExamBean {

    private String tid;
    private List<ClassWordsBean> words;

    public String getTid() {
        return tid;
    }

    public void setTid(String tid) {
        this.tid = tid;
    }

    public List<ClassWordsBean> getWords() {
        return words;
    }

    public void setWords(List<ClassWordsBean> words) {
        this.words = words;
    }
}
