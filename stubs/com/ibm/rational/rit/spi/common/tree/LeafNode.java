/*
 * Stand-in for the host program's plug-in API (not published), written only for what the plug-in,
 * its examples and tests call.
 */
package com.ibm.rational.rit.spi.common.tree;

import com.ibm.rational.rit.spi.common.type.Field;

/**
 * A node of a simple field, holding its value (null for nil).
 */
public class LeafNode extends Node {

	private Object value;

	LeafNode(Field field, Object value) {
		super(field);
		this.value = value;
	}

	public Object getValue() {
		return value;
	}

	public void setValue(Object value) {
		this.value = value;
	}
}
