package com.garvatec.core.view.form;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.garvatec.core.R;
import com.garvatec.core.activity.EMCoreActivity;
import com.garvatec.core.model.EMTForm;
import com.garvatec.core.model.EMTFormElement;
import com.garvatec.core.rest.EMRestMethods;
import com.garvatec.core.util.EMMasterUtil;

/**
 * Walks a survey's form one element a screen; after the last element the form is submitted.
 */
public class EMFormViewController {

	private final EMCoreActivity activity;
	private final EMTForm form;
	private final boolean popup;
	private int position;

	public EMFormViewController(EMCoreActivity activity, EMTForm form, boolean popup) {
		this.activity = activity;
		this.form = form;
		this.popup = popup;
	}

	public void start() {
		position = 0;
		showElement();
	}

	private void showElement() {
		EMTFormElement element = form.elements.get(position);
		if ("RATING".equals(element.type)) new EMFormRatingView(activity, this, element).show();
		else new EMFormDropdownView(activity, this, element).show();
	}

	public void setupLabel(ViewGroup layout, EMTFormElement element) {
		((TextView) layout.findViewById(R.id.form_label)).setText(element.label);
	}

	/**
	 * Next refuses an element without a value; after the last element it submits the form.
	 */
	public void setupNextButton(ViewGroup layout) {
		layout.findViewById(R.id.form_next).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (TextUtils.isEmpty(form.elements.get(position).value)) {
					EMMasterUtil.showMessage(activity, activity.getString(R.string.answer_required));
				} else if (++position < form.elements.size()) {
					showElement();
				} else {
					activity.showProcessingView(activity.getString(R.string.syncing));
					EMRestMethods.submit(activity.getUserDevice(), form, popup);
				}
			}
		});
	}

	public EMTForm getForm() {
		return form;
	}

	public int getPosition() {
		return position;
	}
}
