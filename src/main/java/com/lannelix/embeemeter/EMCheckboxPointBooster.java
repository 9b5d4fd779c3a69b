/*
 * Drives a three-step checklist of checkboxes inside a given view. Construction finds the three
 * boxes, fills in their numbered labels and disables them all; setCurrStep later restyles each box
 * as finished, current or upcoming relative to a step number. The boxes are walked in insertion
 * order (grant permission, complete surveys, enable booster), each paired with a counter that
 * begins at CHECKBOX_STARTING_IDX.
 */
package com.lannelix.embeemeter;

import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;
import android.widget.CheckBox;

import java.util.LinkedHashMap;
import java.util.Map;

public class EMCheckboxPointBooster {
	
	/**
	 * Insertion order matters because setCurrStep assigns step numbers by walking this map, not by
	 * reading its keys.
	 */
	Map<Integer, CheckBox> checkboxes = new LinkedHashMap<Integer, CheckBox>();
	
	/**
	 * Replaced by CHECKBOX_GRANTPERMISSION (1) in setDefaultValues, so step numbering effectively
	 * starts at 1.
	 */
	private int CHECKBOX_STARTING_IDX = 0;
	private int CHECKBOX_GRANTPERMISSION = 1;
	private int CHECKBOX_COMPLETE_SURVEYS = 2;
	private int CHECKBOX_ENABLE_POINT_BOOSTER = 3;
	

	public EMCheckboxPointBooster(View aView, EMActivity aAct){
		setupCheckBoxHandler(aView, aAct);
	}
	
	private void setupCheckBoxHandler(View aView, EMActivity aAct){

		createCheckboxes(aView);

		setDefaultValues(aAct);

	}
	
	private void createCheckboxes(View aView){
		//accessibilityService
		CheckBox accessibilityServiceCheckbox = (CheckBox) aView.findViewById(R.id.grant_accessibility_permission);
		checkboxes.put(CHECKBOX_GRANTPERMISSION, accessibilityServiceCheckbox);
		//complete_surveys
		CheckBox completeSurveysCheckbox = (CheckBox) aView.findViewById(R.id.checkbox_complete_survey);
		checkboxes.put(CHECKBOX_COMPLETE_SURVEYS, completeSurveysCheckbox);
		//enable_point_booster
		CheckBox enablePointBoosterCheckbox = (CheckBox) aView.findViewById(R.id.checkbox_enable_point_booster);
		checkboxes.put(CHECKBOX_ENABLE_POINT_BOOSTER, enablePointBoosterCheckbox);

	}
	
	private void setDefaultValues( EMActivity aAct){
		// With a start of 1, setCurrStep(2) marks the permission box finished, the survey box
		// current and the booster box upcoming.
		CHECKBOX_STARTING_IDX = CHECKBOX_GRANTPERMISSION;
		
		checkboxes.get(CHECKBOX_GRANTPERMISSION)
		.setText(aAct.getResources().getString(R.string.grant_accessibility_permission, CHECKBOX_GRANTPERMISSION + ""));
		
		checkboxes.get(CHECKBOX_COMPLETE_SURVEYS)
		.setText(aAct.getResources().getString(R.string.checkbox_text_complete_survey_to_enable_point_booster, CHECKBOX_COMPLETE_SURVEYS + ""));
		
		checkboxes.get(CHECKBOX_ENABLE_POINT_BOOSTER)
		.setText(aAct.getResources().getString(R.string.checkbox_text_enable_pointbooster,CHECKBOX_ENABLE_POINT_BOOSTER + ""));
		
		
		for (Map.Entry<Integer, CheckBox> entry : checkboxes.entrySet()) {
		    CheckBox checkBox = entry.getValue();
		    
		    // Every box starts disabled until setCurrStep enables the current one.
		    checkBox.setEnabled(false);
		}
		

	}
	
	public void setCurrStep(int aCurrStep){
		int counter = CHECKBOX_STARTING_IDX;

	    //set checkbox to strike through when finish
	    //enable and write green when current step
	    //disable when future step
	    
	    
	    for (Map.Entry<Integer, CheckBox> entry : checkboxes.entrySet()) {
	        CheckBox checkBox = entry.getValue();
	        
	        // A step of 0 or lower leaves all three boxes upcoming; a step of 4 or higher marks
	        // all three finished.
	        if(counter < aCurrStep){
	        	setCheckBoxToFinish(checkBox);
	        }else if(aCurrStep == counter){
	        	setCheckBoxToCurrStep(checkBox); 
	        }else{
	        	setCheckBoxToFutureStep(checkBox);
	        }

	        counter++;
	    }
		
	}
	
	private void setCheckBoxToFinish(CheckBox aCheckBox){
		aCheckBox.setChecked(true);
		aCheckBox.setEnabled(false);
		// OR-ing adds the strike-through bit while keeping any paint flags already set.
		aCheckBox.setPaintFlags(aCheckBox.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
		
	}
	
	private void setCheckBoxToCurrStep(CheckBox aCheckBox){
		aCheckBox.setEnabled(true);
		aCheckBox.setTextColor(Color.GREEN);
	}
	
	private void setCheckBoxToFutureStep(CheckBox aCheckBox){
		// Only the enabled state changes; checked state, colour and strike-through are left as
		// they were.
		aCheckBox.setEnabled(false);
	}
	
	

}
