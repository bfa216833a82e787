/*
 * Stand-in for the host program's plug-in API (not published), written only for what the plug-in,
 * its examples and tests call.
 */
package com.ibm.rational.rit.spi.common.type;

import java.util.ArrayList;
import java.util.List;

/**
 * A choice of fields and nested choices, in the order added.
 */
public class FieldChoice extends Particle {

	private final List<Particle> particles = new ArrayList<Particle>();

	public List<Particle> getParticles() {
		return particles;
	}
}
