/*
 * Reuses the message layout with its button relabelled to send mail. The button opens the user's
 * mail app with the support address and a subject that carries the user device id.
 */
package com.garvatec.core.view;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.garvatec.core.R;
import com.garvatec.core.activity.EMCoreActivity;
import com.garvatec.core.util.EMMasterUtil;

/**
 * Writes to customer support by e-mail; the mail carries the user device id.
 */
public class EMEmailSupportView extends EMView {

	public EMEmailSupportView(EMCoreActivity activity, Bundle params) {
		super(activity, params);
	}

	@Override
	protected String getMenuAction() {
		return MENU_ACTION_BACK;
	}

	@Override
	public void doShow() {
		activity.setContentView(R.layout.message_layout);
		((TextView) activity.findViewById(R.id.message_text)).setText(R.string.email_support_text);
		Button send = (Button) activity.findViewById(R.id.message_button);
		send.setText(R.string.send_email);
		send.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// ACTION_SENDTO with a mailto: URI matches only apps that handle e-mail.
				Intent intent = new Intent(Intent.ACTION_SENDTO,
						Uri.parse("mailto:" + activity.getString(R.string.support_email_address)));
				intent.putExtra(Intent.EXTRA_SUBJECT,
						activity.getString(R.string.email_subject, activity.getUserDevice().getUserDeviceId()));
				try {
					activity.startActivity(intent);
				} catch (ActivityNotFoundException e) {
					EMMasterUtil.showMessage(activity, activity.getString(R.string.we_have_encountered_an_error));
				}
			}
		});
	}
}
