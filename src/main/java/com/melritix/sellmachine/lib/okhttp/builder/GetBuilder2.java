package com.melritix.sellmachine.lib.okhttp.builder;

import okhttp3.OkHttpClient;

/**
 * A GET on the goods interface (GOODSURL + path), in the same query form as GetBuilder.
 */
public class GetBuilder2 extends GetBuilder {

    public GetBuilder2(OkHttpClient client) {
        super(client);
    }

    @Override
    public GetBuilder2 url(String url) {
        super.url(url);
        return this;
    }

    @Override
    public GetBuilder2 tag(Object tag) {
        super.tag(tag);
        return this;
    }

    @Override
    public GetBuilder2 addParam(String key, HttpParams param) {
        super.addParam(key, param);
        return this;
    }
}
