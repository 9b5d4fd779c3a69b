/*
 * Posts an ongoing notification whose tap starts EMCollectTrafficService with the start-collecting
 * extra. start builds it through buildDemoForegroundNotification and posts it under a fixed id, so
 * repeated calls replace the same notification instead of stacking new ones.
 */
package com.lannelix.embeemeter;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.NotificationCompat;

import com.lannelix.embeemeter.receiver.EMStartAlarmTimer;
import com.lannelix.embeemeter.service.EMCollectTrafficService;

/**
 * EMDemoNotification
 * Displays an ongoing notification to start collection
 */
public class EMDemoNotification {

	public static void start(Context context) {
		// A null context does nothing.
		if (context != null) {
			Notification notification = buildDemoForegroundNotification(context);
			NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
			notificationManager.notify(343434, notification);
		}
	}

	public static Notification buildDemoForegroundNotification(Context context) {
		NotificationCompat.Builder b = new NotificationCompat.Builder(context);

		// An ongoing notification cannot be swiped away by the user.
		b.setOngoing(true)
		.setContentIntent(getCollectTrafficServicePendingIntent(context))
		.setContentTitle("Panel Demo")
		.setContentText("Start Collection Now")
		.setSmallIcon(R.drawable.ic_launcher);

		return b.build();
	}

	private static PendingIntent getCollectTrafficServicePendingIntent(Context context) {
		Intent intent = new Intent(context, EMCollectTrafficService.class);
		
		// This extra tells the service to begin collecting bytes when the notification is tapped.
		intent.putExtra(EMConstant.EXTRA_COLLECT_BYTES, EMConstant.START_COLLECTING_BYTES);
		// FLAG_UPDATE_CURRENT replaces the extras of an existing pending intent with the same
		// request code, so the newest extras win.
		return PendingIntent.getService(context, EMConstant.REQUESTCODE_START_COLLECTING_BYTES,
				intent, PendingIntent.FLAG_UPDATE_CURRENT);
	}

	private static PendingIntent getStartAlarmTimerPendingIntent(Context context) {
		Intent intent = new Intent(context, EMStartAlarmTimer.class);
		return PendingIntent.getBroadcast(context, 0,
				intent, PendingIntent.FLAG_UPDATE_CURRENT);
	}

}
