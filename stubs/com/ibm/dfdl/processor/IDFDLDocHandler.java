/*
 * Stand-in for the DFDL engine API (not published), written only for what the plug-in calls.
 */
package com.ibm.dfdl.processor;

import com.ibm.dfdl.processor.exceptions.DFDLUserException;
import com.ibm.dfdl.processor.types.DFDLBOMType;
import com.ibm.dfdl.processor.types.DFDLSchemaType;

import java.math.BigDecimal;
import java.math.BigInteger;

import javax.xml.datatype.XMLGregorianCalendar;

/**
 * Receives the parser's events: the document, each element, and one value or nil for each simple
 * element. An exception thrown here ends the parse.
 */
public interface IDFDLDocHandler {

	void startDocument(String dfdlVersion, String schemaName, DFDLBOMType unicodeBOM) throws DFDLUserException;

	void endDocument(long byteOffset) throws DFDLUserException;

	void startElement(String name, String namespace, String schemaComponentId, long byteOffset) throws DFDLUserException;

	void endElement(long byteOffset) throws DFDLUserException;

	void elementNilValue() throws DFDLUserException;

	void elementValue(String value, DFDLSchemaType schemaType) throws DFDLUserException;

	void elementValue(BigDecimal value, DFDLSchemaType schemaType) throws DFDLUserException;

	void elementValue(BigInteger value, DFDLSchemaType schemaType) throws DFDLUserException;

	void elementValue(long value, DFDLSchemaType schemaType) throws DFDLUserException;

	void elementValue(int value, DFDLSchemaType schemaType) throws DFDLUserException;

	void elementValue(short value, DFDLSchemaType schemaType) throws DFDLUserException;

	void elementValue(byte value, DFDLSchemaType schemaType) throws DFDLUserException;

	void elementValue(double value, DFDLSchemaType schemaType) throws DFDLUserException;

	void elementValue(float value, DFDLSchemaType schemaType) throws DFDLUserException;

	void elementValue(XMLGregorianCalendar value, DFDLSchemaType schemaType) throws DFDLUserException;

	void elementValue(byte[] value, DFDLSchemaType schemaType) throws DFDLUserException;

	void elementValue(boolean value, DFDLSchemaType schemaType) throws DFDLUserException;
}
