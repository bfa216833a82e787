/*
 * Stand-in for the host program's plug-in API (not published), written only for what the plug-in,
 * its examples and tests call.
 */
package com.ibm.rational.rit.spi.content.expand;

import com.ibm.rational.rit.spi.common.tree.ContainerNode;

/**
 * The node tree of an expanded message.
 */
public class ExpandResult {

	private final ContainerNode node;

	public ExpandResult(ContainerNode node) {
		this.node = node;
	}

	public ContainerNode getNode() {
		return node;
	}
}
