package com.garvatec.core.view;

import android.os.Bundle;
import android.view.Menu;

import com.garvatec.core.R;
import com.garvatec.core.activity.EMCoreActivity;

/**
 * One screen of the activity. show() makes it the activity's current view and lays it out with
 * doShow(); its menu action gives the options menu and Back.
 */
public abstract class EMView {

	public static final String MENU_ACTION_NONE = "MENU_ACTION_NONE";
	public static final String MENU_ACTION_HELP = "MENU_ACTION_HELP";
	public static final String MENU_ACTION_BACK = "MENU_ACTION_BACK";

	protected EMCoreActivity activity;
	protected Bundle params;

	public EMView(EMCoreActivity activity, Bundle params) {
		this.activity = activity;
		this.params = params;
	}

	protected abstract String getMenuAction();

	public abstract void doShow();

	public void show() {
		activity.setCurrentView(this);
		doShow();
	}

	/**
	 * @return true when the menu action is Back, so that Back returns to the home view
	 */
	public boolean isBackView() {
		return MENU_ACTION_BACK.equals(getMenuAction());
	}

	/**
	 * Help or Back give one menu item; none gives none.
	 */
	public void onCreateOptionsMenu(Menu menu) {
		if (MENU_ACTION_HELP.equals(getMenuAction())) menu.add(R.string.menu_help);
		else if (isBackView()) menu.add(R.string.menu_back);
	}

	public boolean handleMenuSelect() {
		if (isBackView()) activity.onBackPressed();
		return true;
	}
}
