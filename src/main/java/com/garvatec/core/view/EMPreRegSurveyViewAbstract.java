package com.garvatec.core.view;

import android.content.Context;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import android.widget.TextView;

import com.garvatec.core.R;
import com.garvatec.core.activity.EMCoreActivity;
import com.garvatec.core.exception.EMException;

/**
 * The base of the app's pre-registration survey: the gender question and the phone number.
 */
public abstract class EMPreRegSurveyViewAbstract extends EMView {

	public EMPreRegSurveyViewAbstract(EMCoreActivity activity, Bundle params) {
		super(activity, params);
	}

	/**
	 * Fills the spinner with the prompt, male and female.
	 */
	protected void setGenderSpinner(Spinner spinner) {
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(activity, android.R.layout.simple_spinner_item);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		adapter.add(activity.getString(R.string.choose));
		adapter.add(activity.getString(R.string.male));
		adapter.add(activity.getString(R.string.female));
		spinner.setAdapter(adapter);
	}

	/**
	 * @return the shown gender label in English, "" for the prompt
	 */
	protected String getEnglishGenderString(String gender) {
		if (activity.getString(R.string.male).equals(gender)) return "Male";
		if (activity.getString(R.string.female).equals(gender)) return "Female";
		return "";
	}

	/**
	 * Fills the phone number with the phone's own number when the phone tells it, and shows the
	 * country's calling code.
	 */
	protected void setupPhoneNumberAndCallingCode() {
		TelephonyManager tm = (TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE);
		String number = null;
		try {
			number = tm.getLine1Number();
		} catch (RuntimeException e) {
			// the phone does not tell its number
		}
		if (!TextUtils.isEmpty(number)) {
			((TextView) activity.findViewById(R.id.phone_number)).setText(number);
		}
		((TextView) activity.findViewById(R.id.calling_code)).setText(getCallingCode(activity.getUserDevice().getCountryCode()));
	}

	private static String getCallingCode(String country) {
		switch (country) {
			case "US":
			case "CA":
				return "+1";
			case "DE":
				return "+49";
			case "PH":
				return "+63";
			default:
				return "";
		}
	}

	/**
	 * @throws EMException with a message for an empty or malformed number
	 */
	protected void phoneNumberValidation(String phoneNumber) throws EMException {
		if (TextUtils.isEmpty(phoneNumber)) {
			throw new EMException(activity.getString(R.string.phone_number_required));
		}
		String digits = phoneNumber.replaceAll("[\\s()-]", "");
		if (!digits.matches("\\+?\\d{7,15}")) {
			throw new EMException(activity.getString(R.string.invalid_phone_number));
		}
	}
}
