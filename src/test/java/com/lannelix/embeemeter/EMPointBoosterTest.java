/*
 * Checks the point booster on the main screen. The speedometer gauge shows the device's bonus
 * level. The toggle and gauge turn on only once the survey is done, the accessibility service is
 * connected and the popups flag is set. A second test opens the booster overview dialog and
 * follows its accessibility step to the client message logged on the server.
 */
package com.lannelix.embeemeter;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Looper;
import android.widget.ToggleButton;

import com.garvatec.core.model.EMTForm;
import com.garvatec.core.model.EMTFormElement;
import com.garvatec.core.rest.EMRestMethods;
import com.lannelix.embeemeter.data_util.EMGarvatecMasterUtils;
import com.lannelix.embeemeter.gauge.EMSpeedometerGauge;
import com.lannelix.embeemeter.service.EMAccessibilityService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.lang.reflect.Method;
import java.time.Duration;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class EMPointBoosterTest {
	EMTestHost host;
	EMAccessibilityService acc;

	@Before
	public void setUp() throws Exception {
		host = new EMTestHost();
	}

	@After
	public void tearDown() {
		// Unbinds the accessibility service the test created, if any, before the server is
		// stopped.
		if (acc != null) acc.onUnbind(null);
		host.stop();
	}

	/**
	 * Builds one survey answer in the shape a form submit takes: the element id and the chosen
	 * value.
	 */
	static EMTFormElement answer(String id, String value) {
		EMTFormElement e = new EMTFormElement();
		e.id = id;
		e.value = value;
		return e;
	}

	/**
	 * Asserts the whole on or off look together: toggle checked, its on or off label, gauge
	 * enabled, and alpha 1 when on or 0.5 when dimmed.
	 */
	static void assertBooster(EMActivity a, boolean on) {
		ToggleButton toggle = a.findViewById(R.id.toggle_pointbooster);
		EMSpeedometerGauge gauge = a.findViewById(R.id.speedometer);
		assertEquals(on, toggle.isChecked());
		assertEquals(a.getString(on ? R.string.point_booster_button_on : R.string.point_booster_button_off), toggle.getText().toString());
		assertEquals(on, gauge.isEnabled());
		assertEquals(on ? 1f : 0.5f, gauge.getAlpha(), 0);
	}

	/** The gauge shows the device's level; the booster is on once its steps are done and a flag allows it. */
	@Test
	public void gaugeAndToggleFollowTheSteps() throws Exception {
		EMActivity a = host.launchRegistered();
		EMSpeedometerGauge gauge = a.findViewById(R.id.speedometer);
		// Before any survey the gauge status reads level 0 and the booster is off.
		assertEquals(a.getString(R.string.point_booster_status, "0"), gauge.getText());
		assertBooster(a, false);
		EMTForm form = new EMTForm();
		form.id = "S1";
		form.elements = List.of(answer("S1E1", "Once a day"), answer("S1E2", "3"));
		// Submits survey S1 through the REST call rather than the form views; await then waits
		// until the synced bonusScore reads 1.
		EMRestMethods.submit(a.getUserDevice(), form, false);
		EMTestHost.await(() -> "1".equals(a.getUserDevice().getSyncData().bonusScore));
		// Rebuilds the root view so the toggle and gauge read the new state; a finished survey
		// alone still leaves the booster off.
		a.showRootView();
		assertBooster(a, false);
		// onServiceConnected is protected in AccessibilityService, so reflection calls it to act
		// out the system connecting the service.
		acc = Robolectric.buildService(EMAccessibilityService.class).create().get();
		Method connected = EMAccessibilityService.class.getDeclaredMethod("onServiceConnected");
		connected.setAccessible(true);
		connected.invoke(acc);
		// Sends MSG_CHECK_ACCESSIBILITY_SERVICE_WITH_REPLY to the meter handler; its reply is
		// handled when the looper idles below.
		a.getServiceHandler().sendMsgToMeterHandler(EMConstant.MSG_CHECK_ACCESSIBILITY_SERVICE_WITH_REPLY);
		EMGarvatecMasterUtils.setBoolValueByAppId(a, EMConstant.EXTRA_SHOW_NOTIFICATIONS, false);
		EMGarvatecMasterUtils.setBoolValueByAppId(a, EMConstant.EXTRA_SHOW_POPUPS, false);
		// With both flags off the booster stays off, even with the survey done and the service
		// connected.
		EMTestHost.idle();
		assertBooster(a, false);
		EMGarvatecMasterUtils.setBoolValueByAppId(a, EMConstant.EXTRA_SHOW_POPUPS, true);
		a.showRootView();
		// idleFor moves the main looper's clock on two seconds, so work posted with a delay up to
		// that long runs before the check.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		assertBooster(a, true);
		// The gauge is looked up again after showRootView instead of reusing the earlier
		// reference, so the assertion reads the view now on screen.
		gauge = a.findViewById(R.id.speedometer);
		assertEquals(a.getString(R.string.point_booster_status, "1"), gauge.getText());
		// Level 1 shows as status text 1 and as gauge speed 1.
		assertEquals(1, gauge.getSpeed(), 0);
	}

	/** The toggle opens the overview at step 1, whose checkbox handler reaches the activity. */
	@Test
	public void overviewCheckboxOpensAccessibilityDialog() {
		EMActivity a = host.launchRegistered();
		a.findViewById(R.id.toggle_pointbooster).performClick();
		AlertDialog overview = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(a.getString(R.string.enable_pointbooster_title), shadowOf(overview).getTitle());
		// Tapping the toggle opens the overview dialog but does not switch the booster on.
		assertFalse(((ToggleButton) a.findViewById(R.id.toggle_pointbooster)).isChecked());
		assertTrue(overview.findViewById(R.id.grant_accessibility_permission).isEnabled());
		// At this point only the accessibility step is enabled; the survey step is disabled.
		assertFalse(overview.findViewById(R.id.checkbox_complete_survey).isEnabled());
		overview.findViewById(R.id.grant_accessibility_permission).performClick();
		assertEquals(a.getString(R.string.enable_accessibility_title), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
		// The attempt is logged to the server asynchronously, so await waits for exactly one
		// log_client_message.
		EMTestHost.await(() -> host.server.received("log_client_message").size() == 1);
		assertEquals("User Attempt STEP_GRANT_ACCESSIBILTY_PERMISSION",
				host.server.received("log_client_message").get(0).get("message").getAsString());
	}
}
