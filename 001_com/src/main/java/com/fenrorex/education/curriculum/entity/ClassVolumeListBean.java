/*
 * Mutable holder for one page of a paged volume list, shaped like ClassSyllabusListBean but with
 * rows of ClassDatasBean, read and set through unchecked accessors.
 */
package com.fenrorex.education.curriculum.entity;

import java.util.List;

/**
 * One page of volumes. pageNo counts from 1; datas reads null until set.
 */
public class ClassVolumeListBean {

    private int pageNo;
    /**
     * Defaults to 0 like pageNo; nothing here keeps pageNo within it.
     */
    private int totalPage;
    private List<ClassDatasBean> datas;

    public int getPageNo() {
        return pageNo;
    }

    public void setPageNo(int pageNo) {
        this.pageNo = pageNo;
    }

    public int getTotalPage() {
        return totalPage;
    }

    public void setTotalPage(int totalPage) {
        this.totalPage = totalPage;
    }

    public List<ClassDatasBean> getDatas() {
        return datas;
    }

    public void setDatas(List<ClassDatasBean> datas) {
        this.datas = datas;
    }
}
