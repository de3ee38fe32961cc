/*
 * Plain holder of one notification's values; NotificationService.save copies each getter into the
 * column of the same name in the notification table, so renaming a field here means changing that
 * mapping too.
 */
package com.melritix.sellmachine.db;

/**
 * A push notification the app showed, as NotificationService stores it.
 */
public class XGNotification {
    /**
     * Boxed types let an unset value stay null, which ContentValues stores as SQL NULL for msg_id
     * and notificationActionType.
     */
    private Long msg_id;
    private String title;
    private String content;
    private Integer notificationActionType;
    private String activity;
    /**
     * Goes into the TEXT column update_time as given; nothing here sets or checks its format.
     */
    private String update_time;

    public Long getMsg_id() {
        return msg_id;
    }

    public void setMsg_id(Long msg_id) {
        this.msg_id = msg_id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public Integer getNotificationActionType() {
        return notificationActionType;
    }

    public void setNotificationActionType(Integer notificationActionType) {
        this.notificationActionType = notificationActionType;
    }

    public String getActivity() {
        return activity;
    }

    public void setActivity(String activity) {
        this.activity = activity;
    }

    public String getUpdate_time() {
        return update_time;
    }

    public void setUpdate_time(String update_time) {
        this.update_time = update_time;
    }
}
