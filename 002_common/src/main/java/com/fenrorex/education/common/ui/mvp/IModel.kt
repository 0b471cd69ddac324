/*
 * Model contract whose single member, onDestroy, is the teardown hook each model must implement.
 */
package com.fenrorex.education.common.ui.mvp

/**
 * Model的父接口
 */
interface IModel {

    fun onDestroy()
}
