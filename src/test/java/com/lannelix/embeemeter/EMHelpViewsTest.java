/*
 * Checks the help screens reached from the main screen's menu: the quick-help form and its
 * sending, the special rows (terms, email support, point booster) and ordinary question rows, and
 * how the options menu and Back change with the shown view. Tests drive the activity directly
 * through onCreateOptionsMenu, onOptionsItemSelected and list item clicks, and read results from
 * views, toasts and the requests the local PanelServer received.
 */
package com.lannelix.embeemeter;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.Menu;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.garvatec.core.view.EMEmailSupportView;
import com.garvatec.core.view.EMGetQuickHelpView;
import com.garvatec.core.view.EMHelpTopicView;
import com.garvatec.core.view.EMTOSView;
import com.lannelix.embeemeter.gauge.EMSpeedometerGauge;
import com.lannelix.embeemeter.views.EMBcgHelpTopicsView;
import com.lannelix.embeemeter.views.EMBcgPointBoosterHelpView;
import com.lannelix.embeemeter.views.EMBcgRootView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class EMHelpViewsTest {

	private EMTestHost host;
	private EMActivity activity;

	@Before
	public void setUp() throws Exception {
		host = new EMTestHost();
	}

	@After
	public void tearDown() {
		host.stop();
	}

	private String text(int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/**
	 * A fresh RoboMenu is built on every call because the items depend on the view shown at that
	 * moment; a kept menu would still hold the old item.
	 */
	private Menu menu() {
		Menu menu = new RoboMenu(activity);
		activity.onCreateOptionsMenu(menu);
		return menu;
	}

	/** Opens the help list from the main screen's menu and taps its row. */
	private void helpRow(int row) {
		// helpRow may be called while a help page is showing; one Back first returns to the main
		// screen, whose menu item 0 is Help.
		if (!(activity.getCurrentView() instanceof EMBcgRootView)) activity.onBackPressed();
		activity.onOptionsItemSelected(menu().getItem(0));
		assertTrue(activity.getCurrentView() instanceof EMBcgHelpTopicsView);
		// Rows used in these tests: 1 an ordinary question, 3 point booster, 4 quick help, 5 email
		// support, 6 terms.
		shadowOf((ListView) activity.findViewById(R.id.help_items)).performItemClick(row);
	}

	/** Quick help refuses an empty message and sends one to the stand-in. */
	@Test
	public void quickHelpIsSent() {
		activity = host.launchRegistered();
		helpRow(4);
		assertTrue(activity.getCurrentView() instanceof EMGetQuickHelpView);
		EditText message = (EditText) activity.findViewById(R.id.quick_help_message);
		// A message of only spaces counts as empty, so the form stays and a toast asks for a
		// message.
		message.setText("  ");
		activity.findViewById(R.id.quick_help_send).performClick();
		assertEquals("Please enter a message", ShadowToast.getTextOfLatestToast());
		assertTrue(activity.getCurrentView() instanceof EMGetQuickHelpView);
		message.setText("The meter stopped");
		activity.findViewById(R.id.quick_help_send).performClick();
		// Sending is asynchronous; await runs the main looper until the confirmation text replaces
		// the form.
		EMTestHost.await(() -> text(R.id.message_text).equals(activity.getString(R.string.quick_help_sent)));
		// The server must have received the exact message text under request_customer_support.
		assertEquals("The meter stopped",
				host.server.received("request_customer_support").get(0).get("message").getAsString());
	}

	/** A Send that reaches no server shows the error and returns to the main screen. */
	@Test
	public void quickHelpWithoutServerShowsError() {
		activity = host.launchRegistered();
		helpRow(4);
		// Stopping the server only after the form is open makes the send fail while launch and
		// registration have already succeeded.
		host.server.stop();
		((EditText) activity.findViewById(R.id.quick_help_message)).setText("Hello");
		activity.findViewById(R.id.quick_help_send).performClick();
		// On a failed send the app returns to the root view and toasts the generic error.
		EMTestHost.await(() -> activity.getCurrentView() instanceof EMBcgRootView);
		assertEquals(activity.getString(R.string.we_have_encountered_an_error), ShadowToast.getTextOfLatestToast());
	}

	/** Each special help row opens its page, an ordinary row its answer. */
	@Test
	public void helpRowsOpenTheirPages() {
		activity = host.launchRegistered();
		helpRow(6);
		assertTrue(activity.getCurrentView() instanceof EMTOSView);
		assertEquals(activity.getString(R.string.tos_title), text(R.id.help_title));
		assertEquals(activity.getString(R.string.tos_text), text(R.id.help_title_answer));
		helpRow(5);
		assertTrue(activity.getCurrentView() instanceof EMEmailSupportView);
		// The email button starts an ACTION_SENDTO intent whose subject names the registered
		// device id D1.
		activity.findViewById(R.id.message_button).performClick();
		Intent mail = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_SENDTO, mail.getAction());
		assertEquals("mailto:support@panel.example", mail.getDataString());
		assertEquals("Support request for device D1", mail.getStringExtra(Intent.EXTRA_SUBJECT));
		helpRow(3);
		assertTrue(activity.getCurrentView() instanceof EMBcgPointBoosterHelpView);
		assertEquals(activity.getString(R.string.point_booster_help_title), text(R.id.help_title));
		assertEquals(activity.getString(R.string.point_booster_help_answer), text(R.id.help_title_answer));
		// The booster help carries its own overview gauge with a maximum of 6; delta 0 demands an
		// exact match.
		assertEquals(6, ((EMSpeedometerGauge) activity.findViewById(R.id.speedometer_overview)).getMaxSpeed(), 0);
		helpRow(1);
		assertTrue(activity.getCurrentView() instanceof EMHelpTopicView);
		assertEquals("How do points work?", text(R.id.help_title));
		// An ordinary row shows the answer at the same index of help_answers, here index 1.
		assertEquals(activity.getResources().getStringArray(R.array.help_answers)[1], text(R.id.help_title_answer));
	}

	/** The menu follows the view; Back returns to the main screen, and there finishes. */
	@Test
	public void menuAndBackFollowTheView() {
		activity = host.launch();
		assertTrue(activity.getCurrentView() instanceof EMBcgWelcomeView);
		// The unregistered welcome screen offers no menu items.
		assertEquals(0, menu().size());
		// A second launch on the same host replaces the activity under test and registers it, so
		// it shows the root view.
		activity = host.launchRegistered();
		assertEquals("Help", menu().getItem(0).getTitle().toString());
		assertEquals(1, menu().size());
		// On the help list the single item becomes Back, and choosing it returns to the root view
		// without finishing.
		activity.onOptionsItemSelected(menu().getItem(0));
		assertTrue(activity.getCurrentView() instanceof EMBcgHelpTopicsView);
		assertEquals("Back", menu().getItem(0).getTitle().toString());
		assertEquals(1, menu().size());
		activity.onOptionsItemSelected(menu().getItem(0));
		assertTrue(activity.getCurrentView() instanceof EMBcgRootView);
		assertFalse(activity.isFinishing());
		// Back on the root view finishes the activity.
		activity.onBackPressed();
		assertTrue(activity.isFinishing());
	}
}
