/*
 * Process-wide static state: a screen-on flag, a shared list of per-second foreground apps, and a
 * cancel flag that services can poll through shouldCancelService, which setCancelServices and
 * setRunServices switch.
 */
package com.lannelix.embeemeter;

import com.lannelix.embeemeter.model.EMForegroundApp;

import java.util.ArrayList;
import java.util.List;

public class EMGlobalVars {
	public static boolean mScreeOnAtStart = false;

	public static List<EMForegroundApp> mListForegroundAppEachSecond = new ArrayList<EMForegroundApp>();
	private static boolean sShouldCancelService = false;
	
	public static boolean shouldCancelService(){
		return sShouldCancelService;
	}
	
	public static void setCancelServices(){
		sShouldCancelService = true;
	}
	
	public static void setRunServices(){
		sShouldCancelService = false;
	}
	
}
