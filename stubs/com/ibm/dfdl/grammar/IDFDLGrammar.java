/*
 * Stand-in for the DFDL engine API (not published), written only for what the plug-in calls.
 */
package com.ibm.dfdl.grammar;

import java.util.Map;

import javax.xml.namespace.QName;

import org.apache.daffodil.japi.DataProcessor;

/**
 * A compiled DFDL schema: one Apache Daffodil processor for each global element that can be a
 * message root.
 */
public interface IDFDLGrammar {

	/** @return the processors by root element name and namespace */
	Map<QName, DataProcessor> getProcessors();
}
