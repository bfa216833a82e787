/*
 * Stand-in for the DFDL engine API (not published), written only for what the plug-in calls.
 */
package com.ibm.dfdl.processor.types;

/**
 * The byte order mark of a document; this stand-in writes none.
 */
public enum DFDLBOMType {
	UNDEFINED
}
