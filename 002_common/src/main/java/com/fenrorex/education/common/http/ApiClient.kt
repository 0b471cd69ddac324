/*
 * Builds one shared Retrofit instance over OkHttp and offers two helpers that post either a JSON
 * body or a multipart file upload. Every request first passes an interceptor that can move it to
 * another host, then a logger whose level depends on whether the app is debuggable. The helpers
 * run calls on the io scheduler and deliver on the main thread. They hand the raw body to
 * ApiResult and any error to ApiError, and both report to the same callback. The returned
 * Disposable lets the caller cancel.
 */
package com.fenrorex.education.common.http

import android.content.pm.ApplicationInfo
import com.fenrorex.education.common.entity.RequestEntity
import com.fenrorex.universal.app.FenrorexApplication
import com.fenrorex.universal.gson.GsonFactory
import com.google.gson.Gson
import io.reactivex.disposables.Disposable
import okhttp3.HttpUrl
import okhttp3.Interceptor
import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.OkHttpClient
import okhttp3.RequestBody
import okhttp3.Response
import okhttp3.logging.HttpLoggingInterceptor
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory
import java.io.File
import java.net.URLConnection
import java.util.concurrent.TimeUnit

class ApiClient private constructor(){

    val retrofit: Retrofit = Retrofit.Builder()
        .baseUrl(ApiURL.HTTP_URL)
        .client(getHttpClient())
        .addConverterFactory(GsonConverterFactory.create(GsonFactory.newGson()))
        .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
        .build()

    private fun getHttpClient(): OkHttpClient {
        // 日志显示级别: full headers and bodies only in a debuggable build, nothing in a release one
        val debuggable = FenrorexApplication.getFenrorexContext().applicationInfo.flags and ApplicationInfo.FLAG_DEBUGGABLE != 0
        val level = if (debuggable) HttpLoggingInterceptor.Level.BODY else HttpLoggingInterceptor.Level.NONE
        // 新建log拦截器
        val loggingInterceptor = HttpLoggingInterceptor()
        loggingInterceptor.setLevel(level)
        // okhttp相关属性设置
        val builder = OkHttpClient.Builder()
            .addInterceptor { rebase(it) }
            .addInterceptor(loggingInterceptor)
            .writeTimeout(3000L, TimeUnit.MILLISECONDS)
            .connectTimeout(6000L, TimeUnit.MILLISECONDS)
            .readTimeout(6000L, TimeUnit.MILLISECONDS)
            .retryOnConnectionFailure(true)

        // Interceptors run in the order added, so the logger sees the rewritten url. Writes time
        // out after 3 s, and connects and reads after 6 s.
        return builder.build()
    }

    /**
     * With the system property api.base set, the request goes to that base: scheme, host and port
     * replaced, path kept. Read on every request; unset, the url stays.
     */
    private fun rebase(chain: Interceptor.Chain): Response {
        val request = chain.request()
        // When the property is unset or cannot be parsed, HttpUrl.parse returns null and the
        // original request proceeds unchanged.
        val base = HttpUrl.parse(System.getProperty("api.base") ?: "") ?: return chain.proceed(request)
        val url = request.url().newBuilder().scheme(base.scheme()).host(base.host()).port(base.port()).build()
        return chain.proceed(request.newBuilder().url(url).build())
    }

    /**
     * Each access calls retrofit.create again and yields a new proxy.
     */
    private val apiService: ApiService
        get() = retrofit.create(ApiService::class.java)

    //Json Object
    fun <T> post(url:String,params: Map<String, Any>,  callback: ApiCallback<T>): Disposable {
        val requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"),
            RequestEntity.getParams(params))
        return apiService.post(url,requestBody)
            //线程转换
            .compose(IoMainScheduler())
            //订阅
            .subscribe(ApiResult(callback), ApiError(callback))
    }
    //MultipartBody
    fun <T> post(params: Map<String, Any>?, file: File,  callback: ApiCallback<T>): Disposable {
        // The parameters travel as the multipart part named parameter. A null params is handed to
        // getParams as is.
        val body = RequestBody.create(MediaType.parse("multipart/form-data"), RequestEntity.getParams(params))
        val fileNameMap = URLConnection.getFileNameMap()
        // The content type is guessed from the file name's extension, for example image/jpeg for
        // a.jpg, and falls back to application/octet-stream when unknown.
        var type = fileNameMap.getContentTypeFor(file.name)
        if (type == null)
            type = "application/octet-stream"
        val requestFile = RequestBody.create(MediaType.parse(type), file)
        val part = MultipartBody.Part.createFormData("file", file.name, requestFile)
        // This overload is fixed to ApiURL.SET_FILE, so this helper always uploads there.
        return apiService.post(body, part)
            //线程转换
            .compose(IoMainScheduler())
            //订阅
            .subscribe(ApiResult(callback), ApiError(callback))
    }

    private fun getRequestBody(obj: Any): RequestBody {
        val route = Gson().toJson(obj)
        return RequestBody.create(MediaType.parse("application/json; charset=utf-8"), route)
    }

    companion object {
        /**
         * Created on first access, and concurrent first callers share the one instance.
         */
        val instance: ApiClient by lazy(LazyThreadSafetyMode.SYNCHRONIZED) { // Use this lazyThreadSafetyMode on every lazy block that must be thread safe
            ApiClient()
        }
    }
}
