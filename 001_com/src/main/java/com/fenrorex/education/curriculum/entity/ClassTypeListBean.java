/*
 * Mutable holder for one class-type entry: an int id plus four strings, each field with a getter
 * and setter that store and return it unchanged.
 */
package com.fenrorex.education.curriculum.entity;

/**
 * One selectable class type. classType is the int id compared with the saved type; the strings
 * read null until set.
 */
public class ClassTypeListBean {

    /**
     * Defaults to 0 until set, so an entry never given a type carries id 0 in any comparison.
     */
    private int classType;
    private String name;
    private String classLanguageName;
    private String describe;
    /**
     * Stored as given; nothing here checks its form or that it is present.
     */
    private String url;

    public int getClassType() {
        return classType;
    }

    public void setClassType(int classType) {
        this.classType = classType;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getClassLanguageName() {
        return classLanguageName;
    }

    public void setClassLanguageName(String classLanguageName) {
        this.classLanguageName = classLanguageName;
    }

    public String getDescribe() {
        return describe;
    }

    public void setDescribe(String describe) {
        this.describe = describe;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
