/*
 * Base class for the point booster UI. It sets up the main screen's toggle and speedometer gauge,
 * then opens either a step dialog or the survey overview, depending on the step a subclass
 * computes. From those dialogs it sends the user to accessibility settings or to the next required
 * survey. mCurrStep, mAlertDialog and mSurveyStartedFromOverview are shared by all the dialogs and
 * their click handlers. determineStep must run before isPointBoosterEnabled or updateToggleButton
 * give a real answer, because mCurrStep starts at -1. Subclasses supply determineStep and
 * showOverviewStep.
 */
package com.lannelix.embeemeter.point_booster;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.garvatec.core.rest.EMRestMethods;
import com.garvatec.core.util.EMMasterUtil;
import com.lannelix.embeemeter.EMActivity;
import com.lannelix.embeemeter.EMCheckboxPointBooster;
import com.lannelix.embeemeter.EMConstant;
import com.lannelix.embeemeter.R;
import com.lannelix.embeemeter.data_util.EMGarvatecMasterUtils;
import com.lannelix.embeemeter.gauge.EMSpeedometerGauge;

public abstract class EMPointBoosterHelper {
    
    /**
     * Steps are listed in the order a user completes them. At FINAL_STEP, showOverview shows the
     * survey overview instead of a step dialog.
     */
    protected final static int STEP_GRANT_ACCESSIBILTY_PERMISSION = 1;
    protected final static int STEP_COMPLETE_SURVEYS = 2;
    protected final static int STEP_ENABLE_POINTBOOSTER = 3;
    protected final static int FINAL_STEP = STEP_ENABLE_POINTBOOSTER;
    
    EMActivity mActivity;
    /**
     * Holds -1 until determineStep runs. No STEP constant matches -1, so isPointBoosterEnabled
     * returns false until then.
     */
    int mCurrStep;
 
    /**
     * The step dialog most recently created by showOverview. Several button handlers pass it to
     * closeAlertDialog, and it is still null if showOverview has never built one.
     */
    AlertDialog mAlertDialog = null;
    /**
     * Set to true by handleSurvey; otherwise it only changes through setSurveyFromOverview.
     */
    boolean mSurveyStartedFromOverview = false; 
    
    public EMPointBoosterHelper(EMActivity aActivity) {
        mActivity = aActivity;
        mCurrStep = -1;
    }

