package com.melritix.sellmachine.lib.okhttp.builder;

/**
 * One request param. A required param is always sent; an optional one is left out while its value
 * is empty. A param built with isSend false is not sent at all.
 */
public class HttpParams {
    private final String value;
    private final boolean isRequired;
    private final boolean isSend;

    public HttpParams(String value, boolean isRequired) {
        this(value, isRequired, true);
    }

    public HttpParams(String value, boolean isRequired, boolean isSend) {
        this.value = value;
        this.isRequired = isRequired;
        this.isSend = isSend;
    }

    public String getValue() {
        return value == null ? "" : value;
    }

    /** Whether the param goes into the request. */
    public boolean isSent() {
        return isSend && (isRequired || !getValue().isEmpty());
    }
}
