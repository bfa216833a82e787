/*
 * Stand-in for the host program's plug-in API (not published), written only for what the plug-in,
 * its examples and tests call.
 */
package com.ibm.rational.rit.spi.content;

import java.util.Map;

/**
 * Named hints about a message, such as its "encoding".
 */
public class Hints {

	private final Map<String, String> hints;

	public Hints(Map<String, String> hints) {
		this.hints = hints;
	}

	public String getHint(String key, String defaultValue) {
		return hints.getOrDefault(key, defaultValue);
	}
}
