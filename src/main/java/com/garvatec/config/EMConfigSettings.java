/*
 * Keeps two strings in the core's stored settings, the REST base URL and the user name, through
 * EMMasterUtil. It also switches the process locale and the app's resources to a language. The
 * getters return "" until a value has been set, because EMMasterUtil.getStringValue defaults to
 * "".
 */
package com.garvatec.config;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;

import com.garvatec.core.util.EMMasterUtil;

import java.util.Locale;

/**
 * The core's settings: the language of the app's resources, and the base URL and user name that the
 * REST calls use.
 */
public class EMConfigSettings {

	public static final String KEY_CONFIG_BASE_URL = "KEY_CONFIG_BASE_URL";
	public static final String KEY_CONFIG_USER_NAME = "KEY_CONFIG_USER_NAME";

	/**
	 * Switches the app's resources to the given language.
	 */
	public static void setLanguage(Context ctx, String lang) {
		// For example, "de" gives a locale with a language only and no country.
		Locale locale = new Locale(lang);
		// This changes the JVM-wide default locale as well, so later String.format calls and case
		// conversions use it.
		Locale.setDefault(locale);
		Resources res = ctx.getResources();
		// A copy is edited and then handed to updateConfiguration, so the current Configuration
		// object stays untouched until then.
		Configuration config = new Configuration(res.getConfiguration());
		config.setLocale(locale);
		res.updateConfiguration(config, res.getDisplayMetrics());
	}

	public static String getBaseUrl(Context ctx) {
		return EMMasterUtil.getStringValue(ctx, KEY_CONFIG_BASE_URL);
	}

	public static void setBaseUrl(Context ctx, String url) {
		EMMasterUtil.setStringValue(ctx, KEY_CONFIG_BASE_URL, url);
	}

	public static String getUserName(Context ctx) {
		return EMMasterUtil.getStringValue(ctx, KEY_CONFIG_USER_NAME);
	}

	public static void setUserName(Context ctx, String userName) {
		EMMasterUtil.setStringValue(ctx, KEY_CONFIG_USER_NAME, userName);
	}
}
