/*
 * Stand-in for the DFDL engine API (not published), written only for what the plug-in calls.
 */
package com.ibm.dfdl.processor.trace;

/**
 * One trace message of the parser.
 */
public interface IDFDLTrace {

	/** @return the location in the schema that the message is about */
	String getScd();

	/** @return the path of the element in the message */
	String getXpath();

	/** @return the message's arguments; the first is the byte offset */
	String[] getObjects();

	/** @return the key of the message, or null */
	String getMessageKey();

	String getMessage();
}
