/*
 * Stand-in for the host program's plug-in API (not published), written only for what the plug-in,
 * its examples and tests call.
 */
package com.ibm.rational.rit.spi.common.tree;

import com.ibm.rational.rit.spi.common.type.Field;

/**
 * Creates the nodes of a message tree.
 */
public class NodeFactory {

	public ContainerNode createContainer(Field field) {
		return new ContainerNode(field);
	}

	public LeafNode createLeaf(Field field, Object value) {
		return new LeafNode(field, value);
	}
}
