/*
 * Drives the app's start and its screens. onPostCreate first calls the subclass's configCore, so
 * the user name and base URL are stored before any REST call. It then picks the welcome view or a
 * sync, depending on whether the user device has an id. REST answers come back through
 * onRestResult, which passes them to the subclass's processRestResultMethods, or through
 * onRestFailure, which returns to the home view. Views register themselves with setCurrentView,
 * and the options menu and the Back key consult that view.
 */
package com.garvatec.core.activity;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;

import com.garvatec.config.EMConfigSettings;
import com.garvatec.core.R;
import com.garvatec.core.model.EMTForm;
import com.garvatec.core.rest.EMRestMethods;
import com.garvatec.core.user_device.EMCoreUserDevice;
import com.garvatec.core.util.EMMasterUtil;
import com.garvatec.core.view.EMMessageView;
import com.garvatec.core.view.EMRewardDescView;
import com.garvatec.core.view.EMTOSView;
import com.garvatec.core.view.EMView;
import com.garvatec.core.view.form.EMFormViewController;

/**
 * The core's activity. Once the app's onCreate has run, it configures the core and shows the
 * welcome view of a new device, or syncs a registered one. It shows one EMView at a time; the
 * options menu and Back follow that view.
 */
public abstract class EMCoreActivity extends Activity {

	/**
	 * Settings key under which configCoreProfile keeps the profile string.
	 */
	public static final String KEY_CONFIG_CURRENT_PROFILE = "KEY_CONFIG_CURRENT_PROFILE";

	/**
	 * The view last passed to setCurrentView. It is null until a view registers, and while it is
	 * null the menu stays empty and Back leaves the app.
	 */
	private EMView currentView;

	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
		// Must run before the device id is checked and before sync, because the REST call reads
		// the stored base URL and user name.
		configCore();
		// An empty id, which is what load leaves for a device that never registered, means the
		// device is not registered.
		if (TextUtils.isEmpty(getUserDevice().getUserDeviceId())) {
			onCreateDefaultLogic();
			getWelcomeView().show();
		} else {
			onCreateSyncLogic();
			// The processing view stays until the sync answer reaches processRestResultMethods, or
			// until onRestFailure shows the home view.
			showProcessingView(getString(R.string.syncing));
			EMRestMethods.sync(getUserDevice());
		}
	}

	public abstract void configCore();

	public abstract EMCoreUserDevice getUserDevice();

	public abstract void resetUserDevice();

	public abstract void onCreateDefaultLogic();

	public abstract void onCreateSyncLogic();

	public abstract boolean hasPreRegisterView();

	public abstract void onHandlePreRegister();

	public abstract void onHandleRegister();

	protected abstract void processRestResultMethods(String method, String resultDataJson);

	public abstract void onHandleAgent();

	public abstract void stopAgent();

	public abstract EMView getMainView();

	public abstract EMView getWelcomeView();

	public abstract void removeSurveyNotification();

	/**
	 * Stores the profile unless one is stored and force is false.
	 */
	public void configCoreProfile(String profile, boolean force) {
		// getStringValue returns "" for a missing key, so isEmpty covers both a key never set and
		// a key set to "".
		if (force || TextUtils.isEmpty(EMMasterUtil.getStringValue(this, KEY_CONFIG_CURRENT_PROFILE))) {
			EMMasterUtil.setKeyValue(this, KEY_CONFIG_CURRENT_PROFILE, profile);
		}
	}

	/**
	 * Sets the user name and base URL of the REST calls. A base URL already stored stays.
	 */
	public void configCoreDefault(String userName, String baseUrl) {
		// The user name is overwritten on every start. Only the base URL is kept once stored, so a
		// URL changed at run time survives restarts.
		EMConfigSettings.setUserName(this, userName);
		if (TextUtils.isEmpty(EMConfigSettings.getBaseUrl(this))) {
			EMConfigSettings.setBaseUrl(this, baseUrl);
		}
	}

	/**
	 * A REST answer, on the main thread.
	 */
	public void onRestResult(String method, String json) {
		processRestResultMethods(method, json);
	}

	/**
	 * A REST call that reached no server: the user is told, and the home view shows again.
	 */
	public void onRestFailure() {
		// Reached for any failed foreground call: no connection, a timeout or a non-200 status.
		EMMasterUtil.showMessage(this, getString(R.string.we_have_encountered_an_error));
		showHomeView();
	}

	public EMView getCurrentView() {
		return currentView;
	}

	public void setCurrentView(EMView view) {
		currentView = view;
		// Makes Android rebuild the menu, so onCreateOptionsMenu runs again for the new view.
		invalidateOptionsMenu();
	}

	public void showRootView() {
		getMainView().show();
	}

	/**
	 * The main view of a registered device, else the welcome view.
	 */
	private void showHomeView() {
		// Uses the same test as onPostCreate: an empty user device id means the device is not
		// registered.
		if (TextUtils.isEmpty(getUserDevice().getUserDeviceId())) getWelcomeView().show();
		else showRootView();
	}

	public void showProcessingView(String msg) {
		new EMMessageView(this, msg).show();
	}

	public void showRedeemStatusView(boolean success) {
		new EMMessageView(this, getString(success ? R.string.redeem_success : R.string.redeem_failed)).show();
	}

	public void showFormStatusView() {
		new EMMessageView(this, getString(R.string.form_submitted)).show();
	}

	public void showGetQuickHelpStatusView() {
		new EMMessageView(this, getString(R.string.quick_help_sent)).show();
	}

	public void showReward(String rewardId) {
		Bundle args = new Bundle();
		args.putString(EMRewardDescView.REWARD_ITEM_ID, rewardId);
		new EMRewardDescView(this, args).show();
	}

	public void showFormView(EMTForm form, boolean popup) {
		removeSurveyNotification();
		new EMFormViewController(this, form, popup).start();
	}

	public void onHandleTos() {
		new EMTOSView(this, null).show();
	}

	/**
	 * Closes the app without registering.
	 */
	public void onHandleDecline() {
		finish();
	}

	/**
	 * A view whose menu action is Back returns to the home view; the others leave the app.
	 */
	@Override
	public void onBackPressed() {
		if (currentView != null && currentView.isBackView()) showHomeView();
		else super.onBackPressed();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		if (currentView != null) currentView.onCreateOptionsMenu(menu);
		// Returning true shows the menu even when no view has added items to it.
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Every item goes to the current view's handleMenuSelect, whichever item was tapped. The
		// superclass handles items only while no view is set.
		if (currentView != null) return currentView.handleMenuSelect();
		return super.onOptionsItemSelected(item);
	}
}
