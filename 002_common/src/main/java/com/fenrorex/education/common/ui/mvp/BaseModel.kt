/*
 * Default IModel whose onDestroy does nothing, for models to extend.
 */
package com.fenrorex.education.common.ui.mvp

/**
 * Presenter与Model交互接口
 */
open class BaseModel : IModel{

    override fun onDestroy() {

    }
}
