/*
 * Stand-in for the host program's plug-in API (not published), written only for what the plug-in,
 * its examples and tests call.
 */
package com.ibm.rational.rit.spi.content;

import java.io.OutputStream;
import java.util.Map;

/**
 * Where a collapsed message is written.
 */
public class Destination {

	private final OutputStream stream;
	private final Hints hints;

	public Destination(OutputStream stream, Map<String, String> hints) {
		this.stream = stream;
		this.hints = new Hints(hints);
	}

	public OutputStream asStream() {
		return stream;
	}

	public Hints getHints() {
		return hints;
	}
}
