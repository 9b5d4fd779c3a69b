/*
 * Extends the core root screen with point booster setup and status controls driven by the meter.
 * doShow and showHomeView each run the base behaviour first and then set up the point booster
 * through the activity's controller. The status label and agent button overrides both read the
 * service handler's areMeterStepsCompleted result. handleMenuSelect opens either the standard help
 * list or the emulator help list, depending on the stored current profile.
 */
package com.lannelix.embeemeter.views;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.garvatec.core.activity.EMCoreActivity;
import com.garvatec.core.view.EMCoreRootView;
import com.garvatec.core.view.EMView;
import com.lannelix.embeemeter.EMActivity;
import com.lannelix.embeemeter.R;
import com.lannelix.embeemeter.data_util.EMGarvatecMasterUtils;

public class EMBcgRootView extends EMCoreRootView
{
	/**
	 * Holds the same object as the inherited activity, typed as EMActivity so the class can reach
	 * getPointBoosterController and getServiceHandler.
	 */
	EMActivity mBCGActivity; 
	public EMBcgRootView(EMActivity activity, Bundle params)
	{
		super(activity, params);
		mBCGActivity = activity;
	}

	@Override
    public void doShow()
    {
        super.doShow();
        // Placed after super.doShow, so point booster setup acts on whatever content the base call
        // leaves on screen.
        mBCGActivity.getPointBoosterController().setupPointBooster();
    }

    @Override 
    public void showHomeView()
    {
    	super.showHomeView();
    	// Repeats the point booster setup after returning home, in the same order as doShow.
    	mBCGActivity.getPointBoosterController().setupPointBooster();
    }
    
    @Override
    protected void setAgentStatusText()
    {
        TextView agentStatusText = (TextView) activity.findViewById(R.id.active_status);
        
        // Starts the meter on every status refresh, before the null check, so it runs even when
        // the layout has no active_status view.
        mBCGActivity.getServiceHandler().startMeterAuto();
        
        if (agentStatusText != null)
        {
            if (activity.getUserDevice().isMeterRunning())
            {
            	// The label follows areMeterStepsCompleted: true gives RUNNING and false gives
            	// DISABLED.
            	if( mBCGActivity.getServiceHandler().areMeterStepsCompleted() ) {
                	agentStatusText.setText("RUNNING");
            	}else {
            		agentStatusText.setText("DISABLED");
            	}
            }
            else
            {
            	if( mBCGActivity.getServiceHandler().areMeterStepsCompleted() ) {
                    agentStatusText.setText("RUNNING");
                }else {
            		agentStatusText.setText("DISABLED");
            	}
            }
        }
    }

    @Override
    protected void setAgentButton() throws NoSuchFieldError
    {
        ImageButton agentButton = (ImageButton) activity.findViewById(R.id.agent_button);
        
        if (agentButton != null)
        {
            // Completed meter steps show the stop icon and anything else shows play, matching the
            // RUNNING/DISABLED rule of the status label.
            if ( mBCGActivity.getServiceHandler().areMeterStepsCompleted())
            {
            	agentButton.setImageResource(R.drawable.ic_action_stop);
            }
            else
            {
            	agentButton.setImageResource(R.drawable.ic_action_play);
            }
        }
    }
    
    @Override
    public boolean handleMenuSelect()
    {
        // Handle item selection.
        if (getMenuAction().equals(MENU_ACTION_BACK))
        {
            activity.onBackPressed();
        }
        
        if (getMenuAction().equals(MENU_ACTION_HELP))
        {
        	EMView view = new EMBcgHelpTopicsView(mBCGActivity, null);
        	// The emulator help list replaces the standard one only when the stored current
        	// profile equals PROFILE_EMULATOR, the same profile name the emulator welcome screen
        	// passes to configCoreProfile.
        	if (EMGarvatecMasterUtils.getKeyValue(activity, EMCoreActivity.KEY_CONFIG_CURRENT_PROFILE).equals("PROFILE_EMULATOR"))
        		view = new EMEmulatorHelpTopicsView(mBCGActivity, null);
            view.show();
        }
        
        // Reports the selection as handled whatever the menu action is.
        return true;
    }

	private void hidePointBooster() {
		try {
			/*Hide the point booster layout.*/
	        View pointBoosterLayout  = activity.findViewById(R.id.pointbooster_layout);
			if( pointBoosterLayout != null ) {
				pointBoosterLayout.setVisibility(View.GONE);
			}
			
			/*Toggle button*/
			ToggleButton pointBoosterToggle = (ToggleButton)activity.findViewById(R.id.toggle_pointbooster);
			if( pointBoosterToggle != null ) {
				pointBoosterToggle.setVisibility(View.GONE);
			}
		}catch( NoSuchFieldError nsf ) {
		
		}catch( NullPointerException np ) {
			
		}
	}
}
