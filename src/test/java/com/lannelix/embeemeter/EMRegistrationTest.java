/*
 * Checks the start and registration paths: welcome versus synced main screen, a refused sync, the
 * pre-registration survey and the order of its checks, carrier lists and preselection by SIM
 * country and operator, German texts, and the user name each country sends. Its static helpers are
 * also used by other tests, so fill's spinner order and click's idle step are shared rules.
 * Requests are checked by reading what the local PanelServer received.
 */
package com.lannelix.embeemeter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.CheckBox;
import android.widget.Spinner;
import android.widget.TextView;

import com.garvatec.config.EMConfigSettings;
import com.garvatec.core.model.EMTForm;
import com.garvatec.core.rest.EMRestMethods;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.lannelix.embeemeter.views.EMBcgRootView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowTelephonyManager;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import panel.PanelServer;

@RunWith(RobolectricTestRunner.class)
public class EMRegistrationTest {

	EMTestHost host;
	ShadowTelephonyManager tm;

	@Before
	public void setUp() throws Exception {
		host = new EMTestHost();
		// Tests set SIM country and operator on this shadow before launching, so the new activity
		// sees them.
		tm = shadowOf(host.app.getSystemService(TelephonyManager.class));
	}

	@After
	public void tearDown() {
		host.stop();
	}

