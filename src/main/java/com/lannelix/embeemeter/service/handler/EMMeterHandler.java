package com.lannelix.embeemeter.service.handler;

import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.util.Log;

import com.lannelix.embeemeter.EMConstant;
import com.lannelix.embeemeter.data_util.EMGarvatecMasterUtils;
import com.lannelix.embeemeter.receiver.EMStartAlarmTimer;
import com.lannelix.embeemeter.service.EMAccessibilityService;
import com.lannelix.embeemeter.service.EMCollectTrafficService;

/**
 * Bound service that receives integer requests from EMClientHandler through a Messenger and drives
 * EMCollectTrafficService, to which it binds locally.
 */
public class EMMeterHandler extends Service {
	final static String TAG = "EMMeterHandler";
	// Data collection of the Meter
	EMCollectTrafficService mService;
	boolean mBound = false;
	
	/**
	 * Target we publish for clients to send messages to IncomingHandler.
	 */
	final Messenger mMessenger = new Messenger(new IncomingHandler());

	
	@Override
	public void onCreate() {
		super.onCreate();
		// Binding starts at creation so mService is usually ready before the first request. Until
		// onServiceConnected, mBound is false and actions take their unbound branches.
		doBindService();
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// Do not recreate this service after it is killed.
		return START_NOT_STICKY;
	}

	@Override
	public boolean onUnbind(Intent intent) {
		if (EMConstant.DEBUG) Log.d(TAG, "onUnbind");
		doUnbindService();
		return super.onUnbind(intent);
	}
	
	@Override
	public void onDestroy() {
		doUnbindService();
		super.onDestroy();
	}
	
	/**
	 * Send a message to the calling activity (EMClientHandler.ClientIncomingHandler)
	 * @param msg , the request from the activity
	 * @param aStatus , the response to send to the activity
	 */
	void replyAccessibilityService(Message msg, int aStatus) {
		// Reply to the client with the given status.
		Message reply = Message.obtain(null, aStatus, 0, 0);
		// replyTo is null when the sender set none; the reply is then dropped, as it is when the
		// client process is gone.
		try {
			if (msg.replyTo!=null)
				msg.replyTo.send(reply);
		} catch (RemoteException e) {
		}
	}
	
	/**
	 * Show the meter notification through EMCollectTrafficService
	 */
	public void updateMeterStatus() {
		// mService must already be set; within this class this is called from onServiceConnected,
		// right after assignment.
		mService.startNotification();
	}
	
	/** Return the communication channel to the service.
	 *  In this case the interface to the activity
	 *  Go to IncomingHandler to see which messages are handled
	 */
	@Override
	public IBinder onBind(Intent intent) {
		return mMessenger.getBinder();
	}
	
	/**
	 * Handle a message from the activity (EMClientHandler) in the service handler (EMMeterHandler's incoming handler).
	 * This identifies the information being sent so that the handler can run the accompanying code.
	 * @param msg , the request from the activity
	 * @return true if the message was handled
	 */
	boolean runMeterAction(Message msg) {
		boolean bReturn = true;
		// Codes 6 and 9 need the message itself for its replyTo, so they are handled here. Every
		// other code goes to the int overload, and a false return sends the message to Handler's
		// default handling.
		switch (msg.what) {
			// check accessibility
			case EMConstant.MSG_CHECK_ACCESSIBILITY_SERVICE_WITH_REPLY:
				checkAccessibilityService(msg);
				break;
			// check accessibility and handle the result
			case EMConstant.MSG_CHECK_ACCESSIBILITY_SERVICE_RESULT_OFF_WITH_REPLY:
				checkAccessibilityServiceHandleResult(msg);
				break;
			default:
				bReturn = runMeterAction(msg.what);
				break;
		}
		return bReturn;
	}

	/**
	 * Should receive, via the activity (EMClientHandler)'s sendMsgToMeterHandler function,
	 * a request for which action to run.
	 * @param aMeterAction , the request passed by the activity
	 * @return true if the action is known
	 */
	boolean runMeterAction(int aMeterAction) {
		// Known codes: 1 start, 2 start with alarm repeat, 3 stop, 4 remove notification, 5
		// upload, 11 reset, 12/13 test engine on/off. Any other code returns false.
		boolean bReturn = true;
		switch (aMeterAction) {
			case EMConstant.MSG_START_METER:
				startMeter();
				break;
			case EMConstant.MSG_START_METER_AUTO:
				startMeterAuto();
				break;
			case EMConstant.MSG_STOP_METER:
				stopMeter();
				break;
			case EMConstant.MSG_STOP_METER_NOTIFICATION:
				stopMeterNotification();
				break;
			case EMConstant.MSG_TRIGGER_UPLOAD:
				triggerUpload();
				break;
			case EMConstant.MSG_RESET_METER:
				resetMeter();
				break;
			case EMConstant.MSG_METER_BEGIN_TEST_ENGINE:
				beginTestEngine();
				break;
			case EMConstant.MSG_METER_END_TEST_ENGINE:
				endTestEngine();
				break;
			default:
				bReturn = false;
				break;
		}
		return bReturn;
	}
	
