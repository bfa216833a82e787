/*
 * Stand-in for the host program's plug-in API (not published), written only for what the plug-in,
 * its examples and tests call.
 */
package com.ibm.rational.rit.spi.common.util;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the errors and warnings that a plug-in gives its user, in order.
 */
public class UserFeedback {

	private final List<String> errors = new ArrayList<String>();
	private final List<String> warnings = new ArrayList<String>();

	/**
	 * @param cause the error's cause, or null
	 */
	public void addError(String message, Throwable cause) {
		errors.add(message);
	}

	public void addWarning(String message) {
		warnings.add(message);
	}

	public List<String> getErrors() {
		return errors;
	}

	public List<String> getWarnings() {
		return warnings;
	}
}
