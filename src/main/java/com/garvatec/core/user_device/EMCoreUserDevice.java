/*
 * Holds the device's identity in fields filled from two sources. load restores the id, phone
 * number, profile, sync data and meter flag from stored settings, while init reads the IMEI,
 * country and operator from the TelephonyManager. save writes back only the loaded group, so the
 * IMEI, country and operator live only in memory and are set only by init or setImei. setSyncData
 * is the only place the user device id changes. EMRestMethods reads all these fields for every
 * call.
 */
package com.garvatec.core.user_device;

import android.content.Context;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.garvatec.core.model.EMTActionItem;
import com.garvatec.core.model.EMTSyncData;
import com.garvatec.core.model.EMTUserProfile;
import com.garvatec.core.util.EMMasterUtil;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * The phone as the panel knows it: its registration, profile and last sync data (stored in the
 * core's settings by {@link #save()} and read back by {@link #load()}), and the facts that
 * {@link #init()} reads from the phone.
 */
public abstract class EMCoreUserDevice {

	private static final String KEY_USER_DEVICE_ID = "user_device_id";
	private static final String KEY_PROFILE = "user_profile";
	private static final String KEY_PHONE_NUMBER = "phone_number";
	private static final String KEY_SYNC_DATA = "sync_data";
	private static final String KEY_METER_RUNNING = "meter_running";

	/**
	 * Supplied by the subclass. Every settings access uses it, and EMRestMethods uses it to decide
	 * which activity gets the answer.
	 */
	protected Context context;

	/**
	 * "" means not registered; EMCoreActivity tests it with TextUtils.isEmpty.
	 */
	private String userDeviceId = "";
	private String imei = "";
	private String countryCode = "";
	private String operatorName = "";
	private String phoneNumber = "";
	private EMTUserProfile userProfile;
	private EMTSyncData syncData;
	private boolean meterRunning;

	/**
	 * Reads the stored device.
	 */
	public void load() {
		Gson gson = new Gson();
		userDeviceId = EMMasterUtil.getStringValue(context, KEY_USER_DEVICE_ID);
		phoneNumber = EMMasterUtil.getStringValue(context, KEY_PHONE_NUMBER);
		// A missing key reads as "", which Gson parses to null, so a profile or sync data that was
		// never saved loads as null.
		userProfile = gson.fromJson(EMMasterUtil.getStringValue(context, KEY_PROFILE), EMTUserProfile.class);
		syncData = gson.fromJson(EMMasterUtil.getStringValue(context, KEY_SYNC_DATA), EMTSyncData.class);
		// save writes "true" or "false", so any other stored text, including a missing key, means
		// the meter is stopped.
		meterRunning = "true".equals(EMMasterUtil.getStringValue(context, KEY_METER_RUNNING));
	}

	/**
	 * Reads the phone: its IMEI (a stored IMEI_DEBUG wins; an unreadable one is ""), the country
	 * of the SIM (else of the locale) and the operator's name.
	 */
	public void init() {
		TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		// A non-empty stored IMEI_DEBUG is used instead of the phone's IMEI.
		imei = EMMasterUtil.getStringValue(context, "IMEI_DEBUG");
		if (TextUtils.isEmpty(imei)) {
			try {
				imei = tm.getImei();
			} catch (RuntimeException e) {
				imei = null;
			}
		}
		if (imei == null) imei = "";
		String country = tm.getSimCountryIso();
		if (TextUtils.isEmpty(country)) country = Locale.getDefault().getCountry();
		// Upper-cased with Locale.US so the result is the same under every default locale. For
		// example, "de" becomes "DE", the form that getBcgGermanyStringResId compares with.
		countryCode = country == null ? "" : country.toUpperCase(Locale.US);
		operatorName = tm.getSimOperatorName();
		// Falls back to the network operator when the SIM reports no name.
		if (TextUtils.isEmpty(operatorName)) operatorName = tm.getNetworkOperatorName();
	}

	/**
	 * Stores the device, so that the next {@link #load()} reads it back.
	 */
	public void save() {
		Gson gson = new Gson();
		EMMasterUtil.setStringValue(context, KEY_USER_DEVICE_ID, userDeviceId);
		EMMasterUtil.setStringValue(context, KEY_PHONE_NUMBER, phoneNumber);
		// A null profile or null sync data is written as "null", which Gson reads back as null.
		EMMasterUtil.setStringValue(context, KEY_PROFILE, gson.toJson(userProfile));
		EMMasterUtil.setStringValue(context, KEY_SYNC_DATA, gson.toJson(syncData));
		EMMasterUtil.setStringValue(context, KEY_METER_RUNNING, String.valueOf(meterRunning));
	}

	public Context getContext() {
		return context;
	}

	public String getUserDeviceId() {
		return userDeviceId;
	}

	public String getImei() {
		return imei;
	}

	public void setImei(String imei) {
		this.imei = imei;
	}

	public String getCountryCode() {
		return countryCode;
	}

	public String getCommonOperatorName() {
		return operatorName;
	}

	public String getPhoneNumber() {
		return phoneNumber;
	}

	public void setPhoneNumber(String phoneNumber) {
		this.phoneNumber = phoneNumber;
	}

	public EMTUserProfile getUserProfile() {
		return userProfile;
	}

	public void setUserProfile(EMTUserProfile userProfile) {
		this.userProfile = userProfile;
	}

	public EMTSyncData getSyncData() {
		// Created lazily so callers never get null. The empty object is kept, and the next save
		// stores it.
		if (syncData == null) syncData = new EMTSyncData();
		return syncData;
	}

	/**
	 * Takes the answer of a sync in place: a user device id that it carries registers the device.
	 */
	public void setSyncData(EMTSyncData data) {
		syncData = data;
		// An answer without an id keeps the current one, so a sync that omits it does not
		// unregister the device.
		if (!TextUtils.isEmpty(data.userDeviceId)) userDeviceId = data.userDeviceId;
	}

	public List<EMTActionItem> getActionItems() {
		List<EMTActionItem> items = getSyncData().actionItems;
		// The new empty list is not stored, so adding to it changes nothing.
		return items == null ? new ArrayList<EMTActionItem>() : items;
	}

	/**
	 * @return the reward mode of the last sync, 0 when there is none
	 */
	public int getRewardModeInt() {
		try {
			// For example, "2" gives 2, while null or "abc" throw NumberFormatException and give
			// 0.
			return Integer.parseInt(getSyncData().rewardMode);
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	public String getPointBoosterStatus() {
		return "0";
	}

	public boolean isMeterRunning() {
		return meterRunning;
	}

	public void setMeterRunning(boolean meterRunning) {
		this.meterRunning = meterRunning;
	}
}
