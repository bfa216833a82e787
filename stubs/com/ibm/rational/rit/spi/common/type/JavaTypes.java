/*
 * Stand-in for the host program's plug-in API (not published), written only for what the plug-in,
 * its examples and tests call.
 */
package com.ibm.rational.rit.spi.common.type;

/**
 * The host's simple types.
 */
public final class JavaTypes {

	public static final SimpleType STRING = new SimpleType("String"); //$NON-NLS-1$
	public static final SimpleType BOOLEAN = new SimpleType("boolean"); //$NON-NLS-1$
	public static final SimpleType DECIMAL = new SimpleType("Decimal"); //$NON-NLS-1$
	public static final SimpleType FLOAT = new SimpleType("float"); //$NON-NLS-1$
	public static final SimpleType DOUBLE = new SimpleType("double"); //$NON-NLS-1$
	public static final SimpleType DATETIME = new SimpleType("DateTime"); //$NON-NLS-1$
	public static final SimpleType TIME = new SimpleType("Time"); //$NON-NLS-1$
	public static final SimpleType DATE = new SimpleType("Date"); //$NON-NLS-1$
	public static final SimpleType BYTE_ARRAY = new SimpleType("byte[]"); //$NON-NLS-1$
	public static final SimpleType LONG = new SimpleType("long"); //$NON-NLS-1$
	public static final SimpleType INT = new SimpleType("int"); //$NON-NLS-1$
	public static final SimpleType SHORT = new SimpleType("short"); //$NON-NLS-1$
	public static final SimpleType BYTE = new SimpleType("byte"); //$NON-NLS-1$

	private JavaTypes() {
	}
}
