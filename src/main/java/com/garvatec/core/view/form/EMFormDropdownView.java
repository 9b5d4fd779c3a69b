package com.garvatec.core.view.form;

import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

import com.garvatec.core.R;
import com.garvatec.core.activity.EMCoreActivity;
import com.garvatec.core.model.EMTFormElement;
import com.garvatec.core.view.EMView;

/**
 * A DROPDOWN element: a spinner of the element's choices after a prompt.
 */
public class EMFormDropdownView extends EMView {

	private EMFormViewController controller;
	private EMTFormElement element;

	public EMFormDropdownView(EMCoreActivity activity,
			EMFormViewController pController, EMTFormElement pElement) {
		super(activity, null);
		this.controller = pController;
		this.element = pElement;
	}

	@Override
	protected String getMenuAction() {
		return MENU_ACTION_BACK;
	}

	@Override
	public void doShow() {
		activity.setContentView(R.layout.form_dropdown_layout);
		ViewGroup layout = (ViewGroup) activity.findViewById(R.id.form_element_layout);
		controller.setupLabel(layout, element);
		setupDropdown(layout);
		controller.setupNextButton(layout);
	}

	/**
	 * The prompt at position 0 clears the value; a choice stores it in the element.
	 */
	private void setupDropdown(ViewGroup layout) {
		Spinner spinner = (Spinner) layout.findViewById(R.id.form_dropdown);
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(activity, android.R.layout.simple_spinner_item);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		adapter.add(activity.getString(R.string.choose));
		adapter.addAll(element.choices);
		spinner.setAdapter(adapter);
		spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				element.value = position == 0 ? null : element.choices.get(position - 1);
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
	}
}
