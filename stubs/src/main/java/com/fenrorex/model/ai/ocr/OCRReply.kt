package com.fenrorex.model.ai.ocr

/**
 * Stand-in for the maker's OCR reply: the session and the source and target texts with the
 * line bounds removed.
 */
data class OCRReply(val sessionId: Int, val boundlessSrcText: String, val boundlessDstText: String)
