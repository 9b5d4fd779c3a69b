package com.lannelix.embeemeter.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.TrafficStats;
import android.os.Binder;
import android.os.IBinder;

import com.garvatec.core.rest.EMRestMethods;
import com.garvatec.core.util.EMMasterUtil;
import com.lannelix.embeemeter.EMActivity;
import com.lannelix.embeemeter.EMBcgUserDevice;
import com.lannelix.embeemeter.EMConstant;
import com.lannelix.embeemeter.EMGlobalVars;
import com.lannelix.embeemeter.R;
import com.lannelix.embeemeter.model.EMForegroundApp;
import com.lannelix.embeemeter.model.EMInstalledAppInfo;
import com.lannelix.embeemeter.model.EMTDeviceInfoContainer;

import java.util.ArrayList;

/**
 * Collects the byte counters of the device and of each installed app between a start and an end
 * reading, and uploads each collection.
 */
public class EMCollectTrafficService extends Service {
	/**
	 * Must differ from 171734 (survey reminder) and 343434 (demo notification).
	 */
	private static final int NOTIFICATION_ID = 434343;

	private static boolean sRunningAuto = false;
	private static boolean sUploadInProgress = false;

	private final IBinder mBinder = new LocalBinder();
	// Current collection; null until the first start reading
	private EMTDeviceInfoContainer mContainer;

	/**
	 * Binder for local clients (EMMeterHandler).
	 */
	public class LocalBinder extends Binder {
		public EMCollectTrafficService getService() {
			return EMCollectTrafficService.this;
		}
	}

	public static boolean isCollectTrafficServiceRunningAuto() {
		return sRunningAuto;
	}

	public static void setCollectTrafficServiceAuto(boolean aRunningAuto) {
		sRunningAuto = aRunningAuto;
	}

	public static boolean isUploadInProgress() {
		return sUploadInProgress;
	}

	@Override
	public IBinder onBind(Intent intent) {
		return mBinder;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		String action = intent.getStringExtra(EMConstant.EXTRA_COLLECT_BYTES);
		if (EMConstant.START_COLLECTING_BYTES.equals(action))
			startCollection();
		else if (EMConstant.END_COLLECTING_BYTES.equals(action))
			endCollection(intent.getBooleanExtra(EMConstant.EXTRA_RESET_EACH_COLLECTION, false));
		return START_NOT_STICKY;
	}

	/**
	 * Begin a new collection: take the start readings of every installed app and of the device.
	 */
	void startCollection() {
		// The container takes the global list: a fresh one, so that it holds only this collection's apps
		EMGlobalVars.mListForegroundAppEachSecond = new ArrayList<EMForegroundApp>();
		mContainer = new EMTDeviceInfoContainer();
		PackageManager pm = getPackageManager();
		long now = System.currentTimeMillis();
		for (ApplicationInfo info : pm.getInstalledApplications(0)) {
			EMInstalledAppInfo app = new EMInstalledAppInfo();
			app.uid = info.uid;
			app.appName = pm.getApplicationLabel(info).toString();
			app.packageName = info.packageName;
			app.startTxBytes = TrafficStats.getUidTxBytes(info.uid);
			app.startRxBytes = TrafficStats.getUidRxBytes(info.uid);
			app.sampleTime = now;
			mContainer.mListAppsInstalled.add(app);
		}
		mContainer.mStartTxBytes = TrafficStats.getTotalTxBytes();
		mContainer.mStartRxBytes = TrafficStats.getTotalRxBytes();
		mContainer.mStartTimeStamp = System.currentTimeMillis();
	}

	/**
	 * Take the end readings, upload the collection and start the next one.
	 * @param aReset , true to clear the uploaded collection (resetCollection)
	 */
	void endCollection(boolean aReset) {
		if (mContainer == null) startCollection();
		for (EMInstalledAppInfo app : mContainer.mListAppsInstalled) {
			app.endTxBytes = TrafficStats.getUidTxBytes(app.uid);
			app.endRxBytes = TrafficStats.getUidRxBytes(app.uid);
		}
		mContainer.mEndTxBytes = TrafficStats.getTotalTxBytes();
		mContainer.mEndRxBytes = TrafficStats.getTotalRxBytes();
		mContainer.mEndTimeStamp = System.currentTimeMillis();

		sUploadInProgress = true;
		EMRestMethods.uploadData(EMBcgUserDevice.create(getApplicationContext()), mContainer, new Runnable() {
			@Override
			public void run() {
				sUploadInProgress = false;
			}
		});
		EMMasterUtil.setStringValue(this, EMConstant.KEY_LAST_UPLOAD_TIME, String.valueOf(System.currentTimeMillis()));
		// uploadData has already serialized the container, so it may be cleared now
		if (aReset)
			resetCollection();
		else
			startCollection();
	}

	/**
	 * Show the meter's ongoing notification, which opens EMActivity.
	 */
	public void startNotification() {
		PendingIntent contentIntent = PendingIntent.getActivity(this, 0,
				new Intent(this, EMActivity.class), PendingIntent.FLAG_UPDATE_CURRENT);
		Notification notification = new Notification.Builder(this)
				.setOngoing(true)
				.setContentIntent(contentIntent)
				.setContentTitle(getString(R.string.meter_notification_title))
				.setContentText(getString(R.string.meter_notification_text))
				.setSmallIcon(R.drawable.ic_launcher)
				.build();
		NotificationManager nm = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		nm.notify(NOTIFICATION_ID, notification);
	}

	/**
	 * Remove the meter's notification.
	 */
	public void removeNotification() {
		NotificationManager nm = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		nm.cancel(NOTIFICATION_ID);
	}

	/**
	 * Clear the meter's stored settings.
	 */
	public void resetMeterConfig() {
		EMMasterUtil.setStringValue(this, EMConstant.KEY_LAST_UPLOAD_TIME, "");
	}

	/**
	 * Drop the readings so far and start a fresh collection.
	 */
	public void resetCollection() {
		if (mContainer != null) mContainer.setToNull();
		startCollection();
	}
}
