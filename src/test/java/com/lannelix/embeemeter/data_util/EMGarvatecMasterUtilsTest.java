package com.lannelix.embeemeter.data_util;

import static com.lannelix.embeemeter.EMConstant.EXTRA_SHOW_POPUPS;
import static com.lannelix.embeemeter.data_util.EMGarvatecMasterUtils.*;
import static org.junit.Assert.*;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class EMGarvatecMasterUtilsTest {

	/** User name per country, status clamping and rounding, number parsing, stored flags. */
	@Test
	public void rules() {
		assertEquals("PANEL_DEU", getUserName("de"));
		assertEquals("PANEL_PHL", getUserName("PH"));
		assertEquals("PANEL_CAN", getUserName("CA"));
		assertEquals("PANEL", getUserName("US"));
		assertEquals("PANEL", getUserName(null));
		assertEquals("3", convertStringToPointBoosterStatus("2.6"));
		assertEquals("6", convertStringToPointBoosterStatus("9"));
		assertEquals("0", convertStringToPointBoosterStatus("-1"));
		assertEquals("0", convertStringToPointBoosterStatus("NaN"));
		assertEquals("0", convertStringToPointBoosterStatus("abc"));
		assertEquals("0", convertStringToPointBoosterStatus(null));
		assertEquals(2.5f, isValidFloat("2.5"), 0);
		assertEquals(0, isValidFloat("x"), 0);
		assertEquals(0, isValidFloat(null), 0);
		assertEquals(4, isValidInteger("4"));
		assertEquals(0, isValidInteger("4.5"));
		assertEquals(0, isValidInteger(null));
		Context ctx = RuntimeEnvironment.getApplication();
		assertTrue(getBoolValueByAppId(ctx, EXTRA_SHOW_POPUPS, true));
		setBoolValueByAppId(ctx, EXTRA_SHOW_POPUPS, false);
		assertFalse(getBoolValueByAppId(ctx, EXTRA_SHOW_POPUPS, true));
	}
}
