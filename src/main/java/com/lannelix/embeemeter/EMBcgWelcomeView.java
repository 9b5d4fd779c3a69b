/*
 * Builds the registration welcome screen. doShow picks one of two layouts by the device's reward
 * mode, swaps in country-specific welcome and rewards text for Germany, then wires the register,
 * decline and terms buttons to handlers on the owning activity. Registering goes ahead only once
 * the terms checkbox is ticked, and then takes the pre-register flow when the activity offers one.
 */
package com.lannelix.embeemeter;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import com.garvatec.core.activity.EMCoreActivity;
import com.garvatec.core.util.EMMasterUtil;
import com.garvatec.core.view.EMWelcomeView;

public class EMBcgWelcomeView extends EMWelcomeView {

	public EMBcgWelcomeView(EMCoreActivity activity, Bundle savedInstanceState) {
		super(activity, savedInstanceState);
	}

	@Override
	public void doShow() {   	   
		// reward mode 2 uses the multi-reward layout
		if (activity.getUserDevice().getRewardModeInt() == 2) {
			activity.setContentView(R.layout.register_layout_at_multi);
		} else {
			activity.setContentView(R.layout.register_layout);
		}

		// Only the exact code "DE" matches here. The layout must already be set so that
		// findViewById can reach the welcome and rewards views.
		if (activity.getUserDevice().getCountryCode().equals("DE")) {
			TextView welcome = (TextView) activity.findViewById(R.id.welcome);
			// The helper takes the default string id plus the country code and returns the id to
			// display.
			int resId = EMMasterUtil.getBcgGermanyStringResId(activity, R.string.reg_welcome, activity.getUserDevice().getCountryCode());
			welcome.setText(resId);

			TextView rewards = (TextView) activity.findViewById(R.id.rewards);
			resId = EMMasterUtil.getBcgGermanyStringResId(activity, R.string.register_rewards, activity.getUserDevice().getCountryCode());
			rewards.setText(resId);
		}


		Button btnRegister = (Button) activity.findViewById(R.id.buttonRegister);
		// A button absent from the chosen layout is skipped rather than wired.
		if (btnRegister != null) btnRegister.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (activity != null) {
					// The checkbox is looked up at click time, so its state at the moment of the
					// tap decides.
					CheckBox tos = (CheckBox) activity.findViewById(R.id.tos);
					if (!tos.isChecked()) {
						EMMasterUtil.showMessage(activity, activity.getString(R.string.please_accept_tos));
					} else {
						if (activity.hasPreRegisterView()) {
							activity.onHandlePreRegister();
						} else {
							activity.onHandleRegister();
						}
					}
				}
			}
		});

		Button btnDecline = (Button) activity.findViewById(R.id.buttonDecline);
		if (btnDecline != null) btnDecline.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (activity != null) activity.onHandleDecline();
			}
		});

		Button btnTos = (Button) activity.findViewById(R.id.buttonTos);
		if (btnTos != null) btnTos.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (activity != null) activity.onHandleTos();
			}
		});
	}


}
