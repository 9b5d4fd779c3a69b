/*
 * A checked exception that carries only a message, such as the server's message that
 * EMRestResultHelper throws with.
 */
package com.garvatec.core.exception;

/**
 * Carries the message of a failed call or check.
 */
public class EMException extends Exception {

	public EMException(String message) {
		super(message);
	}
}
