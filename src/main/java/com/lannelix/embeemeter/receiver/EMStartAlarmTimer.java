package com.lannelix.embeemeter.receiver;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.lannelix.embeemeter.EMConstant;
import com.lannelix.embeemeter.service.EMCollectTrafficService;

/**
 * Schedules the first start reading and the repeating end readings of EMCollectTrafficService.
 */
public class EMStartAlarmTimer extends BroadcastReceiver {

	/**
	 * Send the broadcast that schedules the alarms.
	 */
	public static void sendStartMeterBroadcast(Context ctx) {
		ctx.sendBroadcast(new Intent(ctx, EMStartAlarmTimer.class));
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		long now = System.currentTimeMillis();
		// One start reading; each end reading starts the next collection itself
		am.set(AlarmManager.RTC_WAKEUP, now,
				getCollectPendingIntent(context, EMConstant.START_COLLECTING_BYTES, EMConstant.REQUESTCODE_START_COLLECTING_BYTES));
		am.setRepeating(AlarmManager.RTC_WAKEUP, now + EMConstant.DEFAULT_TIMEDELAY, EMConstant.DEFAULT_TIMEDELAY,
				getCollectPendingIntent(context, EMConstant.END_COLLECTING_BYTES, EMConstant.REQUESTCODE_END_COLLECTING_BYTES));
	}

	/**
	 * Cancel both alarms.
	 */
	public static void stopService(Context ctx) {
		AlarmManager am = (AlarmManager) ctx.getSystemService(Context.ALARM_SERVICE);
		am.cancel(getCollectPendingIntent(ctx, EMConstant.START_COLLECTING_BYTES, EMConstant.REQUESTCODE_START_COLLECTING_BYTES));
		am.cancel(getCollectPendingIntent(ctx, EMConstant.END_COLLECTING_BYTES, EMConstant.REQUESTCODE_END_COLLECTING_BYTES));
	}

	/**
	 * Take the end readings and upload now.
	 * @param reset , true to reset the collection after the upload
	 */
	public static void startOneUpload(Context ctx, boolean reset) {
		Intent intent = new Intent(ctx, EMCollectTrafficService.class);
		intent.putExtra(EMConstant.EXTRA_COLLECT_BYTES, EMConstant.END_COLLECTING_BYTES);
		intent.putExtra(EMConstant.EXTRA_RESET_EACH_COLLECTION, reset);
		ctx.startService(intent);
	}

	private static PendingIntent getCollectPendingIntent(Context ctx, String action, int requestCode) {
		Intent intent = new Intent(ctx, EMCollectTrafficService.class);
		intent.putExtra(EMConstant.EXTRA_COLLECT_BYTES, action);
		return PendingIntent.getService(ctx, requestCode, intent, PendingIntent.FLAG_UPDATE_CURRENT);
	}
}
