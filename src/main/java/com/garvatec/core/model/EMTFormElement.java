/*
 * One form question as Gson maps it from the server. Its value is serialized back with the form
 * when the form is submitted.
 */
package com.garvatec.core.model;

import java.util.List;

/**
 * One question of a form. value holds the chosen answer.
 */
public class EMTFormElement {

	public String id;
	/** "RATING" or "DROPDOWN" */
	public String type;
	public String label;
	public List<String> choices;
	public String value;
}
