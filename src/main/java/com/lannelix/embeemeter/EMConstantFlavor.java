/*
 * Holds build-flavor switches, all set for production, and chooses the server base address from a
 * country code.
 */
package com.lannelix.embeemeter;

public class EMConstantFlavor {

	public static final boolean DEBUG = false;
	public static final String FLAVOR = "production";
	public static final String DEBUG_PROFILE_CONFIG = "PROFILE_DEFAULT";
	public static final boolean DEBUG_ALLOW_TEST_ENGINE_COMMANDS = false;
	public static final boolean DEMO_APP = false;
	public static final boolean DEBUG_ACCESS = false;
	public static final boolean DEBUG_UPLOAD_TIMER = false;
	
	/**
	 * Matching ignores case: DE maps to the EU address, PH or CA to the US2 address, and any other
	 * code, even an empty one, to the default. A null code throws.
	 */
	public static String getBaseUrl(final String countryCode) {
		String url;
		
		if (countryCode.toUpperCase().equals("DE")) {
			 url = EMConstant.URL_BCG_PROD_EU;
		} else if (countryCode.toUpperCase().equals("PH") || countryCode.toUpperCase().equals("CA")) {
			 url = EMConstant.URL_BCG_US2;
		} else {
			url = EMConstant.URL_BCG_PROD_LANNELIX;
		}
		
		return url;
	}

}
