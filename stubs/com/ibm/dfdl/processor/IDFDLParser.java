/*
 * Stand-in for the DFDL engine API (not published), written only for what the plug-in calls.
 */
package com.ibm.dfdl.processor;

import com.ibm.dfdl.grammar.IDFDLGrammar;
import com.ibm.dfdl.processor.exceptions.DFDLException;
import com.ibm.dfdl.processor.trace.IDFDLUserTraceListener;

import java.io.InputStream;

/**
 * Parses a document with a grammar and hands its elements and values to a document handler.
 */
public interface IDFDLParser {

	void setGrammar(IDFDLGrammar grammar);

	void setRootElement(String name, String namespace);

	void setDocumentHandler(IDFDLDocHandler handler);

	void setErrorHandler(IDFDLProcessorErrorHandler handler);

	/**
	 * @param close not used by this stand-in, which leaves the stream to its caller
	 */
	void setInputDocument(InputStream input, boolean close);

	/** Sets an external DFDL variable, such as the DFDL "encoding" variable. */
	void setVariable(String name, String namespace, String value);

	void addUserTraceListener(IDFDLUserTraceListener listener);

	void removeUserTraceListener(IDFDLUserTraceListener listener);

	/** Parses the whole document; throws after reporting a failed parse to the error handler. */
	void parseAll() throws DFDLException;
}
