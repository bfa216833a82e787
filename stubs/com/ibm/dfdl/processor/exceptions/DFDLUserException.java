/*
 * Stand-in for the DFDL engine API (not published), written only for what the plug-in calls.
 */
package com.ibm.dfdl.processor.exceptions;

/**
 * Thrown by user code, such as a document or error handler, to stop the processor.
 */
public class DFDLUserException extends DFDLException {

	private static final long serialVersionUID = 1L;

	public DFDLUserException(String message) {
		super(message);
	}
}
