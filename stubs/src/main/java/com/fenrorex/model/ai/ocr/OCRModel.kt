package com.fenrorex.model.ai.ocr

import android.content.Context
import android.graphics.BitmapFactory
import android.os.Handler
import android.os.Looper
import java.io.File

/**
 * Stand-in for the maker's OCR engine. No text recognition can be had here: an image that cannot
 * be read (no path, no file, not decodable by BitmapFactory) gives onError; a readable one gives a
 * reply with no text found. Callbacks arrive on the main thread; cancel and destroy drop a reply
 * not yet delivered.
 */
class OCRModel private constructor(private val mBuilder: Builder) {

    private val mHandler = Handler(Looper.getMainLooper())
    @Volatile private var mCancelled = false

    fun start() {
        Thread({
            val readable = readable(mBuilder.mImgPath)
            mHandler.post {
                if (mCancelled) return@post
                if (readable) {
                    mBuilder.mCallback?.onResult(OCRReply(mBuilder.mSession, "", ""))
                } else {
                    mBuilder.mCallback?.onError(ERROR_IMAGE)
                }
            }
        }, "ocr").start()
    }

    /** The whole image is in at start, so there is nothing to end early: the reply still comes. */
    fun stop() {
    }

    fun cancel() {
        mCancelled = true
    }

    fun destroy() {
        cancel()
    }

    private fun readable(path: String?): Boolean {
        if (path.isNullOrEmpty() || File(path).length() == 0L) return false
        val options = BitmapFactory.Options().apply { inJustDecodeBounds = true }
        BitmapFactory.decodeFile(path, options)
        return options.outWidth > 0 && options.outHeight > 0
    }

    class Builder internal constructor() {
        internal var mSession = 0
        internal var mImgPath: String? = null
        internal var mCallback: ICallback? = null

        /** No text is found, so neither line bounds nor languages are kept. */
        @Suppress("UNUSED_PARAMETER")
        fun supportBound(supportBound: Boolean) = this

        @Suppress("UNUSED_PARAMETER")
        fun srcLangId(langId: Int) = this

        @Suppress("UNUSED_PARAMETER")
        fun dstLangId(langId: Int) = this
        fun imgPath(path: String?) = apply { mImgPath = path }
        fun session(session: Int) = apply { mSession = session }
        fun callback(callback: ICallback?) = apply { mCallback = callback }
        fun build() = OCRModel(this)
    }

    companion object {
        private const val ERROR_IMAGE = 1

        @Suppress("UNUSED_PARAMETER")
        fun creator(context: Context) = Builder()
    }
}
