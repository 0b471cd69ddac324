/*
 * Turns a request failure into an integer code and reports it through onFailed, then onFinish.
 * Socket timeouts give 52001, an ApiException gives its own code, and anything else gives 9000.
 */
package com.fenrorex.education.common.http

import com.fenrorex.logger.Logger
import io.reactivex.functions.Consumer
import java.net.SocketTimeoutException

class ApiError<T>(private val callback: ApiCallback<T>) : Consumer<Throwable> {

    override fun accept(t: Throwable) {
        Logger.e("ApiError :$t")
        var errorCode = 9000
        if (t is SocketTimeoutException) errorCode = 52001 else if (t is ApiException) {
            errorCode = t.code
        }
        callback.onFailed(errorCode)
        callback.onFinish()
    }
}
