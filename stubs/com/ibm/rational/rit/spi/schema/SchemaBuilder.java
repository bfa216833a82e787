/*
 * Stand-in for the host program's plug-in API (not published), written only for what the plug-in,
 * its examples and tests call.
 */
package com.ibm.rational.rit.spi.schema;

import com.ibm.rational.rit.spi.common.schema.Schema;

/**
 * Builds a {@link Schema}: its complex types, roots and properties.
 */
public class SchemaBuilder {

	private final Schema schema = new Schema();

	public ComplexTypeBuilder addComplexType(String namespace, String name) {
		ComplexTypeBuilder type = new ComplexTypeBuilder(schema, namespace, name);
		schema.getComplexTypes().add(type);
		return type;
	}

	public void setProperty(String name, String value) {
		schema.getProperties().put(name, value);
	}

	public Schema getSchema() {
		return schema;
	}
}
