/*
 * Stand-in for the host program's plug-in API (not published), written only for what the plug-in,
 * its examples and tests call.
 */
package com.ibm.rational.rit.spi.schema;

import com.ibm.rational.rit.spi.common.type.FieldChoice;
import com.ibm.rational.rit.spi.common.type.Particle;
import com.ibm.rational.rit.spi.common.type.TypeReference;

import java.util.List;

/**
 * Adds fields and nested choices to a choice.
 */
public class FieldChoiceBuilder extends FieldChoice {

	public FieldBuilder addField(String namespace, String name, TypeReference type) {
		return add(getParticles(), new FieldBuilder(namespace, name, type));
	}

	public FieldChoiceBuilder addChoice() {
		return add(getParticles(), new FieldChoiceBuilder());
	}

	static <T extends Particle> T add(List<Particle> particles, T particle) {
		particles.add(particle);
		return particle;
	}
}
