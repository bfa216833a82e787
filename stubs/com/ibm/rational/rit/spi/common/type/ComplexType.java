/*
 * Stand-in for the host program's plug-in API (not published), written only for what the plug-in,
 * its examples and tests call.
 */
package com.ibm.rational.rit.spi.common.type;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * A type of fields and choices, in the order added.
 */
public class ComplexType implements TypeReference {

	private final String namespace;
	private final String name;
	private final List<Particle> particles = new ArrayList<Particle>();

	public ComplexType(String namespace, String name) {
		this.namespace = namespace;
		this.name = name;
	}

	public String getNamespace() {
		return namespace;
	}

	@Override
	public String getName() {
		return name;
	}

	@Override
	public boolean isComplex() {
		return true;
	}

	@Override
	public ComplexType asComplexType() {
		return this;
	}

	public List<Particle> getParticles() {
		return particles;
	}

	/**
	 * Finds a field of this type, also inside its choices, since a parser reports the chosen
	 * element of a choice as a child of the type.
	 *
	 * @return the field, or null
	 */
	public Field getField(String namespace, String name) {
		return find(particles, namespace, name);
	}

	private static Field find(List<Particle> particles, String namespace, String name) {
		for (Particle particle : particles) {
			if (particle instanceof Field) {
				Field field = (Field) particle;
				if (field.getName().equals(name) && Objects.equals(field.getNamespace(), namespace)) {
					return field;
				}
			} else {
				Field field = find(((FieldChoice) particle).getParticles(), namespace, name);
				if (field != null) {
					return field;
				}
			}
		}
		return null;
	}
}
