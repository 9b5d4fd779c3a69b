/*
 * Sets up what the tests need around EMActivity. It starts a local PanelServer, points the app at
 * it and wires the two bound services so bindService connects. It then launches the activity
 * plainly or registered, and drives the main looper until asynchronous results arrive. Each test
 * uses one instance and calls stop() afterwards, as the tests do in tearDown.
 */
package com.lannelix.embeemeter;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;

import com.garvatec.config.EMConfigSettings;
import com.garvatec.core.model.EMTUserProfile;
import com.lannelix.embeemeter.service.EMCollectTrafficService;
import com.lannelix.embeemeter.service.handler.EMMeterHandler;
import com.lannelix.embeemeter.views.EMBcgRootView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;

import java.io.IOException;
import java.util.function.BooleanSupplier;

import panel.PanelServer;

/**
 * Does the host's part for the start and the tests, as Android would: runs the panel-server
 * stand-in on 127.0.0.1, points the app's base-URL setting at it, creates the bound services and
 * registers their binders so that the app's own bindService calls connect.
 */
public class EMTestHost {

	public final PanelServer server;
	public final Application app = RuntimeEnvironment.getApplication();
	/**
	 * Public so tests can reach the collector instance the app binds to.
	 */
	public EMCollectTrafficService collectService;

	public EMTestHost() throws IOException {
		// Port 0 lets the system choose a free port, so repeated hosts do not clash.
		server = PanelServer.start(0);
		// Set before any activity is launched so every request from the app reaches this server.
		EMConfigSettings.setBaseUrl(app, server.baseUrl());
		ShadowApplication shadowApp = shadowOf(app);
		// Android calls onServiceDisconnected only when a bound service's process dies, not on unbind
		shadowApp.setUnbindServiceCallsOnServiceDisconnected(false);
		// EMMeterHandler binds the collector in its onCreate, so the collector's binder comes first
		collectService = Robolectric.buildService(EMCollectTrafficService.class).create().get();
		shadowApp.setComponentNameAndServiceForBindServiceForIntent(new Intent(app, EMCollectTrafficService.class),
				new ComponentName(app, EMCollectTrafficService.class), collectService.onBind(null));
		EMMeterHandler meterHandler = Robolectric.buildService(EMMeterHandler.class).create().get();
		shadowApp.setComponentNameAndServiceForBindServiceForIntent(new Intent(app, EMMeterHandler.class),
				new ComponentName(app, EMMeterHandler.class), meterHandler.onBind(null));
	}

	/**
	 * Launches EMActivity as Android would and lets the main looper run until its first screen is up.
	 */
	public EMActivity launch() {
		// setup() takes the activity through create, start and resume and makes it visible.
		EMActivity activity = Robolectric.buildActivity(EMActivity.class).setup().get();
		idle();
		return activity;
	}

	/**
	 * Launches EMActivity and registers the device through the app's own register call, with the
	 * answers that its pre-registration survey would give.
	 */
	public EMActivity launchRegistered() {
		// Starts on the same path as a new device, then registers through onHandleRegister without
		// touching the welcome or survey views.
		EMActivity activity = launch();
		EMTUserProfile profile = new EMTUserProfile();
		profile.setGender("Male");
		profile.setBirthYear("1980");
		// The phone number and profile match answers the survey's checks accept.
		activity.getUserDevice().setPhoneNumber("5551234567");
		activity.getUserDevice().setUserProfile(profile);
		activity.onHandleRegister();
		// Registration is answered on another thread, so await runs the looper until the root view
		// shows, for up to 10 seconds.
		await(() -> activity.getCurrentView() instanceof EMBcgRootView);
		return activity;
	}

	public static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Runs the main looper until the condition holds (the stand-in answers on another thread).
	 */
	public static void await(BooleanSupplier condition) {
		// The deadline is 10 seconds of wall-clock time; the first idle lets already posted work
		// count before the condition is tested.
		long end = System.currentTimeMillis() + 10000;
		idle();
		while (!condition.getAsBoolean()) {
			if (System.currentTimeMillis() > end) throw new AssertionError("timed out");
			try {
				// Sleeps 10 ms between checks so the server thread can answer; each loop idles
				// again to run what its reply posted.
				Thread.sleep(10);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
			idle();
		}
	}

	public void stop() {
		// Releases the server's port; call it once per host, after the test.
		server.stop();
	}
}
