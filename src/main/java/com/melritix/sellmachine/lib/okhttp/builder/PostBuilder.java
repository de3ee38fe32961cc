/*
 * Builds the POST that OkHttpRequestBuilder.execute sends. Once jsonParams has been given a
 * non-null string, that string is the whole body and the addParam params are not sent. Otherwise
 * the params become a form-encoded body, in the order they were added.
 */
package com.melritix.sellmachine.lib.okhttp.builder;

import java.util.Map;

import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

/**
 * A POST: the params as a form, or, once jsonParams is given, that JSON as the body.
 */
public class PostBuilder extends OkHttpRequestBuilder<PostBuilder> {
    private String json;

    public PostBuilder(OkHttpClient client) {
        super(client);
    }

    public PostBuilder jsonParams(String json) {
        this.json = json;
        return this;
    }

    @Override
    protected Request buildRequest() {
        RequestBody body;
        // A null json, the default, selects the form. An empty string still selects JSON and posts
        // an empty JSON body.
        if (json != null) {
            body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), json);
        } else {
            // With no params the form body is empty but is still posted.
            FormBody.Builder form = new FormBody.Builder();
            for (Map.Entry<String, String> param : params.entrySet()) {
                form.add(param.getKey(), param.getValue());
            }
            body = form.build();
        }
        return new Request.Builder().url(url).tag(tag).post(body).build();
    }
}
