package com.fenrorex.education.curriculum.entity;

import java.util.List;

/**
 * Reply of the class-type query. classTypeList reads null until set.
 */
public class ClassTypeBean {

    private List<ClassTypeListBean> classTypeList;

    public List<ClassTypeListBean> getClassTypeList() {
        return classTypeList;
    }

    public void setClassTypeList(List<ClassTypeListBean> classTypeList) {
        this.classTypeList = classTypeList;
    }
}
