/*
 * Stand-in for the host program's plug-in API (not published), written only for what the plug-in,
 * its examples and tests call.
 */
package com.ibm.rational.rit.spi.schema;

import com.ibm.rational.rit.spi.common.util.HostContext;

/**
 * What the host gives a schema provider while it builds.
 */
public class SchemaContext extends HostContext {
}
