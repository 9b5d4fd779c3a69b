/*
 * Help topic list for the emulator profile, built like the standard help list but on
 * emulator_help_layout, which also shows the value stored under IMEI_DEBUG. Taps go by position to
 * handleItemClick. handleItemClick checks the tapped question against the email-support, terms and
 * quick-help titles; otherwise it opens a help topic by index when help_answers has an entry
 * there. It has no point booster branch.
 */
package com.lannelix.embeemeter.views;

import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.garvatec.core.activity.EMCoreActivity;
import com.garvatec.core.adapter.EMHelpAdapter;
import com.garvatec.core.view.EMEmailSupportView;
import com.garvatec.core.view.EMGetQuickHelpView;
import com.garvatec.core.view.EMHelpTopicView;
import com.garvatec.core.view.EMTOSView;
import com.garvatec.core.view.EMView;
import com.lannelix.embeemeter.R;
import com.lannelix.embeemeter.data_util.EMGarvatecMasterUtils;

public class EMEmulatorHelpTopicsView extends EMView{
    /**
     * Accepts the base EMCoreActivity because nothing here calls methods specific to EMActivity.
     */
    public EMEmulatorHelpTopicsView(EMCoreActivity activity,Bundle params)
    {
        super(activity, params);
    }

    @Override
    protected String getMenuAction()
    {
        return MENU_ACTION_BACK;
    }
	
    public void doShow()
    {
        activity.setContentView(R.layout.emulator_help_layout);
        
        ListView helpView = (ListView) activity.findViewById(R.id.help_items);
        EMHelpAdapter adapter = new EMHelpAdapter(activity);
        helpView.setAdapter(adapter);
        
        /*==========================================*/
        /*			FORMING MOCK IMEI SWITCH PAGE VALUE */
        TextView textView = (TextView)activity.findViewById(R.id.imeiTextValue);
        // Shows the IMEI_DEBUG value that the welcome screen's Register button also checks;
        // emulator_help_layout must contain imeiTextValue for this call to succeed.
        textView.setText(EMGarvatecMasterUtils.getKeyValue(activity, "IMEI_DEBUG"));
        /*==========================================*/
        helpView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                // Passes the position unchanged, so the adapter's rows must follow the order of
                // help_questions.
                handleItemClick(position);
            }
        });
    }

    private void handleItemClick(int position) {
        
        Resources resources = activity.getResources();
        String[] helpQuestions = resources.getStringArray(R.array.help_questions);
        String[] helpAnswers = resources.getStringArray(R.array.help_answers);
        
        // Stays null when no branch matches, and the tap is then ignored.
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
        else if(position < helpAnswers.length) {
            // show the help text view.
            Bundle params = new Bundle();
            params.putInt(EMHelpTopicView.HELP_TOPIC_IDX, position);
            view = new EMHelpTopicView(activity, params);
        }
        
        if(view != null) {
            view.show();
        }
    }
}
