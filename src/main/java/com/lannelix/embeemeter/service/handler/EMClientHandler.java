package com.lannelix.embeemeter.service.handler;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.text.TextUtils;

import com.garvatec.core.rest.EMRestMethods;
import com.lannelix.embeemeter.EMActivity;
import com.lannelix.embeemeter.EMConstant;
import com.lannelix.embeemeter.data_util.EMGarvatecMasterUtils;

/**
 * Activity-side end of a Messenger exchange with EMMeterHandler. Requests go out as bare 'what'
 * codes, and replies come back to ClientIncomingHandler, which records whether accessibility is
 * enabled.
 */
public class EMClientHandler {
	public final static String TAG = "EMClientHandler";
	// Messenger to the EMMeterHandler service
	Messenger mService = null;
	boolean mBound;
	
	// The activity where we show these results
	EMActivity mContext;
	
	/**
	 * Static, so the flag is shared by every instance. The constructor resets it to false, so a
	 * new handler reports disabled until the service replies with 7 or 10.
	 */
	private static boolean isAccessibiliyEnabled;
	// If the results coming in from the phone are leading to the end of this asynchronous action...
	private boolean onConnectedShowActivityResult = false;
	
	/**
	 * Class for interacting with the main interface of the service.
	 */
	private ServiceConnection mConnection = new ServiceConnection() {
		@Override
		public void onServiceConnected(ComponentName className, IBinder service) {
			// This is called when the connection with the service has been
			// established, giving us the messenger we can use to talk to it
			mService = new Messenger(service);
			mBound = true;
			// No check is sent when the user device id is empty; the flag then keeps its last
			// value.
			if (!TextUtils.isEmpty(mContext.getUserDevice().getUserDeviceId())) {
				// Code 9 asks for the reply pair 10/9, which drives the follow-up screens; code 6
				// asks for 7/8, which only update status. The flag is cleared so later reconnects
				// send a plain check.
				if (onConnectedShowActivityResult) {
					// check accessibility and handle the result
					sendMsgToMeterHandler(EMConstant.MSG_CHECK_ACCESSIBILITY_SERVICE_RESULT_OFF_WITH_REPLY);
					onConnectedShowActivityResult = false;
				}
				else {
					// check accessibility
					sendMsgToMeterHandler(EMConstant.MSG_CHECK_ACCESSIBILITY_SERVICE_WITH_REPLY);
				}
			}
		}
		
		@Override
		public void onServiceDisconnected(ComponentName className) {
			// This is called when the connection with the service has been
			// unexpectedly disconnected -- that is, its process crashed.
			mContext.unbindService(mConnection);
			mService = null;
			mBound = false;
		}
	};
	
	/** Constructor of EMClientHandler
	 * @param aContext , the activity where the results are shown
	 */
	public EMClientHandler(EMActivity aContext) {
		mContext = aContext;
		isAccessibiliyEnabled = false;
		onConnectedShowActivityResult = false;
	}
	
	public void onStart() {
		// Bind to the service
		if (!mBound) doBindService();
	}
	
	public void onResume() {
	}
	
	public synchronized boolean isAccessibiliyEnabled() {
		return isAccessibiliyEnabled;
	}
	
	public synchronized boolean setAccessibilityEnabled(
			boolean aAccessibilityEnabled) {
		isAccessibiliyEnabled = aAccessibilityEnabled;
		return aAccessibilityEnabled;
	}
	
	public void onStop() {
		releaseEverything();
	}
	
	public void unBind() {
		releaseEverything();
	}
	
	private void releaseEverything() {
		doUnbindService();
	}
	
	public void sendMsgToMeterHandler(int aMsgToSend) {
		// Before onServiceConnected or after unbinding, requests are dropped silently; nothing is
		// queued.
		if (mService == null) return;
		// Create and send a message to the service, using a supported 'what'
		// value
		Message msg = Message.obtain(null, aMsgToSend, 0, 0);
		// Without replyTo the service has nowhere to send codes 7 to 10, and the flag never
		// changes.
		msg.replyTo = mMessenger;
		try {
			mService.send(msg);
		}
		catch (RemoteException e) {
		}
	}
	
