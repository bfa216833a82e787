/*
 * Stand-in for the DFDL engine API (not published), written only for what the plug-in calls.
 */
package com.ibm.dfdl.processor;

/**
 * Creates parsers and serializers that hand their work on to Apache Daffodil.
 */
public class DFDLProcessorFactory {

	public IDFDLParser createParser() {
		return new DFDLParser();
	}

	public IDFDLSerializer createSerializer() {
		return new DFDLSerializer();
	}
}
