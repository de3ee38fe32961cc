package com.melritix.sellmachine.lib.okhttp.builder;

import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import rx.Observable;

/**
 * Common part of the request builders. execute() gives a cold Observable: the request is made when
 * it is subscribed, and it emits the body. A request that fails (no answer or an HTTP error)
 * emits "Exception", which JsonCallback reports as a network failure.
 */
public abstract class OkHttpRequestBuilder<T extends OkHttpRequestBuilder<T>> {
    protected final OkHttpClient client;
    protected String url;
    protected Object tag;
    protected final Map<String, String> params = new LinkedHashMap<>();

    OkHttpRequestBuilder(OkHttpClient client) {
        this.client = client;
    }

    @SuppressWarnings("unchecked")
    public T url(String url) {
        this.url = url;
        return (T) this;
    }

    @SuppressWarnings("unchecked")
    public T tag(Object tag) {
        this.tag = tag;
        return (T) this;
    }

    @SuppressWarnings("unchecked")
    public T addParam(String key, HttpParams param) {
        if (param.isSent()) params.put(key, param.getValue());
        return (T) this;
    }

    protected abstract Request buildRequest();

    public Observable<String> execute() {
        return Observable.fromCallable(() -> {
            try (Response response = client.newCall(buildRequest()).execute()) {
                return response.isSuccessful() && response.body() != null ? response.body().string() : "Exception";
            } catch (IOException e) {
                return "Exception";
            }
        });
    }
}
