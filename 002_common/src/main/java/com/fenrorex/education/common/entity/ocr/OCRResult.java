/*
 * Carries one OCR outcome to listeners: the session number it belongs to plus the merged source
 * text and the merged target text, exposed through plain getters and setters.
 */
package com.fenrorex.education.common.entity.ocr;

public class OCRResult {

    /**
     * Session number copied from the OCR reply in OCRRecognitionModel, so a result can be matched
     * to the request that started it.
     */
    private int sessionId;
    /**
     * 原始文本，去除横向边界值后合并的文本组
     */
    private String boundlessSrcText;
    /**
     * 目标文本，去除横向边界值后合并的文本组
     */
    private String boundlessDstText;

    public OCRResult(int sessionId, String boundlessSrcText, String boundlessDstText) {
        this.sessionId = sessionId;
        this.boundlessSrcText = boundlessSrcText;
        this.boundlessDstText = boundlessDstText;
    }

    public int getSessionId() {
        return sessionId;
    }

    public void setSessionId(int sessionId) {
        this.sessionId = sessionId;
    }

    public String getBoundlessSrcText() {
        return boundlessSrcText;
    }

    public void setBoundlessSrcText(String boundlessSrcText) {
        this.boundlessSrcText = boundlessSrcText;
    }

    public String getBoundlessDstText() {
        return boundlessDstText;
    }

    public void setBoundlessDstText(String boundlessDstText) {
        this.boundlessDstText = boundlessDstText;
    }

    @Override
    public String toString() {
        // Includes both texts in full, so logging this object writes all recognized and translated
        // text to the log.
        return "OCRResult{" +
                "sessionId=" + sessionId +
                ", boundlessSrcText='" + boundlessSrcText + '\'' +
                ", boundlessDstText='" + boundlessDstText + '\'' +
                '}';
    }
}
