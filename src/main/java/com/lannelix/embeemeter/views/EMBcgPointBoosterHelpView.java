/*
 * Shows a single fixed help page for the point booster. doShow inflates point_booster_help, asks
 * the activity's point booster controller to set up its gauge, then fills the title and answer
 * TextViews from string resources.
 */
package com.lannelix.embeemeter.views;

import android.os.Bundle;
import android.widget.TextView;

import com.garvatec.core.view.EMView;
import com.lannelix.embeemeter.EMActivity;
import com.lannelix.embeemeter.R;

public class EMBcgPointBoosterHelpView extends EMView{
	EMActivity mBcgActivity;
	public EMBcgPointBoosterHelpView(EMActivity activity,Bundle params)
	{
		super(activity, params);
		mBcgActivity = activity;
	}
	
	@Override
	protected String getMenuAction()
	{
		return MENU_ACTION_BACK;
	}
	
	public void doShow()
	{
		mBcgActivity.setContentView(R.layout.point_booster_help);
		
		//Setup the Gauge.
		mBcgActivity.getPointBoosterController().setupGauge(mBcgActivity);
		
		//Setup the Title Text
		TextView textView  = (TextView)mBcgActivity.findViewById(R.id.help_title);
		textView.setText(mBcgActivity.getResources().getString(R.string.point_booster_help_title));
		
		//Setup the Answer text.
		TextView textViewAnswer  = (TextView)mBcgActivity.findViewById(R.id.help_title_answer);
		textViewAnswer.setText(mBcgActivity.getResources().
								getString(R.string.point_booster_help_answer));
	}
}
