package com.lannelix.embeemeter;

import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.garvatec.config.EMConfigSettings;
import com.garvatec.constants.EMCoreConstant;
import com.garvatec.core.activity.EMCoreFbActivity;
import com.garvatec.core.exception.EMException;
import com.garvatec.core.model.EMResultData;
import com.garvatec.core.model.EMTForm;
import com.garvatec.core.rest.EMRestMethods;
import com.garvatec.core.rest.EMRestResultHelper;
import com.garvatec.core.util.EMMasterUtil;
import com.garvatec.core.view.EMMessageView;
import com.garvatec.core.view.EMRewardDescView;
import com.garvatec.core.view.EMView;
import com.lannelix.embeemeter.data_util.EMGarvatecMasterUtils;
import com.lannelix.embeemeter.point_booster.EMPointBoosterController;
import com.lannelix.embeemeter.service.EMSurveyReminder;
import com.lannelix.embeemeter.service.handler.EMClientHandler;
import com.lannelix.embeemeter.views.EMBcgRootView;
import com.lannelix.embeemeter.views.EMEmulatorWelcomeView;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

public class EMActivity extends EMCoreFbActivity {

	private EMBcgUserDevice userDevice = null;

	// -- reward id passed in with a popup intent, if any
	private String randomRewardId = null;
	private EMClientHandler mServiceHandler = null;
	private EMPointBoosterController mPointBoosterController = null;

	private boolean isPopupSurvey;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The user device is built lazily here, after super.onCreate. Only country DE switches to
		// German; every other country keeps the default language.
		setLanguage();

