/*
 * Reports DFDL serializer diagnostics during collapse and tags each one with a slash-separated
 * path to the node being written. The caller must call aboutToSerialise before each node so the
 * diagnostic is attributed to that node. Warnings are only reported. Processing errors also mark
 * the node as failed in the shared CollapseResult, then rethrow to stop serialization.
 */
package com.ibm.rational.rit.dfdl;

import com.ibm.dfdl.processor.IDFDLDiagnostic;
import com.ibm.dfdl.processor.exceptions.DFDLUserException;
import com.ibm.icu.text.MessageFormat;
import com.ibm.rational.rit.dfdl.nls.GHMessages;
import com.ibm.rational.rit.spi.common.tree.ContainerNode;
import com.ibm.rational.rit.spi.common.tree.Node;
import com.ibm.rational.rit.spi.common.util.Log;
import com.ibm.rational.rit.spi.common.util.UserFeedback;
import com.ibm.rational.rit.spi.content.expand.CollapseResult;

import java.util.List;

public class CollapseErrorHandler extends ErrorHandler {

	private final CollapseResult result;

	/**
	 * Set by aboutToSerialise; while it is still null, the reported path is empty.
	 */
	private Node currentNode;
	
	public CollapseErrorHandler(CollapseResult result, UserFeedback userFeedback, Log log) {
		super(userFeedback, log);
		this.result = result;
	}

	public void aboutToSerialise(Node node) {
		this.currentNode = node;
	}

	@Override
	public void warning(IDFDLDiagnostic diag) throws DFDLUserException {
		String message = MessageFormat.format(GHMessages.CollapseErrorHandler_WarningAtPath, getErrorDetails(diag), getPathToNode(this.currentNode));
		warn(message);
	}

	@Override
	public void processingError(IDFDLDiagnostic diag) throws DFDLUserException {
		this.result.addFailedNode(this.currentNode);
		
		String message = MessageFormat.format(GHMessages.CollapseErrorHandler_ErrorAtPath, getErrorDetails(diag), getPathToNode(this.currentNode));
		error(message);
		throw new DFDLUserException(message);
	}
	
	private String getPathToNode(Node node) {	
		StringBuilder builder = new StringBuilder();
		while (node != null) {
			String name = node.getName();
			ContainerNode parent = node.getParent();
			if (parent != null) {
				// Counts earlier same-named siblings from 1, so a third "a" child under root "msg"
				// yields "msg/a[3]"; the root itself gets no index or slash.
				int index = 1;
				List<Node> peers = parent.getChildren();
				for (Node peer : peers) {
					if (peer.equals(node)) {
						break;
					} else if (name.equals(peer.getName())) {
						index++;
					}
				}
				if (index > 0) {
					builder.insert(0, "]");
					builder.insert(0, String.valueOf(index));
					builder.insert(0, "[");
				}
			}
			builder.insert(0, name);
			if (parent != null) {
				builder.insert(0, "/");
			}
			node = parent;
		}

		return builder.toString();
	}

}
