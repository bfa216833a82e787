/*
 * Stand-in for the host program's plug-in API (not published), written only for what the plug-in,
 * its examples and tests call.
 */
package com.ibm.rational.rit.spi.common.tree;

import com.ibm.rational.rit.spi.common.type.Field;

import java.util.ArrayList;
import java.util.List;

/**
 * A node of a complex field; a node added to its children gets it as parent.
 */
public class ContainerNode extends Node {

	private final List<Node> children = new ArrayList<Node>() {
		private static final long serialVersionUID = 1L;

		@Override
		public void add(int index, Node node) {
			node.parent = ContainerNode.this;
			super.add(index, node);
		}

		@Override
		public boolean add(Node node) {
			node.parent = ContainerNode.this;
			return super.add(node);
		}
	};

	ContainerNode(Field field) {
		super(field);
	}

	public List<Node> getChildren() {
		return children;
	}
}
