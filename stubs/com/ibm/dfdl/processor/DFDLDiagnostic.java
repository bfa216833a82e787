/*
 * Stand-in for the DFDL engine API (not published), written only for what the plug-in calls.
 */
package com.ibm.dfdl.processor;

import com.ibm.dfdl.processor.exceptions.DFDLUserException;

import java.util.List;

import org.apache.daffodil.japi.Diagnostic;

/**
 * A diagnostic of Apache Daffodil. Daffodil gives its messages no code, so the code is null.
 */
public class DFDLDiagnostic implements IDFDLDiagnostic {

	private final String summary;

	public DFDLDiagnostic(String summary) {
		this.summary = summary;
	}

	/**
	 * Hands each of Daffodil's diagnostics to the error handler: errors as schema definition
	 * errors while a schema compiles, as processing errors otherwise, and the rest as warnings.
	 */
	public static void report(List<Diagnostic> diagnostics, IDFDLProcessorErrorHandler handler, boolean compiling) throws DFDLUserException {
		for (Diagnostic diagnostic : diagnostics) {
			DFDLDiagnostic diag = new DFDLDiagnostic(diagnostic.getMessage());
			if (!diagnostic.isError()) {
				handler.warning(diag);
			} else if (compiling) {
				handler.schemaDefinitionError(diag);
			} else {
				handler.processingError(diag);
			}
		}
	}

	@Override
	public String getCode() {
		return null;
	}

	@Override
	public String getSummary() {
		return summary;
	}

	@Override
	public String getCodeAndSummary() {
		return summary;
	}
}
