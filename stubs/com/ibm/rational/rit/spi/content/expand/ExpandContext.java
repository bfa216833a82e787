/*
 * Stand-in for the host program's plug-in API (not published), written only for what the plug-in,
 * its examples and tests call.
 */
package com.ibm.rational.rit.spi.content.expand;

import com.ibm.rational.rit.spi.common.util.HostContext;

/**
 * What the host gives a content formatter while it expands a message.
 */
public class ExpandContext extends HostContext {
}
