/*
 * Shows one help entry: the question and the answer at the same index of the parallel
 * help_questions and help_answers arrays.
 */
package com.garvatec.core.view;

import android.os.Bundle;
import android.widget.TextView;

import com.garvatec.core.R;
import com.garvatec.core.activity.EMCoreActivity;

/**
 * The help question at HELP_TOPIC_IDX with its answer.
 */
public class EMHelpTopicView extends EMView {

	public static final String HELP_TOPIC_IDX = "HELP_TOPIC_IDX";

	public EMHelpTopicView(EMCoreActivity activity, Bundle params) {
		super(activity, params);
	}

	@Override
	protected String getMenuAction() {
		return MENU_ACTION_BACK;
	}

	@Override
	public void doShow() {
		// getInt gives 0 when the key is absent. The index is the row position in EMHelpAdapter,
		// which lists the same help_questions array.
		int idx = params.getInt(HELP_TOPIC_IDX);
		showText(activity, activity.getResources().getStringArray(R.array.help_questions)[idx],
				activity.getResources().getStringArray(R.array.help_answers)[idx]);
	}

	/**
	 * Shows a title and its text in the help topic layout.
	 */
	static void showText(EMCoreActivity activity, String title, String text) {
		// Replaces the activity's whole content. It is package-private so other views in this
		// package can reuse the layout.
		activity.setContentView(R.layout.help_topic_layout);
		((TextView) activity.findViewById(R.id.help_title)).setText(title);
		((TextView) activity.findViewById(R.id.help_title_answer)).setText(text);
	}
}
