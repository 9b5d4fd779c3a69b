package com.lannelix.embeemeter;

import com.garvatec.constants.EMCoreConstant;

/**
 * Gathers shared constants for the meter: intent extra keys and their values, numbered message
 * codes, gauge range, timing defaults, notification and request ids, log tags, debug switches,
 * server base addresses, panel user names, call type labels and an upload method name. It extends
 * the core constant class, so callers reach both sets through this one name.
 */
public class EMConstant extends EMCoreConstant {

	/**
	 * Keys under which intent extras are stored; START_COLLECTING_BYTES and END_COLLECTING_BYTES
	 * serve as values for EXTRA_COLLECT_BYTES, as EMDemoNotification shows.
	 */
	public static final String EXTRA_METER_ACTION = "METER_ACTION";  
	public static final String EXTRA_TIME_DELAY = "Time_Delay";
	public static final String EXTRA_SHOW_NOTIFICATIONS = "EXTRA_SHOW_NOTIFICATIONS";
	public static final String EXTRA_SHOW_POPUPS = "EXTRA_SHOW_POPUPS";
	public static final String EXTRA_USER_REGISTERED = "EXTRA_USER_REGISTERED";
	public static final String EXTRA_COLLECT_BYTES = "COLLECT_BYTES";
	public static final String START_COLLECTING_BYTES = "START_COLLECTING_BYTES";
	public static final String END_COLLECTING_BYTES = "END_COLLECTING_BYTES";
	public static final String EXTRA_RESET_EACH_COLLECTION = "EXTRA_RESET_EACH_COLLECTION";
	public static final String EXTRA_TEST_ENGINE_APP_ENABLED = "EXTRA_TEST_ENGINE_APP_ENABLED";
	public static final String KEY_LAST_UPLOAD_TIME = "last_upload_time";
	
	/**
	 * Each message code is a distinct integer from 1 to 13, so a new code needs an unused value.
	 */
	public static final int MSG_START_METER = 1;		//Start data capture
	public static final int MSG_START_METER_AUTO = 2;
	public static final int MSG_STOP_METER = 3;			//Pause
	public static final int MSG_STOP_METER_NOTIFICATION = 4;
	public static final int MSG_TRIGGER_UPLOAD = 5;
	public static final int MSG_CHECK_ACCESSIBILITY_SERVICE_WITH_REPLY = 6;
	public static final int MSG_REPLY_ACCESSIBILITY_SERVICE_ON = 7;
	public static final int MSG_REPLY_ACCESSIBILITY_SERVICE_OFF = 8;
	public static final int MSG_CHECK_ACCESSIBILITY_SERVICE_RESULT_OFF_WITH_REPLY = 9;
	public static final int MSG_CHECK_ACCESSIBILITY_SERVICE_RESULT_ON_WITH_REPLY = 10;
	public static final int MSG_RESET_METER = 11;
	public static final int MSG_METER_BEGIN_TEST_ENGINE = 12;
	public static final int MSG_METER_END_TEST_ENGINE = 13;
	/**
	 * The upper bound appears both as a string and as a float, so maxGaugeRange and
	 * maxGaugeRangeFloat must be changed together.
	 */
	public static final String minGaugeRange = "0"; 
	public static final String maxGaugeRange = "6"; 
	public static final float maxGaugeRangeFloat = 6; 
	/**
	 * 600000 milliseconds is ten minutes.
	 */
	public static final long DEFAULT_TIMEDELAY = 600000;
	public static final int DEFAULT_SAMPLE_TIME = 30; 
	public static final int DEFAULT_CURRENT_SECOND = -1; 
	public static final long GPS_MIN_DISTANCE_CHANGE_FOR_UPDATES = 10; // 10 meters
	/**
	 * Evaluates to 600000, the same as DEFAULT_TIMEDELAY, but the two are separate constants, so
	 * changing one leaves the other as it is.
	 */
	public static final long GPS_MIN_TIME_BW_UPDATES = 1000 * 60 * 10; // 10 minutes

	
	public static final int SURVEY_NOTIFICATION_ID = 171734;
	
	/**
	 * The start and end request codes differ, so pending intents built for each do not overwrite
	 * one another.
	 */
	public static final int REQUESTCODE_START_COLLECTING_BYTES = 173417;
	public static final int REQUESTCODE_END_COLLECTING_BYTES = 341734;
	
	/**
	 * Named after the traffic service, but any class that uses this constant logs under that tag.
	 */
	public static final String TAG = "EMCollectTrafficService";
	public static final String TAG_RUNNING_APPS = "EMRUNNINGAPPS";
	
	public static final int ACCESSIBILITY_RESULT = 7745;
	
	/**
	 * String values that pair with the test engine and user registration extras above.
	 */
	public static final String VALUE_ENABLE_TESTENGINE = "VALUE_ENABLE_TESTENGINE";
	public static final String VALUE_DISABLE_TESTENGINE = "VALUE_DISABLE_TESTENGINE";
	public static final String VALUE_USER_REGISTERED = "VALUE_USER_REGISTERED";
	public static final String VALUE_USER_NOT_REGISTERED = "VALUE_USER_NOT_REGISTERED";
	
	// Debugging
	public static final boolean DEBUG_DATABASE = false;
	/**
	 * All debug switches are off; the extra debugging they guard runs only when one is set to
	 * true.
	 */
	public static final boolean DEBUG_DATABASE_APPUPDATE = false;
	public static final boolean DEBUG_UPLOAD = false;
	public static final boolean DEBUG_GPS = false;
	public static final boolean DEBUG_LOG_REPORT = false;
	public static final boolean DEBUG_DATA = false;
	
	/**
	 * getBaseUrl in EMConstantFlavor picks among the production addresses by country code.
	 */
	public static final String URL_BCG_PROD_EU = "https://eu.cloud-host.example/panel/mpm/";
	public static final String URL_BCG_QA_LANNELIX = "https://www.pay-host.example/panelqa/mpm/";
	public static final String URL_BCG_PROD_LANNELIX = "https://www.pay-host.example/panel/mpm/";
	public static final String URL_BCG_QA_US2 = "https://us2.cloud-host.example/panelqa/mpm/";
	public static final String URL_BCG_US2 = "https://us2.cloud-host.example/panel/mpm/";

	/**
	 * A default panel user name plus country-suffixed variants.
	 */
	public static final String USERNAME_BCG = "PANEL";
	public static final String USERNAME_BCG_DEU = "PANEL_DEU";
	public static final String USERNAME_BCG_PHL = "PANEL_PHL";
	public static final String USERNAME_BCG_CAN = "PANEL_CAN";
	public static final String CALL_TYPE_OUTGOING = "OUTGOING";
	public static final String CALL_TYPE_INCOMING = "INCOMING";
	public static final String CALL_TYPE_MISSED = "MISSED";
	
	public static final String METHOD_UPLOAD_DATA = "upload_data";

}
