package com.fenrorex.education.common.entity;

import com.alibaba.fastjson.JSON;

import java.util.Map;

/**
 * Request body of the ApiClient posts.
 */
public class RequestEntity {

    /**
     * The params as JSON object text; no params give "{}".
     */
    public static String getParams(Map<String, ?> params) {
        if (params == null) {
            return "{}";
        }
        return JSON.toJSONString(params);
    }
}
