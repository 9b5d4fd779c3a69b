/*
 * Lists the help_questions string array as plain text rows. A row's position is the index that
 * EMHelpTopicView reads from the same array and from help_answers.
 */
package com.garvatec.core.adapter;

import android.app.Activity;
import android.widget.ArrayAdapter;

import com.garvatec.core.R;

/**
 * The rows of the help list: the help questions, in their order.
 */
public class EMHelpAdapter extends ArrayAdapter<String> {

	public EMHelpAdapter(Activity activity) {
		super(activity, android.R.layout.simple_list_item_1, activity.getResources().getStringArray(R.array.help_questions));
	}
}
