/*
 * Stand-in for the host program's plug-in API (not published), written only for what the plug-in,
 * its examples and tests call.
 */
package com.ibm.rational.rit.spi.common.util;

/**
 * What the host gives a plug-in while it works: the user feedback and the log.
 */
public class HostContext {

	private final UserFeedback userFeedback = new UserFeedback();
	private final Log log = new Log();

	public UserFeedback getUserFeedback() {
		return userFeedback;
	}

	public Log getLog() {
		return log;
	}
}
