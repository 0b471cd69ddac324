package com.fenrorex.education.common.ui.mvp

import android.content.Intent

/**
 * Presenter的父接口，随Activity/Fragment的生命周期调用
 */
interface IPresenter {

    /**
     * 数据初始化，传入宿主Activity的intent
     */
    fun initData(intent: Intent)

    fun onStart()

    fun onStop()

    /**
     * Release hook; after it the presenter holds no model or view.
     */
    fun onDestroy()
}
