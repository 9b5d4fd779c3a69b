/*
 * Checks the path an emulator-like device takes: the emulator welcome view asks for an IMEI by
 * hand, stores it, registers with it and later shows it on the emulator help list. An ordinary
 * device instead gets the ordinary help list. Each test has a fresh EMTestHost whose server is
 * stopped afterwards.
 */
package com.lannelix.embeemeter;

import static com.lannelix.embeemeter.EMRegistrationTest.click;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.telephony.TelephonyManager;
import android.widget.CheckBox;
import android.widget.TextView;

import com.lannelix.embeemeter.data_util.EMGarvatecMasterUtils;
import com.lannelix.embeemeter.views.EMBcgHelpTopicsView;
import com.lannelix.embeemeter.views.EMEmulatorHelpTopicsView;
import com.lannelix.embeemeter.views.EMEmulatorWelcomeView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class EMEmulatorTest {

	EMTestHost host;

	@Before
	public void setUp() throws Exception {
		host = new EMTestHost();
	}

	@After
	public void tearDown() {
		host.stop();
	}

	/** The emulator's welcome screen asks for an IMEI, which is registered and shown on the help screen. */
	@Test
	public void emulatorRegistersWithTypedImei() {
		// With the phone-state permission granted and this IMEI reported, the app chooses
		// EMEmulatorWelcomeView as its first screen, as the assertion below checks.
		shadowOf(host.app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
		shadowOf(host.app.getSystemService(TelephonyManager.class)).setImei("000000000000000");
		EMActivity a = host.launch();
		assertTrue(a.getCurrentView() instanceof EMEmulatorWelcomeView);
		((CheckBox) a.findViewById(R.id.tos)).setChecked(true);
		click(a, R.id.buttonRegister);
		// The terms are accepted but the IMEI field is still empty, so Register is refused with a
		// toast and nothing is registered.
		assertEquals("Enter an imei number", ShadowToast.getTextOfLatestToast());
		((TextView) a.findViewById(R.id.imeiTextValue)).setText("356938035643809");
		click(a, R.id.buttonRegister);
		// The typed IMEI is stored under IMEI_DEBUG before the pre-registration survey view
		// appears.
		assertEquals("356938035643809", EMGarvatecMasterUtils.getKeyValue(a, "IMEI_DEBUG"));
		assertTrue(a.getCurrentView() instanceof EMBcgPreRegisterView);
		// Spinner positions are gender 1, carrier 1, plan type untouched (-1), income 1, employ
		// screen 1, employ status 1, in the order EMRegistrationTest.fill expects.
		EMRegistrationTest.fill(a, "1980", "5551234567", 1, 1, -1, 1, 1, 1);
		EMRegistrationTest.awaitMain(a);
		// sent() triggers a new log_client_message and reads the imei that request carried,
		// showing the typed value is what the app sends.
		assertEquals("356938035643809", EMRegistrationTest.sent(host, a).get("imei").getAsString());
		// On the main screen the menu action opens the help list; for this device it is the
		// emulator variant, which shows the stored IMEI.
		a.getCurrentView().handleMenuSelect();
		assertTrue(a.getCurrentView() instanceof EMEmulatorHelpTopicsView);
		assertEquals("356938035643809", EMRegistrationTest.text(a, R.id.imeiTextValue));
	}

	/** An ordinary device's help menu shows the ordinary help list. */
	@Test
	public void ordinaryDeviceHelp() {
		EMActivity a = host.launchRegistered();
		a.getCurrentView().handleMenuSelect();
		assertTrue(a.getCurrentView() instanceof EMBcgHelpTopicsView);
	}
}
