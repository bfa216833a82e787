/*
 * Stand-in for the host program's plug-in API (not published), written only for what the plug-in,
 * its examples and tests call.
 */
package com.ibm.rational.rit.spi.schema;

import com.ibm.rational.rit.spi.common.type.Field;
import com.ibm.rational.rit.spi.common.type.TypeReference;

/**
 * Sets a field's occurrences and default value.
 */
public class FieldBuilder extends Field {

	FieldBuilder(String namespace, String name, TypeReference type) {
		super(namespace, name, type);
	}

	public void defaultValue(String value) {
		setDefaultValue(value);
	}
}
