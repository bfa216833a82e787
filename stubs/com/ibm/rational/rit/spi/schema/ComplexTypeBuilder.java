/*
 * Stand-in for the host program's plug-in API (not published), written only for what the plug-in,
 * its examples and tests call.
 */
package com.ibm.rational.rit.spi.schema;

import com.ibm.rational.rit.spi.common.schema.Root;
import com.ibm.rational.rit.spi.common.schema.Schema;
import com.ibm.rational.rit.spi.common.type.ComplexType;
import com.ibm.rational.rit.spi.common.type.TypeReference;

/**
 * Adds fields and choices to a complex type, and makes it a root of its schema.
 */
public class ComplexTypeBuilder extends ComplexType {

	private final Schema schema;

	ComplexTypeBuilder(Schema schema, String namespace, String name) {
		super(namespace, name);
		this.schema = schema;
	}

	public FieldBuilder addField(String namespace, String name, TypeReference type) {
		return FieldChoiceBuilder.add(getParticles(), new FieldBuilder(namespace, name, type));
	}

	public FieldChoiceBuilder addChoice() {
		return FieldChoiceBuilder.add(getParticles(), new FieldChoiceBuilder());
	}

	/**
	 * Adds a root to the schema, named and namespaced as this type.
	 */
	public void makeRoot() {
		schema.getRoots().add(new Root(schema, this));
	}
}
