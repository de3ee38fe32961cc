/*
 * A feedback screen. Tapping the submit button reads the text from the custom edit field, checks
 * its length and sends it with the insertOpinionNew action to OkHttpConfig.URL. The request also
 * carries the phone model and the app version. A response code of 0 closes the screen. Any other
 * code, or a failed request, shows a prompt to submit again. The refresh indicator stays on from
 * the send until the callback's onFinish.
 */
package com.melritix.sellmachine.ui;

import android.view.View;
import android.widget.Button;

import com.android.lib.utils.AndroidUtil;
import com.melritix.sellmachine.R;
import com.melritix.sellmachine.lib.SellMachlineApp;
import com.melritix.sellmachine.lib.base.BaseSellActivity;
import com.melritix.sellmachine.lib.okhttp.JsonCallback;
import com.melritix.sellmachine.lib.okhttp.OkHttpConfig;
import com.melritix.sellmachine.lib.okhttp.bean.BaseSellBean;
import com.melritix.sellmachine.lib.okhttp.builder.HttpParams;
import com.melritix.sellmachine.lib.utils.LogUtils;
import com.melritix.sellmachine.lib.utils.SystemUtil;
import com.melritix.sellmachine.lib.utils.ToastUtils;
import com.melritix.sellmachine.lib.weight.CustomEditText;

/**
 * 意见反馈
 */
public class FeedBackActivity extends BaseSellActivity {

    private CustomEditText edit_feed_content;
    private Button btn_submin;

    @Override
    public int setContent() {
        return R.layout.activity_feed_back;
    }

    @Override
    public void initView() {
        setTextTitle("意见反馈");
        edit_feed_content = findViewById(R.id.edit_feed_content);
        btn_submin = findViewById(R.id.btn_submin);
    }

    @Override
    public void setListener() {
        btn_submin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendFeedBack(edit_feed_content.getString());
            }
        });
    }

    @Override
    public void loadData() {
    }

    /**
     * The text must be longer than 10 characters. For example, a length of 10 goes to the else
     * branch and shows the prompt, while a length of 11 is sent. Length counts Java chars, so
     * surrounding spaces count too.
     */
    private void sendFeedBack(String content) {
        if (content.length() > 10) {
            // The indicator is turned on before the request, and onFinish below turns it off
            // again.
            swiperereshlayout.setRefreshing(true);
            // The request is built with the shared OkHttp client, tagged with this activity and
            // passed to addSubscription together with its callback. vipId is sent as a fixed "0"
            // and portType as "2".
            addSubscription(SellMachlineApp.instances.mMyOkHttp.get()
                    .url(OkHttpConfig.URL)
                    .addParam("action", new HttpParams("insertOpinionNew", true))
                    .addParam("type", new HttpParams("2", true))
                    .addParam("content", new HttpParams(content, false))
                    .addParam("vipId", new HttpParams("0", true))
                    .addParam("portType", new HttpParams("2", true))
                    .addParam("phoneModel", new HttpParams(SystemUtil.getSystemModel(), false))
                    .addParam("appVersion", new HttpParams(AndroidUtil.getVersionName(context), false))
                    .tag(this)
                    .execute(), new JsonCallback<String, BaseSellBean>(BaseSellBean.class) {
                        @Override
                        public void onSuccess(BaseSellBean data) {
                            // Only rspCode 0 counts as success and finishes the activity. Any
                            // other code keeps the screen and the typed text so the user can
                            // resubmit.
                            if (data.getRspCode() == 0) {
                                ToastUtils.showShort(context, "反馈成功！");
                                finish();
                            } else {
                                ToastUtils.showShort(context, "数据异常，请重新提交");
                            }
                        }

                        @Override
                        public void onFailure(String msg) {
                            LogUtils.d(msg);
                            // A transport or parse failure shows the same toast as a non-zero
                            // response code, with the message only logged.
                            ToastUtils.showShort(context, "数据异常，请重新提交");
                        }

                        @Override
                        public void onFinish() {
                            swiperereshlayout.setRefreshing(false);
                        }
                    });
        } else {
            ToastUtils.showShort(context, "请输入10个字以上的建议");
        }
    }
}
