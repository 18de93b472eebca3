package com.obdalio.compassingujarati;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.service.notification.StatusBarNotification;

import androidx.core.app.NotificationCompat;

import obdalio.extra.PLog;

/**
 * Posts simple notifications, creating the channel when the platform needs one.
 */
public class Notifier {
	static StatusBarNotification[] notif;
	/**
	 * Every notification shares PendingIntent request code 0, so FLAG_UPDATE_CURRENT puts this
	 * intent's extras into a pending intent already made for the same target. FLAG_IMMUTABLE gives
	 * the mutability flag that API 31+ targets require.
	 */
	public static void createNotificationSimple(Context context,Intent intent, int icon, boolean isOngoing, String channelId, String text,
			String subText,int notifyID){
		//Create Pending Intents.
		PendingIntent notificationIntent = PendingIntent.getActivity(context,0, intent,PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);

		//Build the notification
		Notification notification = new NotificationCompat.Builder(context,channelId)
				.setSmallIcon(icon)
				.setOngoing(isOngoing)
				.setContentIntent(notificationIntent)
				.setContentText(text)
				.setSubText(subText)

				.build();
		//Get a Notification Manager
    	NotificationManager nManager =
				(NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);

		// From API 26 on, a notification needs its channel registered first. Creating an existing
		// channel again leaves its importance unchanged.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

			// The notification text doubles as the channel name, and subText as its description.
			CharSequence name = text;
			String description = subText;
			int importance = NotificationManager.IMPORTANCE_DEFAULT;
			NotificationChannel channel = new NotificationChannel(channelId, name, importance);
			channel.setDescription(description);
			// Register the channel with the system. You can't change the importance
			// or other notification behaviors after this.
			nManager.createNotificationChannel(channel);
			nManager.notify(notifyID, notification);
		}
		else {

			// Below API 26, channelId is ignored and the notification posts directly.
			PLog.print("Android is Lower");
			nManager.notify(notifyID, notification);

		}
	}



}
