//Replacement of the maker's library
package com.jallevo.educatednumbers;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import java.io.IOException;

public class PushHelper {
    public static void showMessageNotification(Context context, Class<?> activityClass, String action, String jsonMessage, String title, String message, String url, int icon) {
        showDrawNotification(context, activityClass, action, jsonMessage, message + "\n" + url, title, icon, System.currentTimeMillis());
    }

    public static void showDrawNotification(Context context, Class<?> activityClass, String action, String jsonMessage, String text, String title, int icon, long when) {
        NotificationManager manager = context.getSystemService(NotificationManager.class);
        manager.createNotificationChannel(new NotificationChannel("draws", context.getString(R.string.app_name), NotificationManager.IMPORTANCE_DEFAULT));
        Intent intent = new Intent(context, activityClass).setAction(action).putExtra("jsonMessage", jsonMessage).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        manager.notify(jsonMessage.hashCode(), new Notification.Builder(context, "draws").setSmallIcon(icon).setContentTitle(title).setContentText(text).setWhen(when).setAutoCancel(true).setContentIntent(PendingIntent.getActivity(context, jsonMessage.hashCode(), intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE)).build());
    }

    public static void registerToken(Context context, String token, String serverUrl, boolean force) {
        CommonUtils.getPreferences(context).edit().putString("pushToken", token).apply();
        try {
            CommonUtils.httpRequest(CommonUtils.getServerUrl(context, serverUrl) + "/token", token);
        } catch (IOException e) {
            CommonUtils.log("PushHelper registerToken", e.toString());
        }
    }
}
