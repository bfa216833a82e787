/*
 * Stand-in for the DFDL engine API (not published), written only for what the plug-in calls.
 */
package com.ibm.dfdl.processor;

/**
 * A problem reported by the DFDL processor.
 */
public interface IDFDLDiagnostic {

	/** @return the message code, or null where the engine gives none */
	String getCode();

	String getSummary();

	String getCodeAndSummary();
}
