/*
 * Gson fills it from an answer's data, and EMCoreUserDevice.save stores it as JSON. Points and
 * reward mode are kept as strings; getRewardModeInt and the main screen convert them or fall back
 * to a default.
 */
package com.garvatec.core.model;

import java.util.List;

/**
 * The device's state as the last sync (or register, submit, redeem) gave it.
 */
public class EMTSyncData {

	public String userDeviceId;
	public String points;
	public String bonusScore;
	public String rewardMode;
	public List<EMTActionItem> actionItems;
	/**
	 * Private, but Gson still reads and writes it, because Gson works on fields and not on the
	 * accessors.
	 */
	private String requiredSurveyId;

	public String getRequiredSurveyId() {
		return requiredSurveyId;
	}

	public void setRequiredSurveyId(String requiredSurveyId) {
		this.requiredSurveyId = requiredSurveyId;
	}
}
