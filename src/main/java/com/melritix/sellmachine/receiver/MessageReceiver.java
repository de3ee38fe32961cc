/*
 * Handles callbacks from the Tencent XG push SDK. When a notification is shown, it saves a record
 * through NotificationService, broadcasts the fixed update intent and posts a NotifeEvent on
 * EventBus, in that order. The register, unregister, tag, click and pass-through callbacks only
 * build a text from the error code or result and log it. Each callback except onTextMessage
 * returns at once when the context, or the result object it reads, is null.
 */
package com.melritix.sellmachine.receiver;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.widget.Toast;

import com.tencent.android.tpush.XGPushBaseReceiver;
import com.tencent.android.tpush.XGPushClickedResult;
import com.tencent.android.tpush.XGPushRegisterResult;
import com.tencent.android.tpush.XGPushShowedResult;
import com.tencent.android.tpush.XGPushTextMessage;
import com.melritix.sellmachine.db.NotificationService;
import com.melritix.sellmachine.db.XGNotification;
import com.melritix.sellmachine.lib.okhttp.bean.NotifeEvent;
import com.melritix.sellmachine.lib.utils.LogUtils;

import java.text.SimpleDateFormat;
import java.util.Calendar;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

public class MessageReceiver extends XGPushBaseReceiver {

	/**
	 * The same Intent instance is rebroadcast for every shown notification, so a listener has to
	 * register for exactly this action string to hear about new records.
	 */
	private Intent intent = new Intent("com.qq.xgdemo.activity.UPDATE_LISTVIEW");
	public static final String LogTag = "TPushReceiver";

	private void show(Context context, String text) {
		Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
	}

	// 通知展示
	@Override
	public void onNotifactionShowedResult(Context context,
			XGPushShowedResult notifiShowedRlt) {
		if (context == null || notifiShowedRlt == null) {
			return;
		}
		// Copies the message id, title, content, action type and target activity from the SDK
		// result into a record for local storage.
		XGNotification notific = new XGNotification();
		notific.setMsg_id(notifiShowedRlt.getMsgId());
		notific.setTitle(notifiShowedRlt.getTitle());
		notific.setContent(notifiShowedRlt.getContent());
		notific.setNotificationActionType(notifiShowedRlt
				.getNotificationActionType());
		notific.setActivity(notifiShowedRlt.getActivity());
		// The time stamp is taken on the device when the callback runs, formatted with zero-padded
		// fields and a 24-hour clock in the default time zone.
		notific.setUpdate_time(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(Calendar.getInstance().getTime()));

		// The record is saved before the broadcast and the event are sent, so a listener that
		// re-reads the store on either signal finds the new entry.
		NotificationService.getInstance(context).save(notific);
		context.sendBroadcast(intent);
		LogUtils.d(LogTag, "+++++++++++++++++++++++++++++展示通知的回调");
		EventBus.getDefault().post(new NotifeEvent(1));
	}

	@Override
	public void onUnregisterResult(Context context, int errorCode) {
		if (context == null) {
			return;
		}
		String text = "";
		// An error code of 0 means success; any other code is appended to the failure text, and
		// both texts are only logged.
		if (errorCode == 0) {
			text = "反注册成功";
		} else {
			text = "反注册失败" + errorCode;
		}
		Log.d(LogTag, text);
	}

	@Override
	public void onSetTagResult(Context context, int errorCode, String tagName) {
		if (context == null) {
			return;
		}
		String text = "";
		if (errorCode == 0) {
			text = "\"" + tagName + "\"设置成功";
		} else {
			text = "\"" + tagName + "\"设置失败,错误码：" + errorCode;
		}
		LogUtils.d(LogTag, text);
	}

	@Override
	public void onDeleteTagResult(Context context, int errorCode, String tagName) {
		if (context == null) {
			return;
		}
		String text = "";
		if (errorCode == 0) {
			text = "\"" + tagName + "\"删除成功";
		} else {
			text = "\"" + tagName + "\"删除失败,错误码：" + errorCode;
		}
		LogUtils.d(LogTag, text);
	}

	// 通知点击回调 actionType=0为该消息被点击，actionType=2为该消息被清除
	@Override
	public void onNotifactionClickedResult(Context context,
			XGPushClickedResult message) {
		if (context == null || message == null) {
			return;
		}
		Log.e("LC", "++++++++++++++++++");
		String text = "";
		// Action types other than 0 and 2 leave the text empty, so an empty line is logged at the
		// end.
		if (message.getActionType() == 0L) {
			text = "通知被打开 :" + message;
		} else if (message.getActionType() == 2L) {
			text = "通知被清除 :" + message;
		}

		// 获取自定义key-value
		String customContent = message.getCustomContent();
		// Custom content is parsed only when it is non-null and non-empty; malformed JSON prints a
		// stack trace and the click is still logged.
		if (customContent != null && customContent.length() != 0) {
			try {
				JSONObject obj = new JSONObject(customContent);
				// isNull is true both for a missing key and for a JSON null, so getString runs
				// only when "key" holds a real value.
				if (!obj.isNull("key")) {
					Log.d(LogTag, "get custom value:" + obj.getString("key"));
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		LogUtils.d(LogTag, text);
	}

	@Override
	public void onRegisterResult(Context context, int errorCode,
			XGPushRegisterResult message) {
		if (context == null || message == null) {
			return;
		}
		String text = "";
		// The token is read only on the success path, when the error code is 0.
		if (errorCode == 0) {
			text = message + "注册成功";
			// 在这里拿token
			String token = message.getToken();
		} else {
			text = message + "注册失败，错误码：" + errorCode;
		}
		LogUtils.d(LogTag, text);
	}

	// 透传消息处理
	@Override
	public void onTextMessage(Context context, XGPushTextMessage message) {
		String text = "收到消息:" + message.toString();
		LogUtils.d("AAAAAAAAAAAAAAA");
		message.getContent();
		LogUtils.d(LogTag, text);
	}
}
