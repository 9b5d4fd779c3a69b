package com.lannelix.embeemeter.service;

import android.accessibilityservice.AccessibilityService;
import android.content.Intent;
import android.view.accessibility.AccessibilityEvent;

import com.lannelix.embeemeter.EMGlobalVars;
import com.lannelix.embeemeter.model.EMForegroundApp;

/**
 * Notes which app comes to the foreground, into EMGlobalVars.mListForegroundAppEachSecond.
 */
public class EMAccessibilityService extends AccessibilityService {
	// True while the system has this service connected
	private static boolean sConnected = false;

	public static boolean getAccessibilityService() {
		return sConnected;
	}

	@Override
	protected void onServiceConnected() {
		super.onServiceConnected();
		sConnected = true;
	}

	@Override
	public boolean onUnbind(Intent intent) {
		sConnected = false;
		return super.onUnbind(intent);
	}

	@Override
	public void onDestroy() {
		sConnected = false;
		super.onDestroy();
	}

	@Override
	public void onAccessibilityEvent(AccessibilityEvent event) {
		if (event.getEventType() == AccessibilityEvent.TYPE_WINDOW_STATE_CHANGED && event.getPackageName() != null)
			EMGlobalVars.mListForegroundAppEachSecond.add(
					new EMForegroundApp(event.getPackageName().toString(), System.currentTimeMillis()));
	}

	@Override
	public void onInterrupt() {
	}
}