	void beginTestEngine() {
		EMGarvatecMasterUtils.setBoolValueByAppId(this, EMConstant.EXTRA_TEST_ENGINE_APP_ENABLED, true);
		// Stopping first drops auto mode and unbinds, so startMeter only rebinds and shows the
		// notification without scheduling the alarm.
		stopMeter();
		startMeter();
	}

	void endTestEngine() {
		EMGarvatecMasterUtils.setBoolValueByAppId(this, EMConstant.EXTRA_TEST_ENGINE_APP_ENABLED, false);
		stopMeter();
		// Restarts with alarm repeat; with the test-engine flag now false, auto mode ends up true.
		startMeterAuto();
	}

	
	/**
	 * This incoming handler should handle all messages from the activity (EMClientHandler)
	 * Avoid logic in this method and leave that to runMeterAction.
	 */
	class IncomingHandler extends Handler { // Handler of incoming messages from clients.
		@Override
		public void handleMessage(final Message msg) {
			if (!runMeterAction(msg))
				super.handleMessage(msg);
		}
	}

	/**
	 * Communicate with the service. We interact through EMCollectTrafficService.LocalBinder.
	 */
	private ServiceConnection mConnection = new ServiceConnection() {
		@Override
		public void onServiceConnected(ComponentName className, IBinder service) {
			EMCollectTrafficService.LocalBinder binder = (EMCollectTrafficService.LocalBinder) service;
			mService = binder.getService();
			mBound = true;
			updateMeterStatus();
		}
	
		@Override
		public void onServiceDisconnected(ComponentName arg0) {
			// Only mBound is cleared; the old mService reference stays until the next connection.
			mBound = false;
		}
	};
	
	////////////////////////////////////////
	////////////////////////////////////////
	////////////////SERVICES////////////////
	////////////////////////////////////////
	////////////////////////////////////////
	
	
	/**
	 * Start the Meter.
	 * Start the Notification in the top bar. 
	 * Do NOT start the alarm repeat
	 */
	void startMeter() {
		if (mBound)
			mService.startNotification();
		else {
			//TODO: Consider removing this. 
			if (!mBound) {
				Intent trafficService = new Intent(this.getApplicationContext(), EMCollectTrafficService.class);
				bindService(trafficService, mConnection, Context.BIND_AUTO_CREATE);
			}
		}
	
	}
	
	/**
	 * Start the Meter.
	 * Start the Notification in the top bar. 
	 * Start the alarm repeat
	 */
	void startMeterAuto() {
		// The registered flag is set on every call, even when the collector is not bound yet.
		EMGarvatecMasterUtils.setBoolValueByAppId(this.getApplicationContext(), EMConstant.EXTRA_USER_REGISTERED, true);
		if (mBound) {
			// Read before startNotification, so it reflects the state before this call. When the
			// timer already runs, the broadcast is not sent again.
			boolean isTimerStarted = EMCollectTrafficService.isCollectTrafficServiceRunningAuto();
			mService.startNotification();
			if (!isTimerStarted) {
				EMStartAlarmTimer.sendStartMeterBroadcast(this.getApplicationContext());
				// Auto mode is set true and then overwritten from the test-engine flag. While the
				// test engine is on, the alarm broadcast is still sent but auto mode ends up
				// false.
				EMCollectTrafficService.setCollectTrafficServiceAuto(true);
				
				if (EMGarvatecMasterUtils.getBoolValueByAppId(this.getApplicationContext(), EMConstant.EXTRA_TEST_ENGINE_APP_ENABLED, false)) { 
					EMCollectTrafficService.setCollectTrafficServiceAuto(false);
				}
				else {
					EMCollectTrafficService.setCollectTrafficServiceAuto(true);										
				}
			}
		}
		else {
			//TODO: Consider removing this. 
			if (!mBound) {
				// The unbound path binds and sends the broadcast without checking the test-engine
				// flag or whether the timer already runs.
				Intent trafficService = new Intent(this.getApplicationContext(), EMCollectTrafficService.class);
				bindService(trafficService, mConnection, Context.BIND_AUTO_CREATE);
				EMStartAlarmTimer.sendStartMeterBroadcast(this.getApplicationContext());
				EMCollectTrafficService.setCollectTrafficServiceAuto(true);
			}
		}
	}
	
