/*
 * Gathers one device snapshot: Wi-Fi, time zone, cell location, screen and CPU fields on top of
 * the inherited device information, plus lists of apps, pings, foreground apps, calls, logs,
 * features and browser history. The constructor makes every list non-null, and setToNull empties
 * them so the container can be refilled.
 */
package com.lannelix.embeemeter.model;

import com.lannelix.embeemeter.EMGlobalVars;

import java.util.ArrayList;
import java.util.List;

public class EMTDeviceInfoContainer extends EMTDeviceInformation {
    
    public String mSSID;
    public String mBSSID;
    public String mIsWifiAvailable;
    public String mTimeZone;
    public EMCellLocation mCellLocation;
    public boolean mScreenOn;
    
    public EMTCpuUsage mCpuUsage;

    public List<EMInstalledAppInfo> mListAppsInstalled;
    public List<EMTPingInfo> mListPingInfo;
    public List<EMForegroundApp> mListForegroundAppEachSecond;
    
    public List<EMTPhoneCallData> mListPhoneCalls;
    public List<EMTInternalLog> mListLogs;
    public List<String> mFeaturesList;
    public List<EMTBrowserHist> mBrowserHistory;
    
    public EMTDeviceInfoContainer() {
        if (null == mListAppsInstalled) mListAppsInstalled = new ArrayList<EMInstalledAppInfo>();
        
        if (null == mListPingInfo) mListPingInfo = new ArrayList<EMTPingInfo>();
        // Unlike the other lists, this is not a new list but a reference to the shared global
        // list. Entries added through either reference appear in both, and the field stays null if
        // the global list is null.
        if (null == mListForegroundAppEachSecond) mListForegroundAppEachSecond = EMGlobalVars.mListForegroundAppEachSecond;
        
        if (null == mListPhoneCalls) mListPhoneCalls = new ArrayList<EMTPhoneCallData>();
        if (null == mListLogs) mListLogs = new ArrayList<EMTInternalLog>();
        if (null == mFeaturesList) mFeaturesList = new ArrayList<String>();
        if (null == mBrowserHistory) mBrowserHistory = new ArrayList<EMTBrowserHist>();
    }
    
    public void setToNull() {
        mListAppsInstalled.clear();
        mListPingInfo.clear();
        // Setting only this reference to null, instead of clearing it, leaves the shared global
        // list's contents untouched. Afterwards this field is null, so readers must check for null
        // before the constructor's list is used again.
        mListForegroundAppEachSecond = null;
        
        mListPhoneCalls.clear();
        mListLogs.clear();
        mFeaturesList.clear();
        mBrowserHistory.clear();
    }   
}
