/*
 * Holds two strings, an HTTP URL and a file path, each read and replaced through its own getter
 * and setter; toString prints both values quoted in one comma-separated line.
 */
package com.fenrorex.education.common.entity;

public class UploadBean {

    private String httpUrl;
    private String filePath;

    public String getHttpUrl() {
        return httpUrl;
    }

    public void setHttpUrl(String httpUrl) {
        this.httpUrl = httpUrl;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    @Override
    public String toString() {
        return "BodyBean{" +
                "httpUrl='" + httpUrl + '\'' +
                ", filePath='" + filePath + '\'' +
                '}';
    }
}