    /**
     * Shows the booster layout and toggle, computes the step, refreshes the toggle, and then sets
     * up the main-screen gauge from the stored status string. Views are found by id, so the
     * activity's layout must already be inflated.
     */
    public void setupPointBooster() {
        try {
            View pointBoosterLayout = mActivity.findViewById(R.id.pointbooster_layout);
            if (pointBoosterLayout != null)
                pointBoosterLayout.setVisibility(View.VISIBLE);

            ToggleButton pointBoosterToggle = (ToggleButton)mActivity.findViewById(R.id.toggle_pointbooster); 
            if (pointBoosterToggle != null)
                pointBoosterToggle.setVisibility(View.VISIBLE);
            
            String pointBoosterStatus = mActivity.getUserDevice().getPointBoosterStatus();

            determineStep();
            updateToggleButton();
            // If the toggle view is absent, this throws NullPointerException. The catch below
            // absorbs it, so the gauge setup is skipped.
            pointBoosterToggle.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (EMGarvatecMasterUtils.isValidActivity(mActivity)) {
                        showOverview();
                    }
                    // The toggle's checked state is recomputed from the step after each click, so
                    // tapping the toggle does not by itself switch the booster on or off.
                    updateToggleButton();
                }
            });

            EMSpeedometerGauge speedometer = (EMSpeedometerGauge) mActivity.findViewById(R.id.speedometer);
            speedometer.setText(EMGarvatecMasterUtils.getPointBoosterStatusString(mActivity, pointBoosterStatus));
            speedometer.setMaxSpeed(EMConstant.maxGaugeRangeFloat);
            speedometer.setEnabled(true);
            speedometer.setAlpha(1);
            speedometer.setLabelConverter(new EMSpeedometerGauge.LabelConverter() {
                @Override
                public String getLabelFor(double progress, double maxProgress) {
                    // Tick labels come from the progress rounded to the nearest whole number; for
                    // example, 2.6 asks for the label of "3".
                    return EMGarvatecMasterUtils.getPointBoosterStatusBackgroundString(String.valueOf((int) Math.round(progress)));
                }
            });
            speedometer.setMaxSpeed(EMConstant.maxGaugeRangeFloat);
            speedometer.setMajorTickStep(1);
            speedometer.setMinorTicks(0);
            // The scale is coloured red from 0 to 1, yellow from 1 to 3 and green from 3 to 6.
            speedometer.addColoredRange(3, 6, Color.GREEN);
            speedometer.addColoredRange(1, 3, Color.YELLOW);
            speedometer.addColoredRange(0, 1, Color.RED);
            // The number derived from the status string is rounded up before it moves the needle;
            // for example, 2.3 becomes 3.0.
            speedometer.setSpeed(Math.ceil(EMGarvatecMasterUtils.isValidFloat(pointBoosterStatus)), 1000, 300);

            speedometer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    showOverview();
                }
            });

            // The gauge stays visible, but unless the booster is enabled it is disabled and drawn
            // at half opacity.
            if (!isPointBoosterEnabled()) {
                speedometer.setEnabled(false);
                speedometer.setAlpha(0.5F);
            }
        } catch (NoSuchFieldError | NullPointerException | IllegalArgumentException e) {

        }
    }

    /**
     * Does nothing unless the activity is valid and both views exist. Each branch sets the label
     * text, the matching on or off caption and the checked state from isPointBoosterEnabled.
     */
    private void updateToggleButton() {
        if (EMGarvatecMasterUtils.isValidActivity(mActivity)) {
            TextView pointBoosterText = (TextView) mActivity.findViewById(R.id.pointbooster_rate);
            ToggleButton pointBoosterToggle = (ToggleButton) mActivity.findViewById(R.id.toggle_pointbooster);
            if ((pointBoosterText == null) || (pointBoosterToggle == null)) {
                return;
            }

            if (isPointBoosterEnabled()) {
                pointBoosterText.setText(mActivity.getResources().getString(R.string.complete_surveys_earn_booster));
                pointBoosterToggle.setTextOn(mActivity.getResources().getString(R.string.point_booster_button_on));
                pointBoosterToggle.setChecked(true);
            } else {
                pointBoosterText.setText(mActivity.getResources().getString(R.string.default_pointbooster_text_value));
                pointBoosterToggle.setTextOff(mActivity.getResources().getString(R.string.point_booster_button_off));
                pointBoosterToggle.setChecked(false);
            }
        }
    }

    /**
     * Chooses a dialog from a freshly computed step. At FINAL_STEP it shows the survey overview;
     * otherwise it shows the subclass's step dialog, built from the pointbooster_overview layout.
     * mAlertDialog is assigned only on the step-dialog path, so the step dialog's button handlers
     * can close it later.
     */
    public void showOverview() {
        if (EMGarvatecMasterUtils.isValidActivity(mActivity)) {
            AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
            determineStep();
            if (mCurrStep == FINAL_STEP) {
                showSurveyOverview(true);
            } else {
                View view_popup = LayoutInflater.from(mActivity)
                        .inflate(R.layout.pointbooster_overview, null);
                showOverviewStep(builder, view_popup);
                mAlertDialog = builder.create();
                mAlertDialog.show();
            }
        }
    }

    /**
     * Closes any open step dialog first, then shows the survey overview with its gauge. When aLog
     * is true, it also sends a log message about the attempt to the server. The dialog shown here
     * is not stored in mAlertDialog; its OK handler closes it through the dialog it receives.
     */
    public void showSurveyOverview (boolean aLog) {
        if (EMGarvatecMasterUtils.isValidActivity(mActivity)) {
            EMGarvatecMasterUtils.closeAlertDialog(mActivity, mAlertDialog);
            AlertDialog.Builder pointBoosterBuilder = new AlertDialog.Builder(mActivity);
            determineStep();
            View view_popup = LayoutInflater.from(mActivity).
                    inflate(R.layout.survey_overview, null);
            setupPointBoosterInstructions (pointBoosterBuilder, view_popup);
            pointBoosterBuilder.show();
            if (aLog) {
                EMRestMethods.logClientMessage(mActivity.getUserDevice(),
                        "User Attempt STEP_ENABLE_POINTBOOSTER");
            }
        }        
    }
    
    /**
     * Closes the step dialog and records that the survey was started from the overview. It then
     * asks the activity to show the required survey by its id, and logs the attempt when aLog is
     * true.
     */
    public void handleSurvey(boolean aLog) {
        if (EMMasterUtil.isValidActivity(mActivity)) {
            EMGarvatecMasterUtils.closeAlertDialog(mActivity, mAlertDialog);
            mSurveyStartedFromOverview = true;
            // Show the next required survey
            mActivity.showReward(mActivity.getUserDevice().getRequiredSurveyId());
            if (aLog) {
                EMRestMethods.logClientMessage(mActivity.getUserDevice(),
                        "User Attempt STEP_COMPLETE_SURVEYS");
            }
        }
    }
    
    /**
     * Has no validity check of its own: showAccessibilityMessage checks the activity, but the log
     * call below runs either way.
     */
    public void showAccessibilityOverview(boolean aLog) {
        showAccessibilityMessage();
        if (aLog) {
            EMRestMethods.logClientMessage(mActivity.getUserDevice(),
                    "User Attempt STEP_GRANT_ACCESSIBILTY_PERMISSION");
        }
    }
    
    /**
     * Fills the survey overview builder. The gauge is set up first because it is looked up inside
     * aView_popup. The view, title and a single OK button follow; OK closes the dialogs and
     * returns the activity to its root view.
     */
    void setupPointBoosterInstructions (AlertDialog.Builder aBuilder, View aView_popup) {

        setupGauge(aView_popup);
        
        aBuilder.setView(aView_popup);
        // With the dialog not cancelable, only OK dismisses it.
        aBuilder.setCancelable(false);
        aBuilder.setIcon(R.drawable.ic_launcher);
        aBuilder.setTitle(mActivity.getResources().getString(R.string.point_booster_survey_title));
        aBuilder.setNegativeButton(mActivity.getResources().getString(R.string.ok),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                        EMGarvatecMasterUtils.closeAlertDialog(mActivity, mAlertDialog);
                        mActivity.showRootView();
                    }
                });
    }
    
    /**
     * Equivalent to calling aCheckBox.setChecked(aChecked).
     */
    void setCheckBoxStatus (CheckBox aCheckBox, boolean aChecked) {
        if (aChecked) {
            aCheckBox.setChecked(true);
        } else {
            aCheckBox.setChecked(false);
        }
    }
    
    /**
     * The handler is not stored; it is created for this view and given the current step.
     */
    void setupCheckBoxes(View aView) {
        EMCheckboxPointBooster checkBoxHandler = new EMCheckboxPointBooster(aView, mActivity);
        checkBoxHandler.setCurrStep(mCurrStep);
    }
    
    /**
     * Explains why accessibility access is needed, with the app's name inserted into the message
     * text. The negative button only dismisses the dialog; the positive button opens the system
     * accessibility settings.
     */
    public void showAccessibilityMessage() {
        if (EMMasterUtil.isValidActivity(mActivity)) {
            String title = mActivity.getString(R.string.enable_accessibility_title);
            String msg = mActivity.getString(R.string.enable_accessibility_msg, mActivity.getResources().getString(R.string.app_name));

            new AlertDialog.Builder(mActivity)
                    .setTitle(title)
                    .setMessage(msg)
                    .setNegativeButton(mActivity.getResources().getString(R.string.dont_earn_msg), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            dialog.cancel();
                        }
                    })
                    .setPositiveButton(mActivity.getResources().getString(R.string.lets_start_msg), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            dialog.cancel();
                            // The settings result comes back to the activity with request code
                            // ACCESSIBILITY_RESULT. Both accessibility dialogs use this same code.
                            mActivity.startActivityForResult(new Intent(Settings.ACTION_ACCESSIBILITY_SETTINGS), EMConstant.ACCESSIBILITY_RESULT);
                        }
                    })
                    .show();
        }
    }
    
    /**
     * Has the same two buttons and the same settings launch as showAccessibilityMessage, but shows
     * a follow-up message without the app name.
     */
    public void showAccessibilityMessageAreYouSure() {
        if (EMMasterUtil.isValidActivity(mActivity)) {
            String title = mActivity.getString(R.string.enable_accessibility_title);
            String msg = mActivity.getString(R.string.enable_accessibility__are_you_sure_msg);

            new AlertDialog.Builder(mActivity)
                    .setTitle(title)
                    .setMessage(msg)
                    .setNegativeButton(mActivity.getResources().getString(R.string.dont_earn_msg), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            dialog.cancel();
                        }
                    })
                    .setPositiveButton(mActivity.getResources().getString(R.string.lets_start_msg), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            dialog.cancel();
                            mActivity.startActivityForResult(new Intent(Settings.ACTION_ACCESSIBILITY_SETTINGS), EMConstant.ACCESSIBILITY_RESULT);
                        }
                    })
                    .show();
        }
    }
    
    /**
     * Sets up the gauge inside a popup view. Unlike the main-screen gauge, it is always enabled
     * and clicking it does nothing. Its needle comes from the integer reading of the status, with
     * no rounding up.
     */
    public void setupGauge(View aView) {
        EMSpeedometerGauge speedometer = (EMSpeedometerGauge) aView.findViewById(R.id.speedometer_overview);
        speedometer.setText(mActivity.getUserDevice().getPointBoosterName(mActivity)); 
        speedometer.setMaxSpeed(EMConstant.maxGaugeRangeFloat);
        speedometer.setEnabled(true);
        speedometer.setAlpha(1);
        speedometer.setLabelConverter(new EMSpeedometerGauge.LabelConverter() {
            @Override
            public String getLabelFor(double progress, double maxProgress) {
                return EMGarvatecMasterUtils.getPointBoosterStatusBackgroundString(String.valueOf((int) Math.round(progress)));
            }
        });
        speedometer.setMaxSpeed(EMConstant.maxGaugeRangeFloat);
        speedometer.setMajorTickStep(1);
        speedometer.setMinorTicks(0);
        speedometer.addColoredRange(3, 6, Color.GREEN);
        speedometer.addColoredRange(1, 3, Color.YELLOW);
        speedometer.addColoredRange(0, 1, Color.RED);
        speedometer.setSpeed(EMGarvatecMasterUtils.isValidInteger(mActivity.getUserDevice().getPointBoosterStatus()), 1000, 300); 

        speedometer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // do nothing
            }
        });
    }
    

    /**
     * Same as the View overload, but looks the gauge up in aActivity's own layout. If that layout
     * has no speedometer_overview view, this throws NullPointerException. The gauge's text and
     * status still come from mActivity, not aActivity.
     */
    public void setupGauge(EMActivity aActivity) {
        EMSpeedometerGauge speedometer = (EMSpeedometerGauge) aActivity.findViewById(R.id.speedometer_overview);
        speedometer.setText(mActivity.getUserDevice().getPointBoosterName(mActivity)); 
        speedometer.setMaxSpeed(EMConstant.maxGaugeRangeFloat);
        speedometer.setEnabled(true);
        speedometer.setAlpha(1);
        speedometer.setLabelConverter(new EMSpeedometerGauge.LabelConverter() {
            @Override
            public String getLabelFor(double progress, double maxProgress) {
                return EMGarvatecMasterUtils.getPointBoosterStatusBackgroundString(String.valueOf((int) Math.round(progress)));
            }
        });
        speedometer.setMaxSpeed(EMConstant.maxGaugeRangeFloat);
        speedometer.setMajorTickStep(1);
        speedometer.setMinorTicks(0);
        speedometer.addColoredRange(3, 6, Color.GREEN);
        speedometer.addColoredRange(1, 3, Color.YELLOW);
        speedometer.addColoredRange(0, 1, Color.RED);
        speedometer.setSpeed(EMGarvatecMasterUtils.isValidInteger(mActivity.getUserDevice().getPointBoosterStatus()), 1000, 300); 

        speedometer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // do nothing
            }
        });
    }
    
    /**
     * Needs the final step and at least one of the notifications or popups settings, with true
     * passed as each lookup's default. For example, step 3 with notifications off and popups on
     * returns true, while step 2 returns false whatever the settings.
     */
    public boolean isPointBoosterEnabled() {
        return (mCurrStep == STEP_ENABLE_POINTBOOSTER) && (EMGarvatecMasterUtils.getBoolValueByAppId(mActivity, EMConstant.EXTRA_SHOW_NOTIFICATIONS, true) || EMGarvatecMasterUtils.getBoolValueByAppId(mActivity, EMConstant.EXTRA_SHOW_POPUPS, true));
    }
    
    /**
     * Lets a caller set or reset the flag that handleSurvey sets to true.
     */
    public void setSurveyFromOverview(boolean aValue) {
        mSurveyStartedFromOverview = aValue;
    }
    
    public boolean isSurveyFromOverview() {
        return mSurveyStartedFromOverview;
    }

    /**
     * Must set mCurrStep to one of the STEP constants. It is called before each dialog is chosen
     * and by setupPointBooster.
     */
    protected abstract void determineStep();

    /**
     * Fills aBuilder with aView_popup and its buttons; showOverview then creates the dialog from
     * aBuilder, stores it in mAlertDialog and shows it.
     */
    protected abstract void showOverviewStep(AlertDialog.Builder aBuilder, View aView_popup);

}
