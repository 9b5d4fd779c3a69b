/*
 * Builds a fixed three-question survey form in memory and hands it to the activity's form view.
 * showTestSurvey is the only public entry point: getTestForm assembles two DROPDOWN elements and
 * one RATING element, each with an id, a label and an ordered list of string choices, and
 * showFormView receives that form with false as its second argument.
 */
package com.lannelix.embeemeter.tests;

import com.garvatec.core.model.EMTForm;
import com.garvatec.core.model.EMTFormElement;
import com.lannelix.embeemeter.EMActivity;

import java.util.ArrayList;
import java.util.List;

public class EMFormViewTests
{
	public static void showTestSurvey(EMActivity activity) {
		activity.showFormView(getTestForm(), false);
	}
	
	private static EMTForm getTestForm() {
		EMTForm testForm = new EMTForm();
		// Form order comes from the add calls further down, so the form lists gender, then rating,
		// then age group.
		List<EMTFormElement> elements = new ArrayList<EMTFormElement>();
		
		// test drop down
		EMTFormElement dropDown = new EMTFormElement();
		dropDown.id = "id_gender";
		dropDown.type = "DROPDOWN";
		dropDown.label = "Gender";
		List<String> ddChoices = new ArrayList<String>();
		ddChoices.add("male");
		ddChoices.add("female");
		dropDown.choices = ddChoices;
		
		// test rating
		EMTFormElement rating = new EMTFormElement();
		rating.id = "id_rating";
		rating.type = "RATING";
		rating.label = "Rating";
		List<String> rChoices = new ArrayList<String>();
		// Rating choices are stored as the strings "1" through "5", in the same List<String> type
		// that the dropdown elements use.
		rChoices.add("1");
		rChoices.add("2");
		rChoices.add("3");
		rChoices.add("4");
		rChoices.add("5");
		rating.choices = rChoices;
		
		EMTFormElement demography = new EMTFormElement();
		demography.id = "id_age";
		demography.type = "DROPDOWN";
		demography.label = "Age Group";
		List<String> agChoices = new ArrayList<String>();
		agChoices.add("less than 18");
		agChoices.add("18 - 25");
		agChoices.add("25 - 35");
		agChoices.add("35 - 55");
		agChoices.add("over 55");
		demography.choices = agChoices;
		
		elements.add(dropDown);
		elements.add(rating);
		elements.add(demography);
		
		testForm.elements = elements;
		
		return testForm;
	}
}
