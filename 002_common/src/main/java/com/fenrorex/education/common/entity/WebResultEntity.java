package com.fenrorex.education.common.entity;

/**
 * Reply envelope of every request: code 8000 is success, body the payload.
 */
public class WebResultEntity {
    private int code;
    private Object body;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public Object getBody() {
        return body;
    }

    public void setBody(Object body) {
        this.body = body;
    }
}
