/*
 * Holds the core's shared constants and decides which REST methods EMRestMethods treats as
 * background calls, whose answers never reach the activity.
 */
package com.garvatec.constants;

/**
 * Constants of the core library. The app's EMConstant extends this class.
 */
public class EMCoreConstant {

	public static final boolean DEBUG = false;

	/**
	 * A background method's answer changes no screen: client log messages and the meter's upload.
	 */
	public static boolean isBackgroundMethod(String method) {
		// The match is exact and case-sensitive, so any other method name, including null, is a
		// foreground method.
		return "log_client_message".equals(method) || "upload_data".equals(method);
	}
}
