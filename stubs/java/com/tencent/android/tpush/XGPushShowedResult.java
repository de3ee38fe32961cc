/*
 * Each value is read once in the constructor; a missing msgId or action type reads as 0, a missing
 * String as null.
 */
package com.tencent.android.tpush;

import android.content.Intent;

/**
 * Stand-in for the XG push SDK (a push-message service): a notification that was shown, read from
 * the extras XGPushBaseReceiver documents.
 */
public class XGPushShowedResult {

    private final long msgId;
    private final String title;
    private final String content;
    private final int notificationActionType;
    private final String activity;

    XGPushShowedResult(Intent intent) {
        msgId = intent.getLongExtra(XGPushBaseReceiver.EXTRA_MSG_ID, 0);
        title = intent.getStringExtra(XGPushBaseReceiver.EXTRA_TITLE);
        content = intent.getStringExtra(XGPushBaseReceiver.EXTRA_CONTENT);
        notificationActionType = intent.getIntExtra(XGPushBaseReceiver.EXTRA_NOTIFICATION_ACTION_TYPE, 0);
        activity = intent.getStringExtra(XGPushBaseReceiver.EXTRA_ACTIVITY);
    }

    public long getMsgId() {
        return msgId;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public int getNotificationActionType() {
        return notificationActionType;
    }

    public String getActivity() {
        return activity;
    }
}
