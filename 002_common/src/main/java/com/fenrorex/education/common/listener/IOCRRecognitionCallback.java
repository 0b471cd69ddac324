/*
 * Listener for OCR outcomes: a non-null result on success, or only an integer error state on
 * failure.
 */
package com.fenrorex.education.common.listener;

import com.fenrorex.education.common.entity.ocr.OCRResult;

import org.jetbrains.annotations.NotNull;

public interface IOCRRecognitionCallback {

    /**
     * get ocr result
     */
    void onResult(@NotNull OCRResult result);

    /**
     * error
     */
    void onError(int state);
}
