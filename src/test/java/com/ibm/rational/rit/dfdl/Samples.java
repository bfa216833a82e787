package com.ibm.rational.rit.dfdl;

import com.ibm.rational.rit.spi.common.schema.Schema;
import com.ibm.rational.rit.spi.schema.SchemaBuilder;
import com.ibm.rational.rit.spi.schema.SchemaContext;

import java.io.File;
import java.net.URI;
import java.nio.file.Files;

/**
 * The sample schema of example/, and test schemas written to temporary files.
 */
final class Samples {

	/**
	 * The paths are relative, so the tests must run with the project directory as the working
	 * directory.
	 */
	static final URI ORDER_SCHEMA = new File("example/order.dfdl.xsd").toURI();
	static final File ORDER_MESSAGE = new File("example/order.txt");
	static final String NS = "urn:example:order";

	private Samples() {
	}

	/**
	 * Builds a schema with {@link DFDLSchemaProvider}, as the host does.
	 */
	static Schema build(URI uri, SchemaContext context) throws Exception {
		SchemaBuilder builder = new SchemaBuilder();
		builder.setProperty("uri", uri.toString());
		new DFDLSchemaProvider().build(uri, builder, context);
		return builder.getSchema();
	}

	/**
	 * Writes a DFDL schema of text delimited by "|" with the given global declarations.
	 */
	static URI schema(String declarations) throws Exception {
		// Each call writes a new file, so every test schema has its own URI, and its own entry in
		// the grammar cache.
		File file = File.createTempFile("test", ".dfdl.xsd");
		file.deleteOnExit();
		// The included general format is looked up on the classpath, not beside the temporary
		// file. The exact text elementFormDefault='qualified' is removed by a test, so keep its
		// quoting.
		Files.writeString(file.toPath(), "<xs:schema xmlns:xs='http://www.w3.org/2001/XMLSchema'"
				+ " xmlns:dfdl='http://www.ogf.org/dfdl/dfdl-1.0/' xmlns:tns='urn:test' targetNamespace='urn:test'"
				+ " elementFormDefault='qualified'>"
				+ "<xs:include schemaLocation='org/apache/daffodil/xsd/DFDLGeneralFormat.dfdl.xsd'/>"
				+ "<xs:annotation><xs:appinfo source='http://www.ogf.org/dfdl/'>"
				+ "<dfdl:format ref='tns:GeneralFormat' lengthKind='delimited' separator='|'/>"
				+ "</xs:appinfo></xs:annotation>" + declarations + "</xs:schema>");
		return file.toURI();
	}
}
