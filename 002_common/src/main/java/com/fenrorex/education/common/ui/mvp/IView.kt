package com.fenrorex.education.common.ui.mvp

import android.content.Intent

/**
 * 定义和View交互的行为
 */
interface IView{

    /**
     *  显示加载
     */
    fun showLoading()

    /**
     *  隐藏加载
     */
    fun hideLoading()

    /**
     *  显示信息
     *
     * @param content
     */
    fun showMessage(content: String)

    /**
     * 显示信息
     */
    fun showMessage(resId: Int)

    /**
     *  跳转页面
     *
     * @param intent
     */
    fun launchActivity(intent: Intent)

    /**
     * requestCode is returned with the result so the caller can match it to this launch.
     */
    fun launchActivityForResult(intent: Intent, requestCode: Int)

    /**
     *  关闭自己
     */
    fun killMyself()
}
