/*
 * Builds each panel call as a JSON body, adds the device's identity and profile, and posts it on
 * one background thread to the base URL followed by the method name. The answer is handed back on
 * the main thread; it is null after any I/O failure or non-200 status. onDone runs first. Then,
 * unless the method is a background one or the device's context is not an EMCoreActivity,
 * onRestFailure or onRestResult is called. Calls run one at a time, in the order they were made.
 */
package com.garvatec.core.rest;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.garvatec.config.EMConfigSettings;
import com.garvatec.constants.EMCoreConstant;
import com.garvatec.core.activity.EMCoreActivity;
import com.garvatec.core.model.EMTForm;
import com.garvatec.core.user_device.EMCoreUserDevice;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The panel server's calls. Each posts JSON to the configured base URL off the main thread and
 * hands the answer to the device's activity on the main thread, as
 * processRestResultMethods(method, json).
 */
public class EMRestMethods {

	/**
	 * A single thread runs the posts one after another, so a sync queued before a submit is sent
	 * first, and a slow call delays all later ones.
	 */
	private static final ExecutorService executor = Executors.newSingleThreadExecutor();
	/**
	 * Gson instances are thread-safe, so all callers share this one.
	 */
	private static final Gson gson = new Gson();

	public static void register(EMCoreUserDevice device) {
		post(device, "register", new JsonObject(), null);
	}

	public static void sync(EMCoreUserDevice device) {
		post(device, "sync", new JsonObject(), null);
	}

	public static void logClientMessage(EMCoreUserDevice device, String message) {
		post(device, "log_client_message", "message", message);
	}

	public static void getForm(EMCoreUserDevice device, String formId) {
		post(device, "get_form", "form_id", formId);
	}

	public static void submit(EMCoreUserDevice device, EMTForm form, boolean popup) {
		JsonObject params = new JsonObject();
		params.add("form", gson.toJsonTree(form));
		params.addProperty("popup", popup);
		post(device, "submit", params, null);
	}

	public static void redeem(EMCoreUserDevice device, String rewardId) {
		post(device, "redeem", "reward_id", rewardId);
	}

	public static void requestCustomerSupport(EMCoreUserDevice device, String message) {
		post(device, "request_customer_support", "message", message);
	}

	/**
	 * Uploads the meter's readings; onDone runs on the main thread once the call has ended.
	 */
	public static void uploadData(EMCoreUserDevice device, Object data, Runnable onDone) {
		JsonObject params = new JsonObject();
		params.add("data", gson.toJsonTree(data));
		post(device, "upload_data", params, onDone);
	}

	/**
	 * Wraps one string parameter. For example, ("redeem", "reward_id", "r1") posts
	 * {"reward_id":"r1"} plus the device fields.
	 */
	private static void post(EMCoreUserDevice device, String method, String key, String value) {
		JsonObject params = new JsonObject();
		params.addProperty(key, value);
		post(device, method, params, null);
	}

	private static void post(EMCoreUserDevice device, final String method, JsonObject params, final Runnable onDone) {
		final Context context = device.getContext();
		// The device fields are added to the caller's params object on the calling thread, so they
		// reflect the device at call time, not when the post runs.
		params.addProperty("user_name", EMConfigSettings.getUserName(context));
		params.addProperty("user_device_id", device.getUserDeviceId());
		params.addProperty("imei", device.getImei());
		params.addProperty("country_code", device.getCountryCode());
		params.addProperty("operator_name", device.getCommonOperatorName());
		params.addProperty("phone_number", device.getPhoneNumber());
		params.add("profile", gson.toJsonTree(device.getUserProfile()));
		// No separator is inserted. A base URL ending in "/" with method "sync" ends in "/sync"; a
		// base URL without the slash runs the two together.
		final String url = EMConfigSettings.getBaseUrl(context) + method;
		final String body = params.toString();
		// Bound to the main looper, so the answer is delivered on the UI thread whatever thread
		// called post.
		final Handler main = new Handler(Looper.getMainLooper());
		executor.execute(new Runnable() {
			@Override
			public void run() {
				String answer;
				try {
					answer = httpPost(url, body);
				} catch (IOException e) {
					// Any IOException, including the non-200 one thrown by httpPost, becomes a
					// null answer, which the activity treats as a failure.
					answer = null;
				}
				final String json = answer;
				main.post(new Runnable() {
					@Override
					public void run() {
						// onDone runs on failure as well as on success, and before the background
						// check, so uploadData's callback always fires.
						if (onDone != null) onDone.run();
						// Background answers (log messages and uploads) are dropped here. So is
						// every answer when the device's Context is not an activity.
						if (EMCoreConstant.isBackgroundMethod(method) || !(context instanceof EMCoreActivity)) return;
						EMCoreActivity activity = (EMCoreActivity) context;
						if (json == null) activity.onRestFailure();
						else activity.onRestResult(method, json);
					}
				});
			}
		});
	}

	private static String httpPost(String url, String body) throws IOException {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		try {
			conn.setRequestMethod("POST");
			conn.setDoOutput(true);
			// Allows 15 s to connect and 30 s per read. A timeout throws an IOException and so
			// ends as a failure.
			conn.setConnectTimeout(15000);
			conn.setReadTimeout(30000);
			conn.setRequestProperty("Content-Type", "application/json; charset=utf-8");
			try (OutputStream out = conn.getOutputStream()) {
				out.write(body.getBytes(StandardCharsets.UTF_8));
			}
			// Only 200 counts as an answer; any other code, even 201 or 204, is a failure.
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				throw new IOException("HTTP " + conn.getResponseCode());
			}
			try (InputStream in = conn.getInputStream()) {
				ByteArrayOutputStream bytes = new ByteArrayOutputStream();
				byte[] buf = new byte[4096];
				// read returns -1 at the end of the stream, which ends the loop.
				for (int n; (n = in.read(buf)) > 0; ) bytes.write(buf, 0, n);
				// The body is decoded as UTF-8, whatever charset the server declares.
				return bytes.toString("UTF-8");
			}
		} finally {
			conn.disconnect();
		}
	}
}