		// -------------------OVERVIEW CODE--------------------
		Intent intent = getIntent();
		// A launch with EXTRA_START_OVERVIEW makes the next plain sync result open the point
		// booster overview.
		if (intent != null) {
			if (intent.getBooleanExtra(
					"EXTRA_START_OVERVIEW", false))
				getPointBoosterController().setSurveyFromOverview(true);
		}
		// ----------------------------------------------------
	}

	@Override
	public void configCore() {
		configCoreProfile(EMConstantFlavor.DEBUG_PROFILE_CONFIG, false);
		configCoreDefault(EMGarvatecMasterUtils.getUserName(getUserDevice().getCountryCode())
,
				EMConstantFlavor.getBaseUrl(getUserDevice().getCountryCode()));
	}

	/***
	 * set the language dynamically depends on the country
	 */
	private void setLanguage() {
		if (getUserDevice().getCountryCode().equals("DE")) {
			EMConfigSettings.setLanguage(this, "de");
		}
	}

	public void configEmulator(String aIMEI) {
		EMMasterUtil.setStringValue(this, "IMEI_DEBUG", aIMEI);
		userDevice.setImei(aIMEI);
	}

	@Override
	public EMBcgUserDevice getUserDevice() {
		// The device is built on first use. resetUserDevice clears it, so the next call builds it
		// again.
		if (userDevice == null) {
			userDevice = EMBcgUserDevice.create(this);
		}
		return userDevice;
	}

	public EMClientHandler getServiceHandler() {
		if (mServiceHandler == null)
			mServiceHandler = new EMClientHandler(this);
		return mServiceHandler;
	}

	public EMPointBoosterController getPointBoosterController() {
		if (mPointBoosterController == null)
			mPointBoosterController = new EMPointBoosterController(this);
		return mPointBoosterController;
	}

	@Override
	public void resetUserDevice() {
		userDevice = null;
	}

	@Override
	public void onCreateDefaultLogic() {
	}

	@Override
	public void onCreateSyncLogic () {
		// Only a device with a non-empty id gets here. When the launch carries a popup reward id,
		// the meter message is not sent.
		if (TextUtils.isEmpty(getUserDevice().getUserDeviceId()) == false) {

			// -- get a reward_id if any
			randomRewardId = getIntent().getStringExtra(
					"popup_reward_id");
			if (TextUtils.isEmpty(randomRewardId)) {
				getServiceHandler().sendMsgToMeterHandler(
						EMConstant.MSG_CHECK_ACCESSIBILITY_SERVICE_WITH_REPLY);
			}
		}
	}

	@Override
	public boolean hasPreRegisterView() {
		return true;
	}

	@Override
	public void onHandlePreRegister() {
		new EMBcgPreRegisterView(this, null).show();
	}

	@Override
	public void onHandleRegister() {
		showProcessingView(getResources().getString(
				R.string.checking_if_qualifies));
		EMRestMethods.register(getUserDevice());
	}

	@Override
	public void onResume() {
		super.onResume();
		getServiceHandler().onResume();
	}

	@Override
	public void onStart() {
		getServiceHandler().onStart();
		super.onStart();
	}

	@Override
	public void onStop() {
		getServiceHandler().onStop();
		super.onStop();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only the accessibility request goes to the accessibility handler, and every result still
		// reaches super.
		if (requestCode == EMConstant.ACCESSIBILITY_RESULT) {
			handleAccessibilityOnActivityResult();
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void processRestResultMethods(String method, String resultDataJson) {
		try {
			// These four methods store the returned data first, and the branches below then choose
			// the screen. Branch order sets priority, so redeem, submit and register never show
			// the popup reward or the overview.
			if(method.equals("sync")
					|| method.equals("register")
					|| method.equals("redeem")
					|| method.equals("submit")){
				EMRestResultHelper.processSyncData(this, method, resultDataJson);

				// NOW WE HAVE TO CHECK
				// IF redeem IS INITIATED
				// IF form IS INITIATED
				// IF random osp IS COMPLETE
				// ELSE WE LAND ON ROOT_VIEW

				if (method.equals("redeem")) {
					showRedeemStatusView(true);
				} else if (method.equals("submit")) {
					showFormStatusView();
				} else if (method.equals("register")){
					EMMasterUtil.reportRegistrationMeter(this, getUserDevice(), new DialogInterface.OnClickListener() {
						
						@Override
						public void onClick(DialogInterface dialog, int which) {
							getServiceHandler().stepsToEnableMeterRegister();
						}
					});

					showRootView();
				}
				else if (method.equals("sync") && randomRewardId != null
						&& !randomRewardId.isEmpty()) {
					Bundle args = new Bundle();
					args.putString(EMRewardDescView.REWARD_ITEM_ID,
							randomRewardId);
					// Without action items the reward view is skipped, but the id is still
					// consumed below.
					if (userDevice.getActionItems() != null)
						new EMRewardDescView(this, args).show();
					// The popup reward is shown only once because its id is cleared here.
					// isPopupSurvey stays set until the next get_form opens its form as a popup
					// survey.
					randomRewardId = null;
					isPopupSurvey = true;
				} else if (getPointBoosterController().isSurveyFromOverview()) {
					getPointBoosterController().showOverview();
					// The flag is cleared after showing, so the overview opens for only one sync.
					getPointBoosterController().setSurveyFromOverview(false);
					showRootView();
				} else {
					EMMasterUtil.showAvailableReward(this);
					showRootView();
				}
			}
			else if (method.equals("get_form")) {
				Type type = new TypeToken<EMResultData<EMTForm>>() {
				}.getType();
				EMResultData<EMTForm> resultFormData = EMRestResultHelper
						.getResultDataObject(this, type, method,
								resultDataJson);
				showFormView(resultFormData.data, isPopupSurvey);
				isPopupSurvey = false;
			} 
			else if (method.equals("request_customer_support")) {
				showGetQuickHelpStatusView();
			} else if (!EMCoreConstant.isBackgroundMethod(method)) showRootView();
		} catch (EMException e) {
			// an error replaces the processing screen with its message and the way back
			new EMMessageView(this, getString(R.string.we_have_encountered_an_error)).show();
		}
	}

	private void handleAccessibilityOnActivityResult() {
		getServiceHandler().handleAccessibilityOnActivityResult();
	}

	@Override
	public void onHandleAgent() {
		getServiceHandler().completeMeterSetup();
		showRootView();
	}

	@Override
	public void stopAgent() {
		getServiceHandler().stopMeter();

		// Stopping the agent also stops the survey reminder service.
		Intent myIntent = new Intent(getApplicationContext(), EMSurveyReminder.class);
		getApplicationContext().stopService(myIntent);
	}

	@Override
	public EMView getMainView() {
		return new EMBcgRootView(this, null);
	}

	@Override
	public EMView getWelcomeView() {
		if (getUserDevice().getImei().equals("000000000000000"))
			return new EMEmulatorWelcomeView(this, null);
		return new EMBcgWelcomeView(this, null);
	}

	@Override
	public void removeSurveyNotification() {
		if (EMCoreConstant.DEBUG)
			Log.d("EMActivity", "removeSurveyNotification");
		// The manager can be null. Cancelling SURVEY_NOTIFICATION_ID removes only the notification
		// posted under that id.
		NotificationManager nmgr = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		if (nmgr != null)
			nmgr.cancel(EMConstant.SURVEY_NOTIFICATION_ID);
		Intent myIntent = new Intent(getApplicationContext(), EMSurveyReminder.class);
		stopService(myIntent);
	}

	public void handleGrantAccessibilityPermission(View v) {
		getPointBoosterController().showAccessibilityOverview(true);
	}

	public void handleCompleteSurveys(View v) {
		getPointBoosterController().handleSurvey(true);
	}

	public void handleEnablePointBooster(View v) {
		getPointBoosterController().showSurveyOverview(true);
	}
}
