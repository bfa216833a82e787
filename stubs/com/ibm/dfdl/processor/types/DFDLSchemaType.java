/*
 * Stand-in for the DFDL engine API (not published), written only for what the plug-in calls.
 */
package com.ibm.dfdl.processor.types;

/**
 * The schema type of a parsed value. The plug-in does not read it, so this stand-in names no
 * types and its parser passes null.
 */
public enum DFDLSchemaType {
}
