/*
 * Retrofit POST declarations that return the raw ResponseBody as an Observable. One posts a body
 * to any URL. Two send a part named parameter plus a file part, either to the fixed upload path or
 * to a given URL.
 */
package com.fenrorex.education.common.http

import io.reactivex.Observable
import okhttp3.MultipartBody
import okhttp3.RequestBody
import okhttp3.ResponseBody
import retrofit2.http.Body
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.Part
import retrofit2.http.Url

interface ApiService {
    @POST
    fun post(@Url url: String,@Body requestBody : RequestBody):Observable<ResponseBody>

    @Multipart
    @POST(ApiURL.SET_FILE)
    fun post(@Part("parameter") description: RequestBody, @Part filePart: MultipartBody.Part): Observable<ResponseBody>

    @Multipart
    @POST
    fun post(@Url url: String,@Part("parameter") description: RequestBody, @Part filePart: MultipartBody.Part): Observable<ResponseBody>
}
