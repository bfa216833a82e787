/*
 * Stand-in for the host program's plug-in API (not published), written only for what the plug-in,
 * its examples and tests call.
 */
package com.ibm.rational.rit.spi.common.schema;

import com.ibm.rational.rit.spi.common.type.ComplexType;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A message schema: its complex types, its roots and its properties.
 */
public class Schema {

	private final List<ComplexType> complexTypes = new ArrayList<ComplexType>();
	private final List<Root> roots = new ArrayList<Root>();
	private final Map<String, String> properties = new HashMap<String, String>();

	public String getProperty(String name) {
		return properties.get(name);
	}

	/**
	 * @return the first root with that name, or null
	 */
	public Root getRoot(String name) {
		for (Root root : roots) {
			if (root.getName().equals(name)) {
				return root;
			}
		}
		return null;
	}

	public List<ComplexType> getComplexTypes() {
		return complexTypes;
	}

	public List<Root> getRoots() {
		return roots;
	}

	public Map<String, String> getProperties() {
		return properties;
	}
}
