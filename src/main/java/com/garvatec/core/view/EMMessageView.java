/*
 * Shows a fixed message with a back button on the shared message layout. It takes no Bundle and
 * passes null to EMView.
 */
package com.garvatec.core.view;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.garvatec.core.R;
import com.garvatec.core.activity.EMCoreActivity;

/**
 * A short message with a way back to the main screen: the processing, redeem, form and quick
 * help status views.
 */
public class EMMessageView extends EMView {

	private final String message;

	public EMMessageView(EMCoreActivity activity, String message) {
		super(activity, null);
		this.message = message;
	}

	@Override
	protected String getMenuAction() {
		return MENU_ACTION_BACK;
	}

	@Override
	public void doShow() {
		activity.setContentView(R.layout.message_layout);
		((TextView) activity.findViewById(R.id.message_text)).setText(message);
		Button back = (Button) activity.findViewById(R.id.message_button);
		back.setText(R.string.back_to_main);
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Goes through the activity's Back handling. Because this view's menu action is
				// Back, that shows the home view instead of leaving the app.
				activity.onBackPressed();
			}
		});
	}
}
