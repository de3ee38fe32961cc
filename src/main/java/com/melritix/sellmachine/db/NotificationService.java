package com.melritix.sellmachine.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The app's local store of the push notifications it showed, one row each in the SQLite table
 * "notification" of the database "XGNotification.db".
 */
public class NotificationService {
    public static final String DATABASE = "XGNotification.db";
    public static final String TABLE = "notification";

    private static NotificationService instance;
    private SQLiteOpenHelper helper;

    private NotificationService(Context context) {
        helper = new SQLiteOpenHelper(context.getApplicationContext(), DATABASE, null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                db.execSQL("CREATE TABLE " + TABLE + " (id INTEGER PRIMARY KEY AUTOINCREMENT, msg_id INTEGER,"
                        + " title TEXT, content TEXT, activity TEXT, notificationActionType INTEGER, update_time TEXT)");
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
    }

    /**
     * One store per process; the first call's context gives the application context it keeps.
     */
    public static synchronized NotificationService getInstance(Context context) {
        if (instance == null) {
            instance = new NotificationService(context);
        }
        return instance;
    }

    /**
     * Adds the notification as a new row; the values go in as parameters.
     */
    public void save(XGNotification notification) {
        ContentValues values = new ContentValues();
        values.put("msg_id", notification.getMsg_id());
        values.put("title", notification.getTitle());
        values.put("content", notification.getContent());
        values.put("activity", notification.getActivity());
        values.put("notificationActionType", notification.getNotificationActionType());
        values.put("update_time", notification.getUpdate_time());
        helper.getWritableDatabase().insert(TABLE, null, values);
    }
}
