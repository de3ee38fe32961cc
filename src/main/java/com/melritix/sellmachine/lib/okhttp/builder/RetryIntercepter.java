package com.melritix.sellmachine.lib.okhttp.builder;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Tries a request again, up to maxRetry more times, while it fails with no answer or an HTTP error.
 */
public class RetryIntercepter implements Interceptor {
    private final int maxRetry;

    public RetryIntercepter(int maxRetry) {
        this.maxRetry = maxRetry;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        for (int retry = 0; ; retry++) {
            try {
                Response response = chain.proceed(request);
                if (response.isSuccessful() || retry >= maxRetry) return response;
                response.close();
            } catch (IOException e) {
                if (retry >= maxRetry) throw e;
            }
        }
    }
}
