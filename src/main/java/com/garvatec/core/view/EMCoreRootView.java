/*
 * Builds the main screen from the user device. doShow inflates the layout, wires the meter button
 * and the list of action items, and fills in the status. showHomeView refreshes the status on the
 * layout already inflated. The subclass supplies the agent status text and the button.
 */
package com.garvatec.core.view;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.garvatec.core.R;
import com.garvatec.core.activity.EMCoreActivity;
import com.garvatec.core.model.EMTActionItem;
import com.garvatec.core.user_device.EMCoreUserDevice;

/**
 * The main screen: the meter's status and its start/stop button, the device's points and its open
 * surveys and rewards.
 */
public abstract class EMCoreRootView extends EMView {

	public EMCoreRootView(EMCoreActivity activity, Bundle params) {
		super(activity, params);
	}

	@Override
	protected String getMenuAction() {
		return MENU_ACTION_HELP;
	}

	@Override
	public void doShow() {
		activity.setContentView(R.layout.main_layout);
		activity.findViewById(R.id.agent_button).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				EMCoreUserDevice device = activity.getUserDevice();
				// The new state is saved before onHandleAgent or stopAgent runs, so it is already
				// stored when they start.
				device.setMeterRunning(!device.isMeterRunning());
				device.save();
				if (device.isMeterRunning()) activity.onHandleAgent();
				else activity.stopAgent();
			}
		});
		ListView items = (ListView) activity.findViewById(R.id.action_items);
		// The adapter shows each item's toString, which is its title. The list is the device's
		// own, or an empty one when the last sync had no items.
		items.setAdapter(new ArrayAdapter<EMTActionItem>(activity, android.R.layout.simple_list_item_1,
				activity.getUserDevice().getActionItems()));
		items.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The tapped item's id goes to showReward whatever the item's type.
				activity.showReward(((EMTActionItem) parent.getItemAtPosition(position)).id);
			}
		});
		showStatus();
	}

	/**
	 * Refreshes the meter's status, its button and the points.
	 */
	public void showHomeView() {
		// Requires doShow to have run first, because showStatus looks up views of main_layout.
		showStatus();
	}

	private void showStatus() {
		setAgentStatusText();
		setAgentButton();
		TextView points = (TextView) activity.findViewById(R.id.points_text);
		String balance = activity.getUserDevice().getSyncData().points;
		// A sync without points shows "0".
		points.setText(activity.getString(R.string.points_balance, balance == null ? "0" : balance));
	}

	protected abstract void setAgentStatusText();

	protected abstract void setAgentButton() throws NoSuchFieldError;
}