	/** Handler of incoming messages from the service
	 * To handle the service's responses
	 */
	final Messenger mMessenger = new Messenger(new ClientIncomingHandler());
	class ClientIncomingHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			// Reply codes mirror EMMeterHandler's checks: 7/8 answer request 6, and 10/9 answer
			// request 9. Case 9 here is a reply, while the same number sent out is a request.
			switch (msg.what) {
				// accessibility service is disabled
				case EMConstant.MSG_REPLY_ACCESSIBILITY_SERVICE_OFF: {
					setAccessibilityEnabled(false);
					EMGarvatecMasterUtils.updateMeterStatus(mContext);
					break;
				}
				// accessibility service is enabled
				case EMConstant.MSG_REPLY_ACCESSIBILITY_SERVICE_ON: {
					setAccessibilityEnabled(true);
					EMGarvatecMasterUtils.updateMeterStatus(mContext);
					// Enabled on a plain check also starts the meter with alarm repeat (code 2).
					startMeterAuto();
					break;
				}
				// still disabled after the user was sent to enable it
				case EMConstant.MSG_CHECK_ACCESSIBILITY_SERVICE_RESULT_OFF_WITH_REPLY: {
					setAccessibilityEnabled(false);
					EMGarvatecMasterUtils.updateMeterStatus(mContext);
					mContext.getPointBoosterController().showAccessibilityMessageAreYouSure();
					break;
				}
				// enabled after the user was sent to enable it
				case EMConstant.MSG_CHECK_ACCESSIBILITY_SERVICE_RESULT_ON_WITH_REPLY: {
					setAccessibilityEnabled(true);
					EMGarvatecMasterUtils.updateMeterStatus(mContext);
					mContext.getPointBoosterController().showOverview();
					break;
				}
				default:
					super.handleMessage(msg);
			}
		}
	}
	
	public void handleAccessibilityOnActivityResult() {
		// Takes effect only at the next onServiceConnected; while already bound, nothing is sent
		// until a rebind.
		onConnectedShowActivityResult  = true;
	}
	
	public void stopMeterNotification() {
		sendMsgToMeterHandler(EMConstant.MSG_STOP_METER_NOTIFICATION);
	}
	
	public void startMeterNotification() {
		sendMsgToMeterHandler(EMConstant.MSG_START_METER);
	}
	
	public void stopMeter() {
		sendMsgToMeterHandler(EMConstant.MSG_STOP_METER);
	}
	
	public void startMeterAuto() {
		sendMsgToMeterHandler(EMConstant.MSG_START_METER_AUTO);
	}
	
	/**
	 * Check whether the meter setup is complete.
	 * @return true if the accessibility service is enabled - false otherwise
	 */
	public boolean areMeterStepsCompleted() {
		return isAccessibiliyEnabled();
	}

	
	/**
	 * If the accessibility service is not enabled, then show the message to start the meter setup process
	 */
	public void completeMeterSetup() {
		if (!isAccessibiliyEnabled()) {
			mContext.getPointBoosterController().showAccessibilityMessage();
		}
	}
	
	/**
	 * Bind this Activity to EMMeterHandler, the service, so that information can be passed between them
	 */
	void doBindService() {
		// mBound is set from the request, so a stop before onServiceConnected still unbinds
		mBound = mContext.bindService(
				new Intent(mContext, EMMeterHandler.class),
				mConnection,
				Context.BIND_AUTO_CREATE);
	}

	/**
	 * Unbind this activity from the service
	 */
	void doUnbindService() {
		// mBound prevents unbinding a connection twice, which makes unbindService throw
		// IllegalArgumentException.
		if (mBound) {
			mContext.unbindService(mConnection);
			mService = null;
			mBound = false;
		}
	}
	
	public void stepsToEnableMeterRegister() {
		stepsToEnableMeter();
	}
	
	/**
	 * Start the Meter steps here:
	 * If the Accessibility is not enabled, show the message to enable it
	 * Otherwise start the Meter automatically
	 * and sync the user device
	 */
	public void stepsToEnableMeter() {
		// Without accessibility only the prompt is shown; startMeterAuto and the sync are skipped.
		if (!isAccessibiliyEnabled()) {
				mContext.getPointBoosterController().showAccessibilityMessage();
				return;
		}

			startMeterAuto();
			EMRestMethods.sync(mContext.getUserDevice());
	}

	/**
	 * Stop the Meter
	 */
	void stepsToStopMeter() {
		stopMeter();
	}

}
