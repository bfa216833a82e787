/*
 * Stand-in for the host program's plug-in API (not published), written only for what the plug-in,
 * its examples and tests call.
 */
package com.ibm.rational.rit.spi.content.expand;

import com.ibm.rational.rit.spi.common.tree.Node;

import java.util.ArrayList;
import java.util.List;

/**
 * The nodes that a collapse could not write.
 */
public class CollapseResult {

	private final List<Node> failedNodes = new ArrayList<Node>();

	public void addFailedNode(Node node) {
		failedNodes.add(node);
	}

	public List<Node> getFailedNodes() {
		return failedNodes;
	}
}
