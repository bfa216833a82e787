/*
 * Stand-in for the host program's plug-in API (not published), written only for what the plug-in,
 * its examples and tests call.
 */
package com.ibm.rational.rit.spi.content;

import com.ibm.rational.rit.spi.common.schema.Root;
import com.ibm.rational.rit.spi.common.tree.ContainerNode;
import com.ibm.rational.rit.spi.common.tree.NodeFactory;
import com.ibm.rational.rit.spi.content.expand.CollapseContext;
import com.ibm.rational.rit.spi.content.expand.CollapseResult;
import com.ibm.rational.rit.spi.content.expand.ExpandContext;
import com.ibm.rational.rit.spi.content.expand.ExpandResult;

/**
 * Expands a message into a node tree, and collapses a node tree into a message.
 */
public interface ContentFormatter {

	ExpandResult expand(Source source, ExpandContext context, NodeFactory factory) throws Exception;

	CollapseResult collapse(Destination destination, CollapseContext context, ContainerNode node, Root root) throws Exception;
}
