/*
 * Stand-in for the host program's plug-in API (not published), written only for what the plug-in,
 * its examples and tests call.
 */
package com.ibm.rational.rit.spi.content;

import com.ibm.rational.rit.spi.common.schema.Root;

import java.io.InputStream;
import java.util.Map;

/**
 * A message to expand, read from a stream, with the schema root it is expanded as.
 */
public class Source {

	private final Root schemaRoot;
	private final InputStream stream;
	private final Hints hints;

	public Source(Root schemaRoot, InputStream stream, Map<String, String> hints) {
		this.schemaRoot = schemaRoot;
		this.stream = stream;
		this.hints = new Hints(hints);
	}

	public Root getSchemaRoot() {
		return schemaRoot;
	}

	public InputStream asStream() {
		return stream;
	}

	public Hints getHints() {
		return hints;
	}
}
