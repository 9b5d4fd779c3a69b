/*
 * Turns a server answer into an EMResultData of the wanted type, or else shows a message and
 * throws EMException. processSyncData uses it to move the answer's sync data into the activity's
 * user device and persist it.
 */
package com.garvatec.core.rest;

import com.garvatec.core.R;
import com.garvatec.core.activity.EMCoreActivity;
import com.garvatec.core.exception.EMException;
import com.garvatec.core.model.EMResultData;
import com.garvatec.core.model.EMTSyncData;
import com.garvatec.core.user_device.EMCoreUserDevice;
import com.garvatec.core.util.EMMasterUtil;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

/**
 * Reads the panel server's answers.
 */
public class EMRestResultHelper {

	/**
	 * Stores the sync data of the answer in the activity's current user device, in place, and
	 * saves it.
	 */
	public static void processSyncData(EMCoreActivity activity, String method, String json) throws EMException {
		Type type = new TypeToken<EMResultData<EMTSyncData>>() {
		}.getType();
		EMResultData<EMTSyncData> result = getResultDataObject(activity, type, method, json);
		// Reached only on success with non-null data, so setSyncData never receives null here.
		EMCoreUserDevice device = activity.getUserDevice();
		device.setSyncData(result.data);
		// Saving right away makes the new id and data the ones that load reads on the next start.
		device.save();
	}

	/**
	 * Parses the answer; one that says the call failed shows the server's message and throws.
	 */
	public static <T> EMResultData<T> getResultDataObject(EMCoreActivity activity, Type type, String method,
			String json) throws EMException {
		EMResultData<T> result;
		try {
			// Gson returns null for an empty string. Malformed JSON throws JsonParseException,
			// which is caught below.
			result = new Gson().fromJson(json, type);
		} catch (JsonParseException e) {
			result = null;
		}
		if (result == null || !result.isSuccess() || result.data == null) {
			// A null result shows the core's generic error; otherwise the server's own message is
			// shown. For example, {"status":"error","message":"Bad form"} shows "Bad form" and
			// throws EMException("Bad form").
			String message = result == null ? activity.getString(R.string.we_have_encountered_an_error) : result.message;
			EMMasterUtil.showMessage(activity, message);
			throw new EMException(message);
		}
		return result;
	}
}
