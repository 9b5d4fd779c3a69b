/*
 * Holds the pre-registration answers as private strings with setters only. Gson reads the fields
 * directly, so EMRestMethods sends them under their field names inside "profile". EMCoreUserDevice
 * stores them as JSON and restores them in load. A field that was never set is left out of that
 * JSON, because Gson skips nulls by default.
 */
package com.garvatec.core.model;

/**
 * The answers of the pre-registration survey, sent with every call.
 */
public class EMTUserProfile {

	private String gender;
	private String zip;
	private String planType;
	private String income;
	private String carrier;
	private String employScreen;
	private String employStatus;
	private String birthYear;

	public void setGender(String gender) {
		this.gender = gender;
	}

	public void setZip(String zip) {
		this.zip = zip;
	}

	public void setPlanType(String planType) {
		this.planType = planType;
	}

	public void setIncome(String income) {
		this.income = income;
	}

	public void setCarrier(String carrier) {
		this.carrier = carrier;
	}

	public void setEmployScreen(String employScreen) {
		this.employScreen = employScreen;
	}

	public void setEmployStatus(String employStatus) {
		this.employStatus = employStatus;
	}

	public void setBirthYear(String birthYear) {
		this.birthYear = birthYear;
	}
}
