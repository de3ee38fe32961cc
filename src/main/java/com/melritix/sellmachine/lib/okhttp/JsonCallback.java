/*
 * Rx subscriber that turns each emitted string into an object of the given Type with Gson and
 * passes it to onSuccess, or reports a fixed user-facing message through onFailure. onFinish runs
 * on completion, after an error, and right after onFailure for an empty or "Exception" string, so
 * a subclass may see it more than once per stream.
 */
package com.melritix.sellmachine.lib.okhttp;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.melritix.sellmachine.lib.utils.LogUtils;

import java.io.IOException;
import java.lang.reflect.Type;

import rx.Subscriber;

/**
 * M is bounded by String, so the emitted values are the raw response text.
 */
public abstract class JsonCallback<M extends String, T> extends Subscriber<M> {
    private Type mType;

    public JsonCallback(Type type) {
        mType = type;
    }

    public Type getType() {
        return mType;
    }

    @Override
    public void onCompleted() {
        onFinish();
    }

    @Override
    public void onError(Throwable e) {
        LogUtils.d("error", "_________" + e.getMessage());
        onFailure("数据异常，请下拉刷新重试");
        onFinish();
    }

    @Override
    public void onNext(M m) {
        // An empty string counts as a network failure.
        if (TextUtils.isEmpty(m)) {
            onFailure("网络异常，请检查网络");
            onFinish();
        } else if (m.equals("Exception")) {
            onFailure("网络异常，请检查网络");
            onFinish();
        } else {
            try {
                // On success onFinish is not called here; it comes later from onCompleted.
                onSuccess(new Gson().<T>fromJson(m, getType()));
            } catch (IOException e) {
                e.printStackTrace();
                onError(e);
            }
        }
    }

    /**
     * 成功回调
     */
    public abstract void onSuccess(T m) throws IOException;

    /**
     * 失败回调
     */
    public abstract void onFailure(String msg);

    /**
     * 完成回调
     */
    public abstract void onFinish();
}
