package com.fenrorex.education.common.ui.mvp

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

/**
 *  Fragment的父接口
 */
interface IFragment{

    /**
     * 初始化View的控件
     */
    fun initView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View

    /**
     * 获取Activity层的依赖
     */
    fun setupFragmentComponent()

    /**
     * 数据初始化
     */
    fun initData(savedInstanceState: Bundle?)
}
