package com.garvatec.core.view.form;

import android.annotation.SuppressLint;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RatingBar;

import com.garvatec.core.R;
import com.garvatec.core.activity.EMCoreActivity;
import com.garvatec.core.model.EMTFormElement;
import com.garvatec.core.view.EMView;

public class EMFormRatingView extends EMView {

	private EMFormViewController controller;
	private EMTFormElement element;

	public EMFormRatingView(EMCoreActivity activity,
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

		activity.setContentView(R.layout.form_rating_layout);

		ViewGroup layout = (ViewGroup) activity
				.findViewById(R.id.form_element_layout);

		controller.setupLabel(layout, this.element);

		setupRating(layout);

		controller.setupNextButton(layout);
	}

	/**
	 * Max is the number of choices, and the star count picks a choice by index, so one star is the
	 * first choice.
	 */
	public void setupRating(ViewGroup aLayout) {
		RatingBar rate = (RatingBar) aLayout.findViewById(R.id.form_rate);
		rate.setVisibility(View.VISIBLE);
		rate.setMax(this.element.choices.size());
		rate.setOnTouchListener(new View.OnTouchListener() {

			@SuppressLint("ClickableViewAccessibility")
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_UP) {
					RatingBar ratingBar = (RatingBar) v
							.findViewById(R.id.form_rate);
					float touchPositionX = event.getX();
					float width = ratingBar.getWidth();
					// The tap's share of the bar width is scaled to five slots. A tap at x=150 on
					// a 300-wide bar gives 2.5, so 3 stars and choice index 2.
					float starsf = (touchPositionX / width) * 5.0f;
					int stars = (int) starsf + 1;
					ratingBar.setRating(stars);
					v.setPressed(false);

					if (ratingBar != null) {
						// Set the view value of the answer
						int index = stars - 1;
						int max = element.choices.size();
						// If the star count is higher than the number of choices, this picks the
						// last choice instead of reading past the end of the list.
						if(index >= max){
							index = max - 1;
						}
						controller.getForm().elements
								.get(controller.getPosition()).value = element.choices
								.get(index);
					}
				} else if (event.getAction() == MotionEvent.ACTION_DOWN) {
					v.setPressed(true);
				}

				// Every event is consumed, so the bar's own drag handling never runs and only
				// lifting the finger sets a rating.
				return true;
			}
		});
	}
}
