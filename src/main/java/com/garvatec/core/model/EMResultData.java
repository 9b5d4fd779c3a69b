/*
 * Gson fills the public fields by name from a server answer's JSON, and the type of data comes
 * from the TypeToken given to the parser.
 */
package com.garvatec.core.model;

/**
 * The answer of a panel server call: its status ("success" or "error"), the server's message and
 * the call's data.
 */
public class EMResultData<T> {

	public String status;
	public String message;
	public T data;

	public boolean isSuccess() {
		// Exact match, so "Success" or a missing status counts as failure.
		return "success".equals(status);
	}
}
