/*
 * Stand-in for the DFDL engine API (not published), written only for what the plug-in calls.
 */
package com.ibm.dfdl.processor;

import com.ibm.dfdl.processor.exceptions.DFDLUserException;

/**
 * Receives the diagnostics of grammar building, parsing and serializing.
 */
public interface IDFDLProcessorErrorHandler {

	void processingError(IDFDLDiagnostic diagnostic) throws DFDLUserException;

	void warning(IDFDLDiagnostic diagnostic) throws DFDLUserException;

	void schemaDefinitionError(IDFDLDiagnostic diagnostic) throws DFDLUserException;

	void validationError(IDFDLDiagnostic diagnostic) throws DFDLUserException;
}
