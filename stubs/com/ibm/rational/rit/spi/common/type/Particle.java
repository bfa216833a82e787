/*
 * Stand-in for the host program's plug-in API (not published), written only for what the plug-in,
 * its examples and tests call.
 */
package com.ibm.rational.rit.spi.common.type;

/**
 * A member of a complex type or a choice: a {@link Field} or a {@link FieldChoice}, with its
 * occurrences (-1 for unbounded).
 */
public abstract class Particle {

	private int minOccurs = 1;
	private int maxOccurs = 1;

	public void minOccurs(int min) {
		minOccurs = min;
	}

	public void maxOccurs(int max) {
		maxOccurs = max;
	}

	public int getMinOccurs() {
		return minOccurs;
	}

	public int getMaxOccurs() {
		return maxOccurs;
	}
}
