package com.fenrorex.model.ai.translate

import android.content.Context
import android.os.Handler
import android.os.Looper

/**
 * Stand-in for the maker's translation engine. No translation can be had here: empty text gives
 * onError, any other text comes back as given, on the main thread. cancel drops a reply not yet
 * delivered.
 */
class TranslateModel private constructor(private val mBuilder: Builder) {

    private val mHandler = Handler(Looper.getMainLooper())

    private val mDeliver = Runnable {
        val text = mBuilder.mText
        if (text.isNullOrBlank()) {
            mBuilder.mCallback?.onError(ERROR_EMPTY_TEXT, mBuilder.mSession)
        } else {
            mBuilder.mCallback?.onResult(TranslateReply(mBuilder.mSession, text))
        }
    }

    fun start() {
        mHandler.post(mDeliver)
    }

    /** The whole text is in at start, so there is nothing to end early: the reply still comes. */
    fun stop() {
    }

    fun cancel() {
        mHandler.removeCallbacks(mDeliver)
    }

    class Builder internal constructor() {
        internal var mSession = 0
        internal var mText: String? = null
        internal var mCallback: ICallback? = null

        fun session(session: Int) = apply { mSession = session }

        /** The text is not translated, so the language ids are not kept. */
        @Suppress("UNUSED_PARAMETER")
        fun srcLangId(langId: Int) = this

        @Suppress("UNUSED_PARAMETER")
        fun dstLangId(langId: Int) = this
        fun text(text: String?) = apply { mText = text }
        fun callback(callback: ICallback?) = apply { mCallback = callback }
        fun build() = TranslateModel(this)
    }

    companion object {
        private const val ERROR_EMPTY_TEXT = 1

        @Suppress("UNUSED_PARAMETER")
        fun creator(context: Context) = Builder()
    }
}
