package com.garvatec.core.view;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.garvatec.core.R;
import com.garvatec.core.activity.EMCoreActivity;
import com.garvatec.core.model.EMTActionItem;
import com.garvatec.core.rest.EMRestMethods;
import com.garvatec.core.util.EMMasterUtil;

/**
 * Shows the action item named by REWARD_ITEM_ID. Its button opens a survey's form or redeems a
 * reward.
 */
public class EMRewardDescView extends EMView {

	public static final String REWARD_ITEM_ID = "REWARD_ITEM_ID";

	public EMRewardDescView(EMCoreActivity activity, Bundle params) {
		super(activity, params);
	}

	@Override
	protected String getMenuAction() {
		return MENU_ACTION_BACK;
	}

	@Override
	public void doShow() {
		activity.setContentView(R.layout.reward_desc_layout);
		String id = params == null ? null : params.getString(REWARD_ITEM_ID);
		EMTActionItem found = null;
		for (EMTActionItem item : activity.getUserDevice().getActionItems()) {
			if (item.id.equals(id)) found = item;
		}
		Button button = (Button) activity.findViewById(R.id.reward_button);
		if (found == null) {
			((TextView) activity.findViewById(R.id.reward_title)).setText(R.string.reward_not_found);
			button.setVisibility(View.GONE);
			return;
		}
		final EMTActionItem item = found;
		((TextView) activity.findViewById(R.id.reward_title)).setText(item.title);
		((TextView) activity.findViewById(R.id.reward_description)).setText(item.description);
		((TextView) activity.findViewById(R.id.reward_points)).setText(activity.getString(R.string.reward_points, item.points));
		button.setText(item.isSurvey() ? R.string.start_survey : R.string.redeem);
		button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!EMMasterUtil.isValidActivity(activity)) return;
				activity.showProcessingView(activity.getString(R.string.syncing));
				if (item.isSurvey()) EMRestMethods.getForm(activity.getUserDevice(), item.id);
				else EMRestMethods.redeem(activity.getUserDevice(), item.id);
			}
		});
	}
}
