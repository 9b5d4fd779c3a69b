/*
 * Shows the help topic list and sends a tapped row to the matching screen. doShow inflates
 * help_layout, fills the list through EMHelpAdapter and passes each click's position to
 * handleItemClick. handleItemClick looks that position up in the help_questions array and compares
 * the text with resource strings to pick the email-support, terms, quick-help or point-booster
 * view. Any other row that has an answer at that index opens a help topic page. The activity is
 * kept both as the inherited field and as mBcgActivity, and the point-booster branch uses
 * mBcgActivity.
 */
package com.lannelix.embeemeter.views;

import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.garvatec.core.adapter.EMHelpAdapter;
import com.garvatec.core.view.EMEmailSupportView;
import com.garvatec.core.view.EMGetQuickHelpView;
import com.garvatec.core.view.EMHelpTopicView;
import com.garvatec.core.view.EMTOSView;
import com.garvatec.core.view.EMView;
import com.lannelix.embeemeter.EMActivity;
import com.lannelix.embeemeter.R;

public class EMBcgHelpTopicsView extends EMView{
	/**
	 * Typed as EMActivity so that the point-booster branch can hand it to
	 * EMBcgPointBoosterHelpView, whose constructor takes that type.
	 */
	EMActivity mBcgActivity;
    public EMBcgHelpTopicsView(EMActivity activity,Bundle params)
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
        activity.setContentView(R.layout.help_layout);
        
        ListView helpView = (ListView) activity.findViewById(R.id.help_items);
        EMHelpAdapter adapter = new EMHelpAdapter(activity);
        helpView.setAdapter(adapter);
        
        helpView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                // The list position is passed on unchanged, and handleItemClick uses it to index
                // help_questions, so the rows and the array entries must be in the same order.
                handleItemClick(position);
            }
        });
    }
    
    private void handleItemClick(int position) {
        
        Resources resources = activity.getResources();
        String[] helpQuestions = resources.getStringArray(R.array.help_questions);
        String[] helpAnswers = resources.getStringArray(R.array.help_answers);
        
        // Stays null when no branch matches, for example a row past the end of help_answers that
        // is not one of the special titles; the tap then does nothing.
        EMView view = null;
        
        // handle specific action pages.
        if(helpQuestions[position].equals(resources.getString(R.string.email_customer_support))) {
            view = new EMEmailSupportView(activity, null);
        }
        else if (helpQuestions[position].equals(resources.getString(R.string.tos_title))) {
            Bundle params = new Bundle();
            view = new EMTOSView(activity, params);
        }
        else if (helpQuestions[position].equals(resources.getString(R.string.get_quick_help))) {
            view = new EMGetQuickHelpView(activity, null);
        }
        else if (helpQuestions[position].equals(
        												mBcgActivity.getResources().
        												getString(R.string.point_booster_help_title))){
        		view = new EMBcgPointBoosterHelpView(mBcgActivity, null);
        }
        else if(position < helpAnswers.length) {
            // show the help text view.
            Bundle params = new Bundle();
            // Plain topics are found by index: tapping position 3 puts 3 under HELP_TOPIC_IDX, and
            // the bound check above keeps that index inside help_answers.
            params.putInt(EMHelpTopicView.HELP_TOPIC_IDX, position);
            view = new EMHelpTopicView(activity, params);
        }
        
        if(view != null) {
            view.show();
        }
    }
}
