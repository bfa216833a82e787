/*
 * Stand-in for the DFDL engine API (not published), written only for what the plug-in calls.
 */
package com.ibm.dfdl.processor.trace;

/**
 * A trace message with its values.
 */
public class DFDLTrace implements IDFDLTrace {

	private final String scd;
	private final String xpath;
	private final String[] objects;
	private final String messageKey;
	private final String message;

	public DFDLTrace(String scd, String xpath, String[] objects, String messageKey, String message) {
		this.scd = scd;
		this.xpath = xpath;
		this.objects = objects;
		this.messageKey = messageKey;
		this.message = message;
	}

	@Override
	public String getScd() {
		return scd;
	}

	@Override
	public String getXpath() {
		return xpath;
	}

	@Override
	public String[] getObjects() {
		return objects;
	}

	@Override
	public String getMessageKey() {
		return messageKey;
	}

	@Override
	public String getMessage() {
		return message;
	}
}
