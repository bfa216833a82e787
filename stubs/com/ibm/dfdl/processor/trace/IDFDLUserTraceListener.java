/*
 * Stand-in for the DFDL engine API (not published), written only for what the plug-in calls.
 */
package com.ibm.dfdl.processor.trace;

/**
 * Receives the parser's trace messages.
 */
public interface IDFDLUserTraceListener {

	void error(IDFDLTrace message);

	void fatal(IDFDLTrace message);

	void info(IDFDLTrace message);

	void warning(IDFDLTrace message);
}
