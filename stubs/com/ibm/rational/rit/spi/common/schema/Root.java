/*
 * Stand-in for the host program's plug-in API (not published), written only for what the plug-in,
 * its examples and tests call.
 */
package com.ibm.rational.rit.spi.common.schema;

import com.ibm.rational.rit.spi.common.type.ComplexType;
import com.ibm.rational.rit.spi.common.type.Field;

/**
 * A message root of a schema: a field of a complex type, named and namespaced as that type.
 */
public class Root extends Field {

	private final Schema schema;

	public Root(Schema schema, ComplexType type) {
		super(type.getNamespace(), type.getName(), type);
		this.schema = schema;
	}

	public Schema getSchema() {
		return schema;
	}
}
