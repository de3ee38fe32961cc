package com.melritix.sellmachine.lib.okhttp;

import com.melritix.sellmachine.lib.okhttp.builder.GetBuilder;
import com.melritix.sellmachine.lib.okhttp.builder.GetBuilder2;
import com.melritix.sellmachine.lib.okhttp.builder.PostBuilder;

import okhttp3.OkHttpClient;

/**
 * Entry to the backend requests: each call starts a builder on the shared client.
 */
public class MyOkHttp {
    private final OkHttpClient client;

    public MyOkHttp(OkHttpClient client) {
        this.client = client;
    }

    /** A GET with the params in the query (AjaxService and ajaxWS actions). */
    public GetBuilder get() {
        return new GetBuilder(client);
    }

    /** A GET on the goods interface (GOODSURL + path). */
    public GetBuilder2 get2() {
        return new GetBuilder2(client);
    }

    /** A POST with the params as a form, or a JSON body. */
    public PostBuilder post() {
        return new PostBuilder(client);
    }
}
