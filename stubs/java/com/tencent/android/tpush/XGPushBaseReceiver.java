package com.tencent.android.tpush;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Stand-in for the XG push SDK (a push-message service): onReceive turns a delivered broadcast
 * into the callback its action names. The manifest declares the subclass with these actions.
 * <ul>
 * <li>ACTION_NOTIFICATION_SHOWED: onNotifactionShowedResult; extras EXTRA_MSG_ID (long),
 * EXTRA_TITLE, EXTRA_CONTENT, EXTRA_ACTIVITY (Strings), EXTRA_NOTIFICATION_ACTION_TYPE (int).</li>
 * <li>ACTION_NOTIFICATION_CLICKED: onNotifactionClickedResult; extras EXTRA_MSG_ID (long),
 * EXTRA_TITLE, EXTRA_CONTENT, EXTRA_CUSTOM_CONTENT (Strings), EXTRA_ACTION_TYPE (long: 0 opened,
 * 2 cleared).</li>
 * <li>ACTION_TEXT_MESSAGE: onTextMessage; extras EXTRA_TITLE, EXTRA_CONTENT, EXTRA_CUSTOM_CONTENT.</li>
 * <li>ACTION_REGISTER_RESULT: onRegisterResult; extras EXTRA_ERROR_CODE (int, 0 success),
 * EXTRA_ACCOUNT, EXTRA_TOKEN. XGPushManager.bindAccount sends this one to the app itself.</li>
 * <li>ACTION_UNREGISTER_RESULT: onUnregisterResult; extra EXTRA_ERROR_CODE.</li>
 * <li>ACTION_SET_TAG_RESULT, ACTION_DELETE_TAG_RESULT: onSetTagResult, onDeleteTagResult; extras
 * EXTRA_ERROR_CODE, EXTRA_TAG_NAME.</li>
 * </ul>
 * Any other action is ignored.
 */
public abstract class XGPushBaseReceiver extends BroadcastReceiver {

    public static final String ACTION_NOTIFICATION_SHOWED = "com.tencent.android.tpush.action.NOTIFICATION_SHOWED";
    public static final String ACTION_NOTIFICATION_CLICKED = "com.tencent.android.tpush.action.NOTIFICATION_CLICKED";
    public static final String ACTION_TEXT_MESSAGE = "com.tencent.android.tpush.action.TEXT_MESSAGE";
    public static final String ACTION_REGISTER_RESULT = "com.tencent.android.tpush.action.REGISTER_RESULT";
    public static final String ACTION_UNREGISTER_RESULT = "com.tencent.android.tpush.action.UNREGISTER_RESULT";
    public static final String ACTION_SET_TAG_RESULT = "com.tencent.android.tpush.action.SET_TAG_RESULT";
    public static final String ACTION_DELETE_TAG_RESULT = "com.tencent.android.tpush.action.DELETE_TAG_RESULT";

    public static final String EXTRA_MSG_ID = "msgId";
    public static final String EXTRA_TITLE = "title";
    public static final String EXTRA_CONTENT = "content";
    public static final String EXTRA_CUSTOM_CONTENT = "customContent";
    public static final String EXTRA_ACTIVITY = "activity";
    public static final String EXTRA_NOTIFICATION_ACTION_TYPE = "notificationActionType";
    public static final String EXTRA_ACTION_TYPE = "actionType";
    public static final String EXTRA_ERROR_CODE = "errorCode";
    public static final String EXTRA_ACCOUNT = "account";
    public static final String EXTRA_TOKEN = "token";
    public static final String EXTRA_TAG_NAME = "tagName";

    @Override
    public final void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        int errorCode = intent.getIntExtra(EXTRA_ERROR_CODE, 0);
        if (ACTION_NOTIFICATION_SHOWED.equals(action)) {
            onNotifactionShowedResult(context, new XGPushShowedResult(intent));
        } else if (ACTION_NOTIFICATION_CLICKED.equals(action)) {
            onNotifactionClickedResult(context, new XGPushClickedResult(intent));
        } else if (ACTION_TEXT_MESSAGE.equals(action)) {
            onTextMessage(context, new XGPushTextMessage(intent));
        } else if (ACTION_REGISTER_RESULT.equals(action)) {
            onRegisterResult(context, errorCode, new XGPushRegisterResult(intent));
        } else if (ACTION_UNREGISTER_RESULT.equals(action)) {
            onUnregisterResult(context, errorCode);
        } else if (ACTION_SET_TAG_RESULT.equals(action)) {
            onSetTagResult(context, errorCode, intent.getStringExtra(EXTRA_TAG_NAME));
        } else if (ACTION_DELETE_TAG_RESULT.equals(action)) {
            onDeleteTagResult(context, errorCode, intent.getStringExtra(EXTRA_TAG_NAME));
        }
    }

    public abstract void onRegisterResult(Context context, int errorCode, XGPushRegisterResult message);

    public abstract void onUnregisterResult(Context context, int errorCode);

    public abstract void onSetTagResult(Context context, int errorCode, String tagName);

    public abstract void onDeleteTagResult(Context context, int errorCode, String tagName);

    public abstract void onTextMessage(Context context, XGPushTextMessage message);

    public abstract void onNotifactionClickedResult(Context context, XGPushClickedResult message);

    public abstract void onNotifactionShowedResult(Context context, XGPushShowedResult notifiShowedRlt);
}
