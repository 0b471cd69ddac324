/*
 * Parses the response text as a WebResultEntity. Code 8000 means success, so the body field is
 * parsed again into callback.mType for onSuccess. Any other code goes to onFailed, and onFinish
 * follows either way.
 */
package com.fenrorex.education.common.http

import com.alibaba.fastjson.JSON
import com.fenrorex.education.common.entity.WebResultEntity
import io.reactivex.functions.Consumer
import okhttp3.ResponseBody

class ApiResult<T>(private val callback: ApiCallback<T>) : Consumer<ResponseBody> {
    override fun accept(t: ResponseBody) {
        val result = JSON.parseObject(t.string(),WebResultEntity::class.java)
        when(result.code){
            8000->{
                callback.onSuccess(JSON.parseObject(""+result.body,callback.mType))
                callback.onFinish()
            }
            else->{
                callback.onFailed(result.code)
                callback.onFinish()
            }
        }
    }
}
