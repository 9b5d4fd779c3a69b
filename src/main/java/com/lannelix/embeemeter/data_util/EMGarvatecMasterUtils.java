package com.lannelix.embeemeter.data_util;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;

import com.garvatec.core.util.EMMasterUtil;
import com.garvatec.core.view.EMCoreRootView;
import com.lannelix.embeemeter.EMActivity;
import com.lannelix.embeemeter.EMConstant;
import com.lannelix.embeemeter.R;

/**
 * App-side helpers: panel user names, point booster status texts, number parsing and settings.
 */
public class EMGarvatecMasterUtils {

	/**
	 * @return the panel user name for the country code (case-insensitive), USERNAME_BCG by default
	 */
	public static String getUserName(String country) {
		if ("DE".equalsIgnoreCase(country)) {
			return EMConstant.USERNAME_BCG_DEU;
		} else if ("PH".equalsIgnoreCase(country)) {
			return EMConstant.USERNAME_BCG_PHL;
		} else if ("CA".equalsIgnoreCase(country)) {
			return EMConstant.USERNAME_BCG_CAN;
		}
		return EMConstant.USERNAME_BCG;
	}

	/**
	 * @return the bonus score rounded to a whole number within the gauge range, the minimum when
	 * the score is not a number
	 */
	public static String convertStringToPointBoosterStatus(String score) {
		float min = Float.parseFloat(EMConstant.minGaugeRange);
		float value;
		try {
			value = Float.parseFloat(score);
		} catch (NumberFormatException | NullPointerException e) {
			value = min;
		}
		// also catches NaN
		if (!(value >= min)) value = min;
		if (value > EMConstant.maxGaugeRangeFloat) value = EMConstant.maxGaugeRangeFloat;
		return String.valueOf(Math.round(value));
	}

	/**
	 * @return the gauge's centre text for the status
	 */
	public static String getPointBoosterStatusString(Activity activity, String status) {
		return activity.getString(R.string.point_booster_status, status);
	}

	/**
	 * @return the gauge tick label for the level, e.g. "3x"
	 */
	public static String getPointBoosterStatusBackgroundString(String level) {
		return level + "x";
	}

	/**
	 * @return the number, 0 when the string is not one
	 */
	public static float isValidFloat(String value) {
		try {
			float f = Float.parseFloat(value);
			return Float.isNaN(f) ? 0 : f;
		} catch (NumberFormatException | NullPointerException e) {
			return 0;
		}
	}

	/**
	 * @return the number, 0 when the string is not one
	 */
	public static int isValidInteger(String value) {
		try {
			return Integer.parseInt(value);
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	public static boolean isValidActivity(Activity activity) {
		return EMMasterUtil.isValidActivity(activity);
	}

	public static void showMessage(Context ctx, String msg) {
		EMMasterUtil.showMessage(ctx, msg);
	}

	/**
	 * Dismisses the dialog if it is showing and the activity is still valid.
	 */
	public static void closeAlertDialog(Activity activity, Dialog dialog) {
		if (dialog != null && dialog.isShowing() && isValidActivity(activity)) {
			dialog.dismiss();
		}
	}

	/**
	 * Reads a boolean from the app's own preferences (named by the package).
	 */
	public static boolean getBoolValueByAppId(Context ctx, String key, boolean def) {
		return ctx.getSharedPreferences(ctx.getPackageName(), Context.MODE_PRIVATE).getBoolean(key, def);
	}

	public static void setBoolValueByAppId(Context ctx, String key, boolean value) {
		ctx.getSharedPreferences(ctx.getPackageName(), Context.MODE_PRIVATE).edit().putBoolean(key, value).apply();
	}

	/**
	 * @return the stored core setting, "" when there is none
	 */
	public static String getKeyValue(Context ctx, String key) {
		return EMMasterUtil.getStringValue(ctx, key);
	}

	/**
	 * Sets the device's meter flag from the accessibility state, so that the agent button stops a
	 * running meter, and refreshes the main screen if it is the current view.
	 */
	public static void updateMeterStatus(EMActivity activity) {
		if (activity == null || activity.isFinishing()) return;
		activity.getUserDevice().setMeterRunning(activity.getServiceHandler().areMeterStepsCompleted());
		activity.getUserDevice().save();
		if (activity.getCurrentView() instanceof EMCoreRootView) {
			((EMCoreRootView) activity.getCurrentView()).showHomeView();
		}
	}
}
