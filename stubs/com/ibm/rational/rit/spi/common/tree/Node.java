/*
 * Stand-in for the host program's plug-in API (not published), written only for what the plug-in,
 * its examples and tests call.
 */
package com.ibm.rational.rit.spi.common.tree;

import com.ibm.rational.rit.spi.common.type.Field;

/**
 * A node of a message tree, named as its field.
 */
public abstract class Node {

	private final Field field;
	ContainerNode parent;

	Node(Field field) {
		this.field = field;
	}

	public String getName() {
		return field.getName();
	}

	public Field getField() {
		return field;
	}

	public ContainerNode getParent() {
		return parent;
	}
}
