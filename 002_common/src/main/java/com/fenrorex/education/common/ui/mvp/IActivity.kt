package com.fenrorex.education.common.ui.mvp

import android.os.Bundle

/**
 * Activity的父接口
 */
interface IActivity {

    /**
     * 获取Activity层的依赖
     */
    fun setupActivityComponent()

    /**
     * 初始化View的控件
     */
    fun initContextView(savedInstanceState: Bundle?): Int

    /**
     * 数据初始化
     */
    fun initData(savedInstanceState: Bundle?)

}
