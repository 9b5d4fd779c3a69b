package com.lannelix.embeemeter.service;

import static com.lannelix.embeemeter.EMConstant.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Instrumentation;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.provider.Settings;
import android.view.accessibility.AccessibilityEvent;
import android.widget.ImageButton;
import android.widget.TextView;

import com.garvatec.core.util.EMMasterUtil;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.lannelix.embeemeter.EMActivity;
import com.lannelix.embeemeter.EMDemoNotification;
import com.lannelix.embeemeter.EMGlobalVars;
import com.lannelix.embeemeter.EMTestHost;
import com.lannelix.embeemeter.R;
import com.lannelix.embeemeter.data_util.EMGarvatecMasterUtils;
import com.lannelix.embeemeter.service.handler.EMClientHandler;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowInstrumentation;
import org.robolectric.shadows.ShadowNotificationManager;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class EMMeterTest {
	EMTestHost host;
	Application app;
	EMAccessibilityService acc;

	@Before
	public void setUp() throws Exception {
		host = new EMTestHost();
		app = host.app;
	}

	@After
	public void tearDown() {
		if (acc != null) acc.onUnbind(null);
		EMTestHost.await(() -> !EMCollectTrafficService.isUploadInProgress());
		EMCollectTrafficService.setCollectTrafficServiceAuto(false);
		EMGlobalVars.mListForegroundAppEachSecond.clear();
		host.stop();
	}

	void connectAccessibility() {
		acc = Robolectric.buildService(EMAccessibilityService.class).create().get();
		acc.onServiceConnected();
	}

	static void rebind(EMActivity a) {
		Instrumentation in = ShadowInstrumentation.getInstrumentation();
		in.callActivityOnStop(a);
		in.callActivityOnStart(a);
		EMTestHost.idle();
	}

	static String status(EMActivity a) {
		return ((TextView) a.findViewById(R.id.active_status)).getText().toString();
	}

	static ShadowAlertDialog dialog() {
		return shadowOf(ShadowAlertDialog.getLatestAlertDialog());
	}

	ShadowNotificationManager nm() {
		return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));
	}

	List<String> alarms() {
		List<String> out = new ArrayList<>();
		for (ShadowAlarmManager.ScheduledAlarm al : shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms())
			out.add(shadowOf(al.operation).getRequestCode() + "/" + al.interval);
		return out;
	}

	Intent collect(String action) {
		return new Intent(app, EMCollectTrafficService.class).putExtra(EXTRA_COLLECT_BYTES, action);
	}

	static List<String> packages(JsonObject data, String list) {
		List<String> out = new ArrayList<>();
		for (JsonElement e : data.getAsJsonArray(list))
			out.add(e.getAsJsonObject().get("packageName").getAsString());
		return out;
	}

	void foreground(String packageName) {
		AccessibilityEvent e = AccessibilityEvent.obtain(AccessibilityEvent.TYPE_WINDOW_STATE_CHANGED);
		e.setPackageName(packageName);
		acc.onAccessibilityEvent(e);
	}

	/** Fires the next due alarm and hands the service start it sends to the collector, as Android would. */
	void fireNextAlarm() {
		ShadowAlarmManager am = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
		am.fireAlarm(am.peekNextScheduledAlarm());
		host.collectService.onStartCommand(shadowOf(app).getNextStartedService(), 0, 1);
	}

	/** Registration's OK leads through the accessibility steps to a running meter; the agent button stops it, then starts it. */
	@Test
	public void registrationStartsMeterAndAgentButtonStopsAndRestartsIt() {
		EMActivity a = host.launchRegistered();
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		EMTestHost.idle();
		assertEquals(a.getString(R.string.enable_accessibility_title), dialog().getTitle());
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		EMTestHost.idle();
		assertEquals(Settings.ACTION_ACCESSIBILITY_SETTINGS, shadowOf(a).getNextStartedActivityForResult().intent.getAction());
		a.onActivityResult(ACCESSIBILITY_RESULT, Activity.RESULT_CANCELED, null);
		rebind(a);
		assertEquals(a.getString(R.string.enable_accessibility__are_you_sure_msg), dialog().getMessage());
		connectAccessibility();
		a.onActivityResult(ACCESSIBILITY_RESULT, Activity.RESULT_OK, null);
		rebind(a);
		assertEquals(a.getString(R.string.enable_pointbooster_title), dialog().getTitle());
		assertEquals("RUNNING", status(a));
		assertEquals(R.drawable.ic_action_stop, shadowOf(((ImageButton) a.findViewById(R.id.agent_button)).getDrawable()).getCreatedFromResId());
		assertNotNull(nm().getNotification(434343));
		assertEquals(List.of(REQUESTCODE_START_COLLECTING_BYTES + "/0", REQUESTCODE_END_COLLECTING_BYTES + "/" + DEFAULT_TIMEDELAY), alarms());
		a.findViewById(R.id.agent_button).performClick();
		EMTestHost.idle();
		assertNull(nm().getNotification(434343));
		assertEquals(List.of(), alarms());
		a.findViewById(R.id.agent_button).performClick();
		EMTestHost.idle();
		assertNotNull(nm().getNotification(434343));
		assertEquals(2, alarms().size());
	}

	/** The alarms' start and end readings upload the apps' and the device's readings, each period with its own foreground apps. */
	@Test
	public void collectionUploadsReadings() {
		host.launchRegistered();
		connectAccessibility();
		while (shadowOf(app).getNextStartedService() != null);
		fireNextAlarm();
		foreground("com.example.round1");
		fireNextAlarm();
		assertTrue(EMCollectTrafficService.isUploadInProgress());
		EMTestHost.await(() -> !EMCollectTrafficService.isUploadInProgress());
		JsonObject data = host.server.received("upload_data").get(0).getAsJsonObject("data");
		long start = data.get("mStartTimeStamp").getAsLong();
		assertTrue(start > 0 && data.get("mEndTimeStamp").getAsLong() >= start);
		JsonObject self = data.getAsJsonArray("mListAppsInstalled").get(packages(data, "mListAppsInstalled").indexOf(app.getPackageName())).getAsJsonObject();
		assertEquals(app.getApplicationInfo().uid, self.get("uid").getAsInt());
		assertEquals(List.of("com.example.round1"), packages(data, "mListForegroundAppEachSecond"));
		assertFalse(EMMasterUtil.getStringValue(app, KEY_LAST_UPLOAD_TIME).isEmpty());
		foreground("com.example.round2");
		fireNextAlarm();
		EMTestHost.await(() -> host.server.received("upload_data").size() == 2);
		assertEquals(List.of("com.example.round2"), packages(host.server.received("upload_data").get(1).getAsJsonObject("data"), "mListForegroundAppEachSecond"));
		host.server.stop();
		host.collectService.onStartCommand(collect(END_COLLECTING_BYTES), 0, 3);
		EMTestHost.await(() -> !EMCollectTrafficService.isUploadInProgress());
	}

	/** The upload request (dropped while one runs), reset, and the test engine's begin and end. */
	@Test
	public void uploadResetAndTestEngineRequests() {
		EMClientHandler h = host.launchRegistered().getServiceHandler();
		ShadowApplication sa = shadowOf(app);
		while (sa.getNextStartedService() != null);
		host.collectService.onStartCommand(collect(START_COLLECTING_BYTES), 0, 1);
		PackageInfo late = new PackageInfo();
		late.packageName = "com.example.late";
		shadowOf(app.getPackageManager()).installPackage(late);
		h.sendMsgToMeterHandler(MSG_RESET_METER);
		h.sendMsgToMeterHandler(MSG_TRIGGER_UPLOAD);
		EMTestHost.idle();
		Intent up = sa.getNextStartedService();
		assertEquals(EMCollectTrafficService.class.getName(), up.getComponent().getClassName());
		assertEquals(END_COLLECTING_BYTES, up.getStringExtra(EXTRA_COLLECT_BYTES));
		assertTrue(up.getBooleanExtra(EXTRA_RESET_EACH_COLLECTION, false));
		h.sendMsgToMeterHandler(MSG_TRIGGER_UPLOAD);
		host.collectService.onStartCommand(up, 0, 2);
		EMTestHost.idle();
		assertNull(sa.getNextStartedService());
		EMTestHost.await(() -> !EMCollectTrafficService.isUploadInProgress());
		assertTrue(packages(host.server.received("upload_data").get(0).getAsJsonObject("data"), "mListAppsInstalled").contains("com.example.late"));
		h.sendMsgToMeterHandler(MSG_METER_BEGIN_TEST_ENGINE);
		EMTestHost.idle();
		assertTrue(EMGarvatecMasterUtils.getBoolValueByAppId(app, EXTRA_TEST_ENGINE_APP_ENABLED, false));
		assertFalse(EMCollectTrafficService.isCollectTrafficServiceRunningAuto());
		assertNotNull(nm().getNotification(434343));
		assertEquals(List.of(), alarms());
		h.sendMsgToMeterHandler(MSG_METER_END_TEST_ENGINE);
		EMTestHost.idle();
		assertFalse(EMGarvatecMasterUtils.getBoolValueByAppId(app, EXTRA_TEST_ENGINE_APP_ENABLED, true));
		assertTrue(EMCollectTrafficService.isCollectTrafficServiceRunningAuto());
		assertEquals(2, alarms().size());
	}

	/** The demo notification's tap starts a start reading. */
	@Test
	public void demoNotificationStartsCollection() {
		EMDemoNotification.start(app);
		Intent i = shadowOf(nm().getNotification(343434).contentIntent).getSavedIntent();
		assertEquals(EMCollectTrafficService.class.getName(), i.getComponent().getClassName());
		assertEquals(START_COLLECTING_BYTES, i.getStringExtra(EXTRA_COLLECT_BYTES));
	}

	/** The survey reminder opens the app; removing it keeps the meter's notification. */
	@Test
	public void surveyReminderNotificationAndRemoval() {
		EMActivity a = host.launchRegistered();
		Robolectric.buildService(EMSurveyReminder.class).create().startCommand(0, 1);
		Intent open = shadowOf(nm().getNotification(SURVEY_NOTIFICATION_ID).contentIntent).getSavedIntent();
		assertEquals(EMActivity.class.getName(), open.getComponent().getClassName());
		a.removeSurveyNotification();
		assertNull(nm().getNotification(SURVEY_NOTIFICATION_ID));
		assertNotNull(nm().getNotification(434343));
		assertEquals(EMSurveyReminder.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
	}

	/** Window-state changes are noted, other events ignored; the client's check follows the service. */
	@Test
	public void accessibilityEventsAndCheck() {
		EMActivity a = host.launchRegistered();
		connectAccessibility();
		for (int type : new int[] {AccessibilityEvent.TYPE_WINDOW_STATE_CHANGED, AccessibilityEvent.TYPE_VIEW_CLICKED}) {
			AccessibilityEvent e = AccessibilityEvent.obtain(type);
			e.setPackageName("app" + type);
			acc.onAccessibilityEvent(e);
		}
		acc.onAccessibilityEvent(AccessibilityEvent.obtain(AccessibilityEvent.TYPE_WINDOW_STATE_CHANGED));
		assertEquals(1, EMGlobalVars.mListForegroundAppEachSecond.size());
		assertEquals("app" + AccessibilityEvent.TYPE_WINDOW_STATE_CHANGED, EMGlobalVars.mListForegroundAppEachSecond.get(0).packageName);
		a.getServiceHandler().sendMsgToMeterHandler(MSG_CHECK_ACCESSIBILITY_SERVICE_WITH_REPLY);
		EMTestHost.idle();
		assertEquals("RUNNING", status(a));
		acc.onUnbind(null);
		assertFalse(EMAccessibilityService.getAccessibilityService());
		a.getServiceHandler().sendMsgToMeterHandler(MSG_CHECK_ACCESSIBILITY_SERVICE_WITH_REPLY);
		EMTestHost.idle();
		assertEquals("DISABLED", status(a));
		a.findViewById(R.id.agent_button).performClick();
		EMTestHost.idle();
		assertEquals(a.getString(R.string.enable_accessibility_title), dialog().getTitle());
	}
}
