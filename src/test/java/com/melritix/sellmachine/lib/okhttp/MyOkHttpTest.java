/*
 * Sends requests through the app's shared MyOkHttp client to a local VendingBackend and records
 * what a JsonCallback receives. Two actions are registered: echo answers rspCode 7 with the JSON
 * body, or else the params map, as its message, and broken answers text that is not JSON. Each
 * success is recorded as code:message and each failure as its message, in arrival order. The
 * assertions read seen by index straight after subscribe, so they rely on the callback having run
 * before subscribe returns.
 */
package com.melritix.sellmachine.lib.okhttp;

import static org.junit.Assert.assertEquals;


import com.melritix.sellmachine.lib.SellMachlineApp;
import com.melritix.sellmachine.lib.okhttp.bean.BaseSellBean;
import com.melritix.sellmachine.lib.okhttp.builder.HttpParams;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import backend.VendingBackend;

/**
 * The shared request path: how params go out, and what a callback gets for answers and failures.
 */
@RunWith(RobolectricTestRunner.class)
public class MyOkHttpTest {
    private VendingBackend backend;
    private final List<String> seen = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        backend = new VendingBackend().start().pointApp();
        // Echoing the params map shows exactly which names went out, for example {id=5} for the
        // form post.
        backend.on("echo", (b, request) -> VendingBackend.answer(7, request.json != null ? request.json.toString() : request.params.toString()));
        backend.on("broken", (b, request) -> "{not json");
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    private JsonCallback<String, BaseSellBean> callback() {
        return new JsonCallback<String, BaseSellBean>(BaseSellBean.class) {
            @Override
            public void onSuccess(BaseSellBean model) {
                seen.add(model.getRspCode() + ":" + model.getRspMsg());
            }

            @Override
            public void onFailure(String msg) {
                seen.add(msg);
            }

            @Override
            public void onFinish() {
            }
        };
    }

    @Test
    public void getSendsRequiredParamsAndLeavesOutEmptyOptionalAndUnsentOnes() {
        SellMachlineApp.init().mMyOkHttp.get().url(OkHttpConfig.URL)
                .addParam("action", new HttpParams("echo", true))
                .addParam("required", new HttpParams("", true))
                .addParam("optional", new HttpParams("", false))
                .addParam("kept", new HttpParams("名", false))
                .addParam("unsent", new HttpParams("1", false, false))
                .tag(this).execute().subscribe(callback());
        // A required param goes out even when empty, an empty optional one is dropped, a non-empty
        // optional one is kept, and one built with false as third argument is left out despite its
        // value.
        assertEquals("7:{action=echo, required=, kept=名}", seen.get(0));
    }

    @Test
    public void postSendsAFormOrAJsonBody() {
        SellMachlineApp.init().mMyOkHttp.post().url(OkHttpConfig.GOODSURL + "echo")
                .addParam("id", new HttpParams("5", true)).execute().subscribe(callback());
        // This post carries no params, so echo answers with the JSON body string instead.
        SellMachlineApp.init().mMyOkHttp.post().url(OkHttpConfig.URL + "?action=echo")
                .jsonParams("{\"goods\":[1,2]}").execute().subscribe(callback());
        assertEquals("7:{id=5}", seen.get(0));
        assertEquals("7:{\"goods\":[1,2]}", seen.get(1));
    }

    @Test
    public void failuresReachTheCallbackAsItsMessages() {
        SellMachlineApp.init().mMyOkHttp.get().url(OkHttpConfig.URL).addParam("action", new HttpParams("broken", true))
                .execute().subscribe(callback());
        // No handler is registered for unknown, and its answer reaches onFailure with the same
        // message as the stopped backend gives.
        SellMachlineApp.init().mMyOkHttp.get().url(OkHttpConfig.URL).addParam("action", new HttpParams("unknown", true))
                .execute().subscribe(callback());
        backend.stop();
        SellMachlineApp.init().mMyOkHttp.get().url(OkHttpConfig.URL).addParam("action", new HttpParams("echo", true))
                .execute().subscribe(callback());
        assertEquals("数据异常，请下拉刷新重试", seen.get(0));
        assertEquals("网络异常，请检查网络", seen.get(1));
        assertEquals("网络异常，请检查网络", seen.get(2));
    }
}
