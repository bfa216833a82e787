/*
 * Stand-in for the DFDL engine API (not published), written only for what the plug-in calls.
 */
package com.ibm.dfdl.processor.exceptions;

/**
 * A failure of the DFDL processor.
 */
public class DFDLException extends Exception {

	private static final long serialVersionUID = 1L;

	public DFDLException(String message) {
		super(message);
	}
}
