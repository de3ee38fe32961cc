/*
 * Tests WeChat login and share answers. The login button sends an auth request with scope
 * snsapi_userinfo, and WXEntryActivity is built from an answer intent carrying type, error code
 * and code extras. Depending on the answer, the entry finishes with a denied or cancelled toast,
 * reports a code the backend rejects, or logs in. A successful login sends the code to
 * wxAuthorizeLanding, caches the user as logged in, updates the drawer and opens MainActivity.
 */
package com.melritix.sellmachine.wxapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.melritix.sellmachine.MainActivity;
import com.melritix.sellmachine.R;
import com.melritix.sellmachine.ui.LoginActivity;
import com.melritix.sellmachine.ui.UserScreens;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class WXEntryActivityTest extends UserScreens {

    private WXEntryActivity answer(int errCode, String code) {
        // Type 1 carries an auth answer, the kind the login button asked for.
        Intent intent = new Intent().putExtra(WXAPIFactory.EXTRA_TYPE, 1)
                .putExtra(WXAPIFactory.EXTRA_ERR_CODE, errCode).putExtra(WXAPIFactory.EXTRA_CODE, code);
        return Robolectric.buildActivity(WXEntryActivity.class, intent).setup().get();
    }

    @Test
    public void theLoginAsksWeChatAndTheEntryHandlesEachAnswer() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.login_weix).performClick();
        SendAuth.Req request = (SendAuth.Req) WXAPIFactory.getSentRequests().get(WXAPIFactory.getSentRequests().size() - 1);
        assertEquals("snsapi_userinfo", request.scope);

        assertTrue(answer(BaseResp.ErrCode.ERR_AUTH_DENIED, null).isFinishing());
        assertEquals("授权失败:", ShadowToast.getTextOfLatestToast());
        assertTrue(answer(BaseResp.ErrCode.ERR_USER_CANCEL, null).isFinishing());
        assertEquals("授权取消:", ShadowToast.getTextOfLatestToast());
        // The backend refuses an unknown code, so the entry shows the retry toast.
        answer(BaseResp.ErrCode.ERR_OK, "unknown-code");
        expectToast("授权失败，请重新再试");
        WXEntryActivity allowed = answer(BaseResp.ErrCode.ERR_OK, "wx-code-2");
        expectToast("登录成功");
        assertEquals("wx-code-2", backend.last("wxAuthorizeLanding").param("code"));
        assertEquals(MainActivity.class.getName(), next(allowed));
        assertTrue(cachedUser().isLogin());
        assertEquals("李四", cachedUser().getNickName());
        // The drawer's user id becomes 2, the user the backend ties to wx-code-2.
        assertEquals(2, drawer.user.getId());
    }

    @Test
    public void aShareNotSentSaysSoAndCloses() {
        // A cancelled answer of type 2 shows the share failure toast and finishes the entry.
        Intent cancelled = new Intent().putExtra(WXAPIFactory.EXTRA_TYPE, 2).putExtra(WXAPIFactory.EXTRA_ERR_CODE, BaseResp.ErrCode.ERR_USER_CANCEL);
        assertTrue(Robolectric.buildActivity(WXEntryActivity.class, cancelled).setup().get().isFinishing());
        assertEquals("分享失败", ShadowToast.getTextOfLatestToast());
        // The same cancelled intent also finishes the WXEntryActivity in the sellmachineez
        // package.
        assertTrue(Robolectric.buildActivity(com.melritix.sellmachineez.wxapi.WXEntryActivity.class, cancelled).setup().get().isFinishing());
    }
}
