package com.garvatec.core.view;

import android.os.Bundle;

import com.garvatec.core.activity.EMCoreActivity;

/**
 * The base of the app's welcome screen, shown to a device that is not registered.
 */
public abstract class EMWelcomeView extends EMView {

	public EMWelcomeView(EMCoreActivity activity, Bundle params) {
		super(activity, params);
	}

	@Override
	protected String getMenuAction() {
		return MENU_ACTION_NONE;
	}
}
