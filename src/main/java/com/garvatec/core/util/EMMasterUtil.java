/*
 * Wraps one private SharedPreferences file shared by every stored setting of the core, so keys
 * from EMConfigSettings, EMCoreActivity and EMCoreUserDevice must not collide. It also shows
 * toasts and dialogs, hides the keyboard, and picks country-specific string resources.
 */
package com.garvatec.core.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import com.garvatec.core.R;
import com.garvatec.core.activity.EMCoreActivity;
import com.garvatec.core.model.EMTActionItem;
import com.garvatec.core.user_device.EMCoreUserDevice;

/**
 * The core's helpers: stored settings, messages and small dialogs.
 */
public class EMMasterUtil {

	private static final String PREFS = "garvatec_core";

	private static SharedPreferences getPrefs(Context ctx) {
		// MODE_PRIVATE makes the file readable by this app only.
		return ctx.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
	}

	public static void setStringValue(Context ctx, String key, String value) {
		// apply updates the in-memory values at once and writes to disk in the background, so a
		// read right after this sees the new value.
		getPrefs(ctx).edit().putString(key, value).apply();
	}

	/**
	 * Same as setStringValue, under a second name.
	 */
	public static void setKeyValue(Context ctx, String key, String value) {
		setStringValue(ctx, key, value);
	}

	/**
	 * @return the stored string, "" when there is none
	 */
	public static String getStringValue(Context ctx, String key) {
		return getPrefs(ctx).getString(key, "");
	}

	public static boolean getBoolValue(Context ctx, String key, boolean defValue) {
		return getPrefs(ctx).getBoolean(key, defValue);
	}

	public static void showMessage(Context ctx, String msg) {
		Toast.makeText(ctx, msg, Toast.LENGTH_LONG).show();
	}

	public static void hideKeyboard(Activity activity, View view) {
		InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
		if (imm != null) imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
	}

	/**
	 * Showing a dialog for a null or finishing activity would fail, so callers check this first.
	 */
	public static boolean isValidActivity(Activity activity) {
		return activity != null && !activity.isFinishing();
	}

	/**
	 * Tells the user that the phone is registered. Its button runs the listener, which starts the
	 * meter steps.
	 */
	public static void reportRegistrationMeter(Activity activity, EMCoreUserDevice device,
			DialogInterface.OnClickListener onClick) {
		if (!isValidActivity(activity)) return;
		// The dialog is not cancelable, so it closes only through OK and the listener always runs.
		new AlertDialog.Builder(activity)
				.setTitle(R.string.registered_title)
				.setMessage(R.string.registered_msg)
				.setCancelable(false)
				.setPositiveButton(R.string.ok, onClick)
				.show();
	}

	/**
	 * Tells the user how many surveys and rewards the last sync made available; nothing when none.
	 */
	public static void showAvailableReward(EMCoreActivity activity) {
		int surveys = 0;
		int rewards = 0;
		for (EMTActionItem item : activity.getUserDevice().getActionItems()) {
			// Every item that is not a survey counts as a reward. For example, two surveys and one
			// reward format available_rewards with 2 and 1.
			if (item.isSurvey()) surveys++;
			else rewards++;
		}
		if (surveys + rewards > 0) {
			showMessage(activity, activity.getString(R.string.available_rewards, surveys, rewards));
		}
	}

	/**
	 * @return the Germany-specific variant of the welcome or rewards text for DE, else resId
	 */
	public static int getBcgGermanyStringResId(Context ctx, int resId, String country) {
		if ("DE".equals(country)) {
			// Only an exact "DE" matches. EMCoreUserDevice.init upper-cases its country code, so
			// "de" from the SIM arrives as "DE". Other resIds and other countries come back
			// unchanged.
			if (resId == R.string.reg_welcome) return R.string.reg_welcome_de;
			if (resId == R.string.register_rewards) return R.string.register_rewards_de;
		}
		return resId;
	}
}
