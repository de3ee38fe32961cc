package com.tencent.android.tpush;

import android.content.Intent;

/**
 * Stand-in for the XG push SDK (a push-message service): a notification that was opened (action
 * type 0) or cleared (2), read from the extras XGPushBaseReceiver documents.
 */
public class XGPushClickedResult {

    private final long msgId;
    private final String title;
    private final String content;
    private final String customContent;
    private final long actionType;

    XGPushClickedResult(Intent intent) {
        msgId = intent.getLongExtra(XGPushBaseReceiver.EXTRA_MSG_ID, 0);
        title = intent.getStringExtra(XGPushBaseReceiver.EXTRA_TITLE);
        content = intent.getStringExtra(XGPushBaseReceiver.EXTRA_CONTENT);
        customContent = intent.getStringExtra(XGPushBaseReceiver.EXTRA_CUSTOM_CONTENT);
        actionType = intent.getLongExtra(XGPushBaseReceiver.EXTRA_ACTION_TYPE, 0);
    }

    public long getActionType() {
        return actionType;
    }

    public String getCustomContent() {
        return customContent;
    }

    @Override
    public String toString() {
        return "XGPushClickedResult [msgId=" + msgId + ", title=" + title + ", content=" + content
                + ", customContent=" + customContent + ", actionType=" + actionType + "]";
    }
}
