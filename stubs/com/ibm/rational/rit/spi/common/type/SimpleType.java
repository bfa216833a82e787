/*
 * Stand-in for the host program's plug-in API (not published), written only for what the plug-in,
 * its examples and tests call.
 */
package com.ibm.rational.rit.spi.common.type;

/**
 * A type with a single value, named after its Java type (see {@link JavaTypes}).
 */
public class SimpleType implements TypeReference {

	private final String name;

	public SimpleType(String name) {
		this.name = name;
	}

	@Override
	public String getName() {
		return name;
	}

	@Override
	public boolean isComplex() {
		return false;
	}

	@Override
	public ComplexType asComplexType() {
		return null;
	}
}
