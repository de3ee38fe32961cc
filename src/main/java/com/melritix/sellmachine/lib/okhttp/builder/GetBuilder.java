/*
 * Builds the GET request that OkHttpRequestBuilder.execute sends, appending each collected param
 * to the URL's query string in the order the params were added.
 */
package com.melritix.sellmachine.lib.okhttp.builder;

import java.util.Map;

import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;

/**
 * A GET whose params go into the query string.
 */
public class GetBuilder extends OkHttpRequestBuilder<GetBuilder> {

    public GetBuilder(OkHttpClient client) {
        super(client);
    }

    @Override
    protected Request buildRequest() {
        // HttpUrl.get throws on text it cannot parse, so url must hold a full http or https
        // address before the Observable from execute is subscribed.
        HttpUrl.Builder builder = HttpUrl.get(url).newBuilder();
        // addQueryParameter percent-encodes each key and value and appends them after any query
        // already present in url.
        for (Map.Entry<String, String> param : params.entrySet()) {
            builder.addQueryParameter(param.getKey(), param.getValue());
        }
        return new Request.Builder().url(builder.build()).tag(tag).get().build();
    }
}
