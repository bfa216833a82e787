/*
 * Stand-in for the host program's plug-in API (not published), written only for what the plug-in,
 * its examples and tests call.
 */
package com.ibm.rational.rit.spi.common.util;

import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * The host's log, written to java.util.logging; a message is a MessageFormat pattern of its
 * arguments.
 */
public class Log {

	private static final Logger log = Logger.getLogger(Log.class.getName());

	public void logDebug(String message, Object... args) {
		log.log(Level.FINE, message, args);
	}

	public void logError(String message, Object[] args) {
		log.log(Level.SEVERE, message, args);
	}
}
