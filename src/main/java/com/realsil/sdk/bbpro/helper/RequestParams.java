/*
 * Collects key-value pairs in a HashMap and turns the whole map into an okhttp RequestBody through
 * RequestBodyUtils.convert.
 */
package com.realsil.sdk.bbpro.helper;

import cn.zennelia.base.utils.RequestBodyUtils;

import okhttp3.RequestBody;

import java.util.HashMap;
import java.util.Map;

public class RequestParams {
    public Map<String, Object> params = new HashMap<>();

    public RequestParams put(String key, Object value) {
        // A repeated key replaces its earlier value.
        this.params.put(key, value);
        return this;
    }

    public RequestBody toRequestBody() {
        return RequestBodyUtils.convert(this.params);
    }
}
