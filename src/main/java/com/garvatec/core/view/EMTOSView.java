package com.garvatec.core.view;

import android.os.Bundle;

import com.garvatec.core.R;
import com.garvatec.core.activity.EMCoreActivity;

/**
 * The terms of service.
 */
public class EMTOSView extends EMView {

	public EMTOSView(EMCoreActivity activity, Bundle params) {
		super(activity, params);
	}

	@Override
	protected String getMenuAction() {
		return MENU_ACTION_BACK;
	}

	@Override
	public void doShow() {
		EMHelpTopicView.showText(activity, activity.getString(R.string.tos_title), activity.getString(R.string.tos_text));
	}
}
