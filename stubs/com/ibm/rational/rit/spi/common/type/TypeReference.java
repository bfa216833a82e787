/*
 * Stand-in for the host program's plug-in API (not published), written only for what the plug-in,
 * its examples and tests call.
 */
package com.ibm.rational.rit.spi.common.type;

/**
 * The type of a field: a {@link SimpleType} or a {@link ComplexType}.
 */
public interface TypeReference {

	String getName();

	boolean isComplex();

	/**
	 * @return this type as a complex type, or null for a simple type
	 */
	ComplexType asComplexType();
}
