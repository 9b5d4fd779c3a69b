/*
 * Logs how closely per-app traffic adds up to the device-wide totals over one collection window.
 * compareBytesReport takes each device total as end minus start, sums each app's own end minus
 * start, and logs the gap and its percentage for sent and received bytes, plus the window length.
 * The constructor does nothing; the static method holds the whole report.
 */
package com.lannelix.embeemeter;

import android.util.Log;

import com.lannelix.embeemeter.model.EMInstalledAppInfo;
import com.lannelix.embeemeter.model.EMTDeviceInfoContainer;

import java.util.HashSet;
import java.util.Set;

public class EMInternalLogReport {
	
	private static final String TAG = "EMInternalLogReport";
	
	public EMInternalLogReport(EMTDeviceInfoContainer aDeviceInfoContainer){

	}


	
	public static void compareBytesReport(EMTDeviceInfoContainer aDeviceInfoContainer){
		
		long txBytesAC = 0; //accumulative using app info
		long txBytesDC = aDeviceInfoContainer.mEndTxBytes - aDeviceInfoContainer.mStartTxBytes;
		long txBytesDiff;
		double txDiffPerc;

		long rxBytesAC = 0;
		long rxBytesDC = aDeviceInfoContainer.mEndRxBytes - aDeviceInfoContainer.mStartRxBytes;
		long rxBytesDiff;
		double rxDiffPerc;

		
		long timeTotal = aDeviceInfoContainer.mEndTimeStamp - aDeviceInfoContainer.mStartTimeStamp;
		
		
		//set to ignore duplicate uids
		Set<Integer> uidsAlreadyAdded = new HashSet<Integer>();
		
		// if there is no duplicate, sum the value together (txBytesAC)
		for(EMInstalledAppInfo appInfo : aDeviceInfoContainer.mListAppsInstalled){
			
			boolean txBytesValid = false;
			// A count of 0 or -1 at either end makes that direction invalid, and an app is summed
			// only if both its sent and received counts are valid.
			if (appInfo.startTxBytes != 0 && appInfo.startTxBytes != -1 && 
					appInfo.endTxBytes != 0 && appInfo.endTxBytes != -1 ) {
				txBytesValid = true;
			}
			
			boolean rxBytesValid = false;
			if (appInfo.startRxBytes != 0 && appInfo.startRxBytes != -1 && 
					appInfo.endRxBytes != 0 && appInfo.endRxBytes != -1) {
				rxBytesValid = true;
			}
			
			boolean byteEntryValid = false;
			// Only the first valid entry for a uid is summed. An invalid entry does not record its
			// uid, so a later valid entry with the same uid still counts.
			if(!uidsAlreadyAdded.contains(appInfo.uid) && txBytesValid && rxBytesValid){
				byteEntryValid = true;
			}
			
			if(byteEntryValid){
				uidsAlreadyAdded.add(appInfo.uid);
				
				long txBytes = appInfo.endTxBytes - appInfo.startTxBytes;
				long rxBytes = appInfo.endRxBytes - appInfo.startRxBytes;
				
				txBytesAC += txBytes;
				rxBytesAC += rxBytes;
			}
			
			
		}

		Log.d(TAG, "txBytesDC: " + txBytesDC );
		Log.d(TAG, "txBytesAC: " + txBytesAC );
		txBytesDiff = txBytesDC - txBytesAC;
		Log.d(TAG, "txBytesDiff: " + txBytesDiff );
		// For example, a device total of 1000 with an app sum of 900 gives a diff of 100 and 10
		// percent. A zero device total skips the percentage line.
		if (txBytesDC != 0) {
			txDiffPerc = (100d * txBytesDiff / txBytesDC);
			Log.d(TAG, "txDiffPerc: " + txDiffPerc );
		}
		
		
		Log.d(TAG, "timeTotal: " + timeTotal );
		
		
		Log.d(TAG, "rxBytesDC: " + rxBytesDC );
		Log.d(TAG, "rxBytesAC: " + rxBytesAC );
		// The diff turns negative when the apps together report more than the device total.
		rxBytesDiff = rxBytesDC - rxBytesAC;
		Log.d(TAG, "rxBytesDiff: " + rxBytesDiff );
		if (rxBytesDC != 0) {
			rxDiffPerc = (100d * rxBytesDiff / rxBytesDC);
			Log.d(TAG, "rxDiffPerc: " + rxDiffPerc );
		}
		
	}
	
}
