/*
 * Posts one survey reminder notification each time the service is started, then leaves the service
 * without asking to be restarted; tapping the notification opens EMActivity and dismisses it.
 */
package com.lannelix.embeemeter.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import com.lannelix.embeemeter.EMActivity;
import com.lannelix.embeemeter.EMConstant;
import com.lannelix.embeemeter.R;

/**
 * When started, posts the survey reminder notification, which opens EMActivity.
 */
public class EMSurveyReminder extends Service {

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// Request code 0 with FLAG_UPDATE_CURRENT makes every start reuse one PendingIntent rather
		// than create a new one per reminder.
		PendingIntent contentIntent = PendingIntent.getActivity(this, 0,
				new Intent(this, EMActivity.class), PendingIntent.FLAG_UPDATE_CURRENT);
		Notification notification = new Notification.Builder(this)
				.setAutoCancel(true)
				.setContentIntent(contentIntent)
				.setContentTitle(getString(R.string.survey_reminder_title))
				.setContentText(getString(R.string.survey_reminder_text))
				.setSmallIcon(R.drawable.ic_launcher)
				.build();
		NotificationManager nm = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		// A fixed id means a later reminder replaces the one already shown instead of adding a
		// second.
		nm.notify(EMConstant.SURVEY_NOTIFICATION_ID, notification);
		// If the process is killed, the system does not restart the service to post again.
		return START_NOT_STICKY;
	}

	@Override
	public IBinder onBind(Intent intent) {
		// The service is only started, never bound.
		return null;
	}
}
