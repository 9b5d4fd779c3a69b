/*
 * A survey form that Gson fills from the server and that EMRestMethods.submit sends back whole,
 * with the chosen values.
 */
package com.garvatec.core.model;

import java.util.List;

/**
 * A survey's form: its elements are shown one screen each.
 */
public class EMTForm {

	public String id;
	public List<EMTFormElement> elements;
}
