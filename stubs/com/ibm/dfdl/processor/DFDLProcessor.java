/*
 * Stand-in for the DFDL engine API (not published), written only for what the plug-in calls.
 */
package com.ibm.dfdl.processor;

import com.ibm.dfdl.grammar.IDFDLGrammar;
import com.ibm.dfdl.processor.exceptions.DFDLException;

import java.util.HashMap;

import javax.xml.namespace.QName;

import org.apache.daffodil.japi.DataProcessor;

/**
 * What the parser and the serializer share: the grammar, the error handler and the variables.
 */
abstract class DFDLProcessor {

	protected IDFDLGrammar grammar;
	protected IDFDLProcessorErrorHandler errorHandler;
	private final HashMap<String, String> variables = new HashMap<String, String>();

	public void setGrammar(IDFDLGrammar grammar) {
		this.grammar = grammar;
	}

	public void setErrorHandler(IDFDLProcessorErrorHandler handler) {
		errorHandler = handler;
	}

	public void setVariable(String name, String namespace, String value) {
		variables.put(new QName(namespace, name).toString(), value);
	}

	/**
	 * @return the Daffodil processor of the root element, with the variables set
	 */
	protected DataProcessor processor(QName root) throws DFDLException {
		DataProcessor processor = grammar.getProcessors().get(root);
		if (processor == null) {
			throw new DFDLException("The grammar has no root element " + root); //$NON-NLS-1$
		}
		try {
			return processor.withExternalVariables(variables);
		} catch (Exception e) {
			throw new DFDLException(e.getMessage());
		}
	}
}
