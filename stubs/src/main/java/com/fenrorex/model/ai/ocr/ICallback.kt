package com.fenrorex.model.ai.ocr

/**
 * Stand-in for the maker's OCR callback; OCRModel calls it on the main thread.
 */
interface ICallback {
    fun onResult(reply: OCRReply)
    fun onError(errorCode: Int)
}
