/*
 * Stand-in for the host program's plug-in API (not published), written only for what the plug-in,
 * its examples and tests call.
 */
package com.ibm.rational.rit.spi.schema.uri;

import com.ibm.rational.rit.spi.schema.SchemaBuilder;
import com.ibm.rational.rit.spi.schema.SchemaContext;

import java.net.URI;

/**
 * Builds a schema from the document at a URI.
 */
public interface URISchemaProvider {

	void build(URI source, SchemaBuilder builder, SchemaContext context) throws Exception;
}
