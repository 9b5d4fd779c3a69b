/*
 * Concrete point booster flow used by the base helper's showOverview. determineStep works out the
 * current step from the accessibility and survey state. showOverviewStep fills the overview
 * dialog, whose Next button sends the user to the handler for that step.
 */
package com.lannelix.embeemeter.point_booster;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;

import com.lannelix.embeemeter.EMActivity;
import com.lannelix.embeemeter.R;
import com.lannelix.embeemeter.data_util.EMGarvatecMasterUtils;

public class EMPointBoosterController  extends EMPointBoosterHelper{
    
    public EMPointBoosterController(EMActivity aActivity) {
        super (aActivity);
    }

    @Override
    protected void determineStep() {
        // Requirements are checked in order, so the result is the first one not yet met.
        // Accessibility off gives step 1. Accessibility on but required surveys not done gives
        // step 2. Both done gives step 3.
        mCurrStep = STEP_GRANT_ACCESSIBILTY_PERMISSION;
        if (mActivity.getServiceHandler().isAccessibiliyEnabled()) {
            mCurrStep = STEP_COMPLETE_SURVEYS;
            if (mActivity.getUserDevice().isRequireSurveyCompleted()) {
                mCurrStep = STEP_ENABLE_POINTBOOSTER;
            }
        }
    }   

    @Override
    protected void showOverviewStep(AlertDialog.Builder aBuilder, View aView_popup) {
        aBuilder.setView(aView_popup);
        // With the dialog not cancelable, it can only close through one of its two buttons.
        aBuilder.setCancelable(false);
        aBuilder.setIcon(R.drawable.ic_launcher);
        aBuilder.setTitle(mActivity.getResources().getString(R.string.enable_pointbooster_title));
        aBuilder.setNegativeButton(mActivity.getResources().getString(R.string.complete_later),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                        EMGarvatecMasterUtils.closeAlertDialog(mActivity, mAlertDialog);
                    }
                });
        aBuilder.setPositiveButton(
                mActivity.getResources().getString(R.string.next),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                        EMGarvatecMasterUtils.closeAlertDialog(mActivity, mAlertDialog);
                        // mCurrStep is read when Next is clicked, not when the dialog was built.
                        // showOverview only builds this dialog below the final step, so the else
                        // branch covers the final step or any other value.
                        if (mCurrStep == STEP_GRANT_ACCESSIBILTY_PERMISSION) {
                            showAccessibilityOverview(true);
                        } else if (mCurrStep == STEP_COMPLETE_SURVEYS) {
                            handleSurvey(true);
                        } else {
                            showSurveyOverview(true);
                        }
                    }
                });
        
        // Passes the step that determineStep just computed to a checkbox handler for this popup
        // view.
        setupCheckBoxes(aView_popup);
    }
}