	/**
	 * Stop the meter. 
	 * Basically if it is bound then stop it and set the associated boolean
	 */
	void stopMeter() {
		if (mBound) {
			// Alarm stop and config reset run while mService is still bound; the service is
			// stopped and unbound last. Afterwards mService keeps its reference but mBound is
			// false.
			EMCollectTrafficService.setCollectTrafficServiceAuto(false);
			EMStartAlarmTimer.stopService(mService); 
			mService.resetMeterConfig();
			mService.removeNotification();
			mService.stopSelf();
			doUnbindService();
		}
		else 
			EMCollectTrafficService.setCollectTrafficServiceAuto(false);
	}
	
	/**
	 * Remove the Notification
	 */
	void stopMeterNotification() {
		if (mBound)
			mService.removeNotification();
	}
	
	/**
	 * Start one upload if no upload is in progress
	 */
	void triggerUpload() {
		// While an upload is in progress the request is dropped, not queued.
		if (isMeterReadyToStartAndUploadCompleted())
			EMStartAlarmTimer.startOneUpload(this.getApplicationContext(), true);
	}
	
	/**
	 * Interpret the request from the activity and then code an appropriate response.
	 * Send the response back to the activity via replyAccessibilityService
	 * @param msg , the request from the activity
	 */
	void checkAccessibilityService(Message msg) {
		if (EMAccessibilityService.getAccessibilityService()) {
			replyAccessibilityService(msg, EMConstant.MSG_REPLY_ACCESSIBILITY_SERVICE_ON);
		}
		else {
			replyAccessibilityService(msg, EMConstant.MSG_REPLY_ACCESSIBILITY_SERVICE_OFF);
		}
	}
	
	/**
	 * Do the same as checkAccessibilityService but if the service is not available then result in showing a popup dialog to enable the accessibility service
	 * @param msg , the request from the activity
	 */
	void checkAccessibilityServiceHandleResult(Message msg) {
		if (EMAccessibilityService.getAccessibilityService()) {
			replyAccessibilityService(msg, EMConstant.MSG_CHECK_ACCESSIBILITY_SERVICE_RESULT_ON_WITH_REPLY);
		}
		else {
			replyAccessibilityService(msg, EMConstant.MSG_CHECK_ACCESSIBILITY_SERVICE_RESULT_OFF_WITH_REPLY);
		}
	}

	/**
	 * Reset the traffic data collection if no upload is in progress
	 */
	void resetMeter() {
		// Reset needs both no upload in progress and a bound collector; otherwise the request is
		// ignored.
		if (isMeterReadyToStartAndUploadCompleted()) 
			if (mBound)
				mService.resetCollection();
	}

	/**
	 * Check if the Accessibility Service is enabled and meter data collecting is running automatically
	 * If these are both true then this will return true, if at least one is not running then this will return false
	 * @return true if both the AccessibilityService and the CollectTrafficService are active
	 */
	boolean isMeterReadyToStart() {
		return (EMAccessibilityService.getAccessibilityService() && EMCollectTrafficService.isCollectTrafficServiceRunningAuto());
	}
	
	/**
	 * Check if an upload is in progress 
	 * @return true if there is no upload 
	 */
	boolean isMeterReadyToStartAndUploadCompleted() {
		return (!EMCollectTrafficService.isUploadInProgress());
	}
	
	/**
	 * Bind this Service to EMCollectTrafficService, belonging to the other service, so that information can be passed between them
	 */
	void doBindService() {
		if (!mBound) {
			Intent trafficService = new Intent(this.getApplicationContext(), EMCollectTrafficService.class);
			bindService(trafficService, mConnection, Context.BIND_AUTO_CREATE);
		}
	}
	
	/**
	 * Unbind this service from the EMCollectTrafficService
	 */
	void doUnbindService() {
		// mBound prevents a second unbindService on the same connection, which would throw
		// IllegalArgumentException.
		if (mBound) {
			unbindService(mConnection);
			mBound = false;
		}
	}
}
