/*
 * One entry of the sync answer's action items, filled by Gson. Every type other than survey counts
 * as a reward in EMMasterUtil.showAvailableReward.
 */
package com.garvatec.core.model;

/**
 * An open survey or an available reward of the device.
 */
public class EMTActionItem {

	public String id;
	/** "survey" or "reward" */
	public String type;
	public String title;
	public String description;
	public String points;
	/** "true" for a survey that must be completed */
	public String isRequired;

	public boolean isSurvey() {
		return "survey".equals(type);
	}

	@Override
	public String toString() {
		// ArrayAdapter displays this text, so the title is what the main screen lists.
		return title;
	}
}
