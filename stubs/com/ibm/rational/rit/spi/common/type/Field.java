/*
 * Stand-in for the host program's plug-in API (not published), written only for what the plug-in,
 * its examples and tests call.
 */
package com.ibm.rational.rit.spi.common.type;

/**
 * A named, typed member of a complex type.
 */
public class Field extends Particle {

	private final String namespace;
	private final String name;
	private final TypeReference type;
	private String defaultValue;

	public Field(String namespace, String name, TypeReference type) {
		this.namespace = namespace;
		this.name = name;
		this.type = type;
	}

	public String getNamespace() {
		return namespace;
	}

	public String getName() {
		return name;
	}

	public TypeReference getType() {
		return type;
	}

	public String getDefaultValue() {
		return defaultValue;
	}

	protected void setDefaultValue(String defaultValue) {
		this.defaultValue = defaultValue;
	}
}
