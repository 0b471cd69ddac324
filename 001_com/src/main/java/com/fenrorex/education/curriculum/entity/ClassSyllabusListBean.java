/*
 * Mutable holder for one page of a paged lesson list: the page number, the page count and that
 * page's rows, all set and read through plain accessors that check nothing.
 */
package com.fenrorex.education.curriculum.entity;

import java.util.List;

/**
 * One page of lessons. pageNo counts from 1; datas reads null until set.
 */
public class ClassSyllabusListBean {

    private int pageNo;
    /**
     * Starts at 0 like pageNo, and nothing here keeps pageNo within it.
     */
    private int totalPage;
    private List<ClassSyllabusDatasBean> datas;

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

    public List<ClassSyllabusDatasBean> getDatas() {
        return datas;
    }

    public void setDatas(List<ClassSyllabusDatasBean> datas) {
        this.datas = datas;
    }
}
