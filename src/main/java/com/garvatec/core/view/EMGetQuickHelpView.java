/*
 * Reads a message from the quick help layout and sends it with
 * EMRestMethods.requestCustomerSupport. The processing view stays up until the answer arrives
 * through processRestResultMethods.
 */
package com.garvatec.core.view;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.garvatec.core.R;
import com.garvatec.core.activity.EMCoreActivity;
import com.garvatec.core.rest.EMRestMethods;
import com.garvatec.core.util.EMMasterUtil;

/**
 * A message box whose Send asks customer support for quick help.
 */
public class EMGetQuickHelpView extends EMView {

	public EMGetQuickHelpView(EMCoreActivity activity, Bundle params) {
		super(activity, params);
	}

	@Override
	protected String getMenuAction() {
		return MENU_ACTION_BACK;
	}

	@Override
	public void doShow() {
		activity.setContentView(R.layout.quick_help_layout);
		final EditText message = (EditText) activity.findViewById(R.id.quick_help_message);
		activity.findViewById(R.id.quick_help_send).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Trimmed, so a message of only spaces counts as empty and is not sent.
				String text = message.getText().toString().trim();
				if (TextUtils.isEmpty(text)) {
					EMMasterUtil.showMessage(activity, activity.getString(R.string.enter_message));
					return;
				}
				// Hidden before the content changes, while the text field still has a window
				// token.
				EMMasterUtil.hideKeyboard(activity, message);
				activity.showProcessingView(activity.getString(R.string.syncing));
				EMRestMethods.requestCustomerSupport(activity.getUserDevice(), text);
			}
		});
	}
}
