/*
 * Stand-in for the host program's plug-in API (not published), written only for what the plug-in,
 * its examples and tests call.
 */
package com.ibm.rational.rit.spi.schema;

import com.ibm.rational.rit.spi.common.type.FieldChoice;
import com.ibm.rational.rit.spi.common.type.TypeReference;

/**
 * Adds fields and nested choices to a choice.
 */
public class FieldChoiceBuilder extends FieldChoice {

	public FieldBuilder addField(String namespace, String name, TypeReference type) {
		FieldBuilder field = new FieldBuilder(namespace, name, type);
		getParticles().add(field);
		return field;
	}

	public FieldChoiceBuilder addChoice() {
		FieldChoiceBuilder choice = new FieldChoiceBuilder();
		getParticles().add(choice);
		return choice;
	}
}
