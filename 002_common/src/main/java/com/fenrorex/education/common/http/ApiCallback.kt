package com.fenrorex.education.common.http

import com.fenrorex.education.common.util.UIUtils
import com.fenrorex.universal.app.FenrorexApplication
import java.lang.reflect.ParameterizedType
import java.lang.reflect.Type

/**
 * Request callback. Subclasses name T directly (new ApiCallback<Foo>() {...}), so mType can read it
 * from the generic superclass.
 */
abstract class ApiCallback<T> {

    /**
     * The T of the subclass, the type ApiResult parses the reply body into.
     */
    val mType: Type = (javaClass.genericSuperclass as ParameterizedType).actualTypeArguments[0]

    abstract fun onSuccess(t: T)

    /**
     * Shows the error text for code by default.
     */
    open fun onFailed(code: Int) {
        UIUtils.showResult(FenrorexApplication.getFenrorexContext(), code)
    }

    /**
     * Called after onSuccess or onFailed.
     */
    open fun onFinish() {

    }
}