	static String text(EMActivity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	static void click(EMActivity a, int id) {
		a.findViewById(id).performClick();
		// Idles the main looper so work posted by the click, such as view switches and toasts, has
		// run before the caller asserts.
		EMTestHost.idle();
	}

	/**
	 * Accepts the terms and presses Register, moving from the welcome view to the survey.
	 */
	static void toSurvey(EMActivity a) {
		((CheckBox) a.findViewById(R.id.tos)).setChecked(true);
		click(a, R.id.buttonRegister);
	}

	/**
	 * spinnerPos follows the order of ids: gender, carrier, plan type, income, employ screen,
	 * employ status; -1 leaves that spinner untouched. It needs at least six values or the loop
	 * throws.
	 */
	static void fill(EMActivity a, String year, String phone, int... spinnerPos) {
		int[] ids = {R.id.spinner_gender, R.id.spinner_carrier, R.id.spinner_pre_post, R.id.spinner_income,
				R.id.spinner_employ_screen, R.id.spinner_employ_status};
		for (int i = 0; i < ids.length; i++) if (spinnerPos[i] >= 0) ((Spinner) a.findViewById(ids[i])).setSelection(spinnerPos[i]);
		((TextView) a.findViewById(R.id.etBirthYear)).setText(year);
		((TextView) a.findViewById(R.id.phone_number)).setText(phone);
		click(a, R.id.button_register);
	}

	static void awaitMain(EMActivity a) {
		EMTestHost.await(() -> a.getCurrentView() instanceof EMBcgRootView);
	}

	/**
	 * Returns the body of the next log_client_message the app sends: it counts what the server
	 * holds, sends a log with text t, waits until the count grows and takes the entry at the old
	 * count. With 2 logged before, it returns entry 2. Callers read device fields from it, such as
	 * imei, profile and user_name.
	 */
	static JsonObject sent(EMTestHost host, EMActivity a) {
		int n = host.server.received("log_client_message").size();
		EMRestMethods.logClientMessage(a.getUserDevice(), "t");
		EMTestHost.await(() -> host.server.received("log_client_message").size() > n);
		return host.server.received("log_client_message").get(n);
	}

	static String toast() {
		return ShadowToast.getTextOfLatestToast();
	}

	/** A new device sees the welcome screen, a registered one syncs and shows the server's points. */
	@Test
	public void startShowsWelcomeOrSyncedMainScreen() {
		EMActivity w = host.launch();
		assertTrue(w.getCurrentView() instanceof EMBcgWelcomeView);
		// Decline on the welcome view finishes the activity.
		click(w, R.id.buttonDecline);
		assertTrue(w.isFinishing());
		// Registering on the same host leaves the device registered, so the next launch starts
		// with a sync.
		host.launchRegistered();
		// Submits S1 for the registered device; the following launch shows Points: 100 once it has
		// synced.
		EMRestMethods.submit(EMBcgUserDevice.create(host.app), new Gson().fromJson(
				"{id:S1,elements:[{id:S1E1,value:'Once a day'},{id:S1E2,value:'5'}]}", EMTForm.class), false);
		EMActivity a = host.launch();
		awaitMain(a);
		assertEquals("Points: 100", text(a, R.id.points_text));
	}

	/** A sync that the server refuses shows the server's message and the error screen, not the main screen. */
	@Test
	public void refusedSyncShowsServerMessage() throws Exception {
		host.launchRegistered();
		// A second server on its own port has never seen device D1, so its sync refusal carries
		// the unknown-device message.
		PanelServer other = PanelServer.start(0);
		EMConfigSettings.setBaseUrl(host.app, other.baseUrl());
		EMActivity a = host.launch();
		EMTestHost.await(() -> "Unknown user_device_id: \"D1\"".equals(toast()));
		// After the refusal the error text stays on screen instead of the root view.
		assertFalse(a.getCurrentView() instanceof EMBcgRootView);
		assertEquals(a.getString(R.string.we_have_encountered_an_error), text(a, R.id.message_text));
		other.stop();
	}

	/** Registration through the welcome screen and the survey. */
	@Test
	public void registersThroughSurvey() {
		EMActivity a = host.launch();
		// Without the terms checkbox, Register is refused with please_accept_tos.
		click(a, R.id.buttonRegister);
		assertEquals(a.getString(R.string.please_accept_tos), toast());
		toSurvey(a);
		// A birth year 13 years back passes the age check; 12 years back is refused in
		// surveyRefusesBadAnswers.
		String year = String.valueOf(Calendar.getInstance().get(Calendar.YEAR) - 13);
		// A phone number with a space and a dash is accepted; plan type is untouched outside
		// Germany.
		fill(a, year, "555 123-4567", 1, 1, -1, 3, 2, 1);
		awaitMain(a);
		assertEquals(a.getString(R.string.registered_msg), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
		// Spinner positions become profile values, for example income position 3 gives "$25,000 to
		// $34,999"; planType stays empty outside Germany.
		assertEquals("{\"gender\":\"Male\",\"planType\":\"\",\"income\":\"$25,000 to $34,999\",\"carrier\":\"Verizon USA\","
				+ "\"employScreen\":\"Yes\",\"employStatus\":\"Full time employed (including self employed)\",\"birthYear\":\""
				+ year + "\"}", sent(host, a).get("profile").toString());
	}

	/** The survey's checks in their order, and Decline. */
	@Test
	public void surveyRefusesBadAnswers() {
		EMActivity a = host.launch();
		toSurvey(a);
		// The checks run in this order: phone missing, phone invalid, age, then survey answers;
		// each fill corrects what the previous one lacked and meets the next check.
		fill(a, "", "", 0, 0, -1, 0, 0, 0);
		assertEquals(a.getString(R.string.phone_number_required), toast());
		fill(a, "1980", "123", 1, 1, -1, 1, 1, 1);
		assertEquals(a.getString(R.string.invalid_phone_number), toast());
		fill(a, String.valueOf(Calendar.getInstance().get(Calendar.YEAR) - 12), "5551234567", 1, 1, -1, 1, 1, 1);
		assertEquals(a.getString(R.string.invalid_age), toast());
		// Leaving only employ status at position 0 is enough to refuse with
		// invalid_pre_reg_answers.
		fill(a, "1980", "5551234567", 1, 1, -1, 1, 1, 0);
		assertEquals(a.getString(R.string.invalid_pre_reg_answers), toast());
		assertTrue(a.getCurrentView() instanceof EMBcgPreRegisterView);
		click(a, R.id.button_decline);
		assertTrue(a.isFinishing());
	}

	/**
	 * Lists every adapter item of a spinner as one string, for comparing whole carrier lists.
	 */
	static String items(Spinner s) {
		List<Object> l = new ArrayList<>();
		for (int i = 0; i < s.getCount(); i++) l.add(s.getItemAtPosition(i));
		return l.toString();
	}

	/** A US and a Canadian carrier list and the row preselected from the operator name. */
	@Test
	public void carrierFollowsCountryAndOperator() {
		tm.setSimCountryIso("us");
		tm.setSimOperatorName("T-Mobile US");
		EMActivity a = host.launch();
		toSurvey(a);
		Spinner s = a.findViewById(R.id.spinner_carrier);
		assertEquals("[Choose…, Verizon, AT&T, Sprint, T-Mobile, Other]", items(s));
		// Operator T-Mobile US preselects row 4, T-Mobile.
		assertEquals(4, s.getSelectedItemPosition());
		tm.setSimCountryIso("ca");
		tm.setSimOperatorName("Freedom Mobile");
		a = host.launch();
		toSurvey(a);
		s = a.findViewById(R.id.spinner_carrier);
		// The Canadian list has more rows; with this operator the preselected row is 8, Other.
		assertEquals(8, s.getSelectedItemPosition());
		assertEquals("Other", s.getSelectedItem());
	}

	/** A German SIM gets German texts, the plan-type question and the German user name. */
	@Test
	public void germanSimRegistersInGerman() {
		// A German SIM switches texts to German and shows the plan-type spinner.
		tm.setSimCountryIso("de");
		tm.setSimOperatorName("Telekom.de");
		EMActivity a = host.launch();
		assertEquals("Registrieren", text(a, R.id.buttonRegister));
		assertTrue(text(a, R.id.welcome).startsWith("Willkommen bei Panel Meter für Deutschland!"));
		toSurvey(a);
		assertEquals(View.VISIBLE, a.findViewById(R.id.spinner_pre_post).getVisibility());
		// Plan type at position 0 is refused with the German all-questions message; the carrier
		// spinner is left untouched and its preselected value appears in the profile below.
		fill(a, "1980", "01511234567", 1, -1, 0, 3, 1, 1);
		assertEquals("Bitte beantworten Sie alle Fragen.", toast());
		fill(a, "1980", "01511234567", 1, -1, 1, 3, 1, 1);
		awaitMain(a);
		JsonObject sent = sent(host, a);
		assertEquals("PANEL_DEU", sent.get("user_name").getAsString());
		assertEquals("{\"gender\":\"Male\",\"planType\":\"prepaid\",\"income\":\"€25,000 to €34,999\",\"carrier\":\"Telekom Germany\","
				+ "\"employScreen\":\"No\",\"employStatus\":\"Full time employed (including self employed)\",\"birthYear\":\"1980\"}",
				sent.get("profile").toString());
	}

	/** The user name each other country sends. */
	@Test
	public void countriesSendTheirUserNames() {
		// Each pair is a SIM country and the user_name expected for it; every round launches and
		// registers again.
		for (String[] c : new String[][] {{"ph", "PANEL_PHL"}, {"ca", "PANEL_CAN"}, {"us", "PANEL"}}) {
			tm.setSimCountryIso(c[0]);
			assertEquals(c[1], sent(host, host.launchRegistered()).get("user_name").getAsString());
		}
	}

	/** Registering without a reachable server reports the error and returns to the welcome screen. */
	@Test
	public void failedConnectionReturnsToWelcome() throws Exception {
		// Starting and stopping a server gives a base URL with nothing listening, so the register
		// request cannot connect.
		PanelServer closed = PanelServer.start(0);
		EMConfigSettings.setBaseUrl(host.app, closed.baseUrl());
		closed.stop();
		EMActivity a = host.launch();
		toSurvey(a);
		fill(a, "1980", "5551234567", 1, 1, -1, 1, 1, 1);
		// On a failed connection the app falls back to the welcome view and toasts the generic
		// error.
		EMTestHost.await(() -> a.getCurrentView() instanceof EMBcgWelcomeView);
		assertEquals(a.getString(R.string.we_have_encountered_an_error), toast());
	}
}
