/*
 * Checks the list of surveys and rewards on the main screen: an item's description, walking a
 * survey's dropdown and rating elements with their answer checks, submitting it for points, and
 * redeeming rewards within or beyond the balance. Every test starts from a registered device, and
 * the helpers drive the form views while results are read from views, toasts and the points text.
 */
package com.lannelix.embeemeter;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.view.MotionEvent;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.Spinner;
import android.widget.TextView;

import com.garvatec.core.view.EMMessageView;
import com.garvatec.core.view.EMRewardDescView;
import com.garvatec.core.view.form.EMFormDropdownView;
import com.garvatec.core.view.form.EMFormRatingView;
import com.lannelix.embeemeter.tests.EMFormViewTests;
import com.lannelix.embeemeter.views.EMBcgRootView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class EMSurveyRewardTest {

	private EMTestHost host;
	private EMActivity activity;

	@Before
	public void setUp() throws Exception {
		host = new EMTestHost();
		activity = host.launchRegistered();
	}

	@After
	public void tearDown() {
		host.stop();
	}

	private String text(int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	private ListView items() {
		return (ListView) activity.findViewById(R.id.action_items);
	}

	/**
	 * Opens a row's reward description and presses its button, which starts that row's survey or
	 * redemption.
	 */
	private void openItem(int row) {
		shadowOf(items()).performItemClick(row);
		assertTrue(activity.getCurrentView() instanceof EMRewardDescView);
		activity.findViewById(R.id.reward_button).performClick();
	}

	/**
	 * Setting the selection fires the spinner's listener through the looper, so idle runs it
	 * before Next is pressed.
	 */
	private void choose(int row) {
		((Spinner) activity.findViewById(R.id.form_dropdown)).setSelection(row);
		EMTestHost.idle();
	}

	private RatingBar tapRating(float x) {
		RatingBar rate = (RatingBar) activity.findViewById(R.id.form_rate);
		// A detached RatingBar has no size; laying it out at 300 by 50 gives the touch a width to
		// map x onto stars.
		rate.layout(0, 0, 300, 50);
		// A single ACTION_UP at x sets the rating: x 300 gives 5 and x 150 gives 3, as
		// answerSurvey checks.
		rate.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x, 10, 0));
		return rate;
	}

	private void next() {
		activity.findViewById(R.id.form_next).performClick();
	}

	/**
	 * Next with no answer must toast answer_required and keep the same form view.
	 */
	private void assertRefused(Class<?> view) {
		next();
		assertEquals(activity.getString(R.string.answer_required), ShadowToast.getTextOfLatestToast());
		assertTrue(view.isInstance(activity.getCurrentView()));
	}

	/** Walks the required survey S1 and submits it. */
	private void answerSurvey() {
		openItem(0);
		EMTestHost.await(() -> activity.getCurrentView() instanceof EMFormDropdownView);
		assertEquals("How often do you use apps on your phone?", text(R.id.form_label));
		// Row 0 is the prompt, which counts as no answer, so a real answer is picked.
		choose(2);
		next();
		assertTrue(activity.getCurrentView() instanceof EMFormRatingView);
		assertEquals(5, tapRating(300).getRating(), 0);
		assertEquals(3, tapRating(150).getRating(), 0);
		next();
		// Submission goes to the server; await waits for form_submitted, then Back returns to the
		// list.
		EMTestHost.await(() -> text(R.id.message_text).equals(activity.getString(R.string.form_submitted)));
		activity.onBackPressed();
	}

	/** A survey from the list is answered, submitted and credited. */
	@Test
	public void surveyIsSubmittedAndCredited() {
		// Row 0 is the Welcome survey worth 100 points; Back leaves its description without
		// starting it.
		shadowOf(items()).performItemClick(0);
		assertEquals("Welcome survey", text(R.id.reward_title));
		assertEquals("100 points", text(R.id.reward_points));
		activity.onBackPressed();
		answerSurvey();
		assertTrue(activity.getCurrentView() instanceof EMBcgRootView);
		assertEquals("Points: 100", text(R.id.points_text));
		// Once S1 is submitted the list drops from 4 to 3 rows and the Shopping survey moves to
		// the top.
		assertEquals(3, items().getCount());
		assertEquals("Shopping survey", items().getItemAtPosition(0).toString());
	}

	/** Next without an answer (or after going back to the prompt) is refused; Back leaves the form. */
	@Test
	public void nextWithoutAnswerIsRefused() {
		openItem(0);
		EMTestHost.await(() -> activity.getCurrentView() instanceof EMFormDropdownView);
		assertRefused(EMFormDropdownView.class);
		// Choosing an answer and then going back to row 0 clears it, so Next is refused again.
		choose(1);
		choose(0);
		assertRefused(EMFormDropdownView.class);
		choose(1);
		next();
		assertRefused(EMFormRatingView.class);
		activity.onBackPressed();
		assertTrue(activity.getCurrentView() instanceof EMBcgRootView);
		// Leaving the form without submitting keeps all 4 rows.
		assertEquals(4, items().getCount());
	}

	/** The test survey walks its three elements; the stand-in's refusal shows. */
	@Test
	public void testSurveyRefusalShows() {
		// Shows the built-in test survey with Gender, Rating and Age Group; the server refuses its
		// submission, and the app stays on a message view instead of finishing.
		EMFormViewTests.showTestSurvey(activity);
		assertEquals("Gender", text(R.id.form_label));
		choose(2);
		next();
		assertEquals("Rating", text(R.id.form_label));
		// Even x 10 on the 300-pixel bar gives a rating that Next accepts.
		tapRating(10);
		next();
		assertEquals("Age Group", text(R.id.form_label));
		choose(5);
		next();
		EMTestHost.await(() -> "Unknown survey: \"\"".equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(activity.getCurrentView() instanceof EMMessageView);
		assertFalse(activity.isFinishing());
	}

	/** A reward within the points is redeemed; one beyond them shows the server's message. */
	@Test
	public void rewardsAreRedeemedOrRefused() {
		answerSurvey();
		// Row 1 costs 50 of the 100 points just earned, leaving 50.
		openItem(1);
		EMTestHost.await(() -> text(R.id.message_text).equals(activity.getString(R.string.redeem_success)));
		activity.onBackPressed();
		assertEquals("Points: 50", text(R.id.points_text));
		openItem(2);
		// Row 2 needs 5000, more than the 50 held, so the server's refusal is toasted and the
		// balance stays 50.
		EMTestHost.await(() -> "Not enough points: you have 50, this reward needs 5000"
				.equals(ShadowToast.getTextOfLatestToast()));
		activity.onBackPressed();
		assertEquals("Points: 50", text(R.id.points_text));
	}
}
