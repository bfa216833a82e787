/*
 * Stand-in for the DFDL engine API (not published), written only for what the plug-in calls.
 * It hands the DFDL work on to Apache Daffodil.
 */
package com.ibm.dfdl.grammar;

import com.ibm.dfdl.processor.DFDLDiagnostic;
import com.ibm.dfdl.processor.IDFDLProcessorErrorHandler;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URI;
import java.nio.channels.Channels;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.xml.XMLConstants;
import javax.xml.namespace.QName;
import javax.xml.parsers.DocumentBuilderFactory;

import org.apache.daffodil.japi.Compiler;
import org.apache.daffodil.japi.Daffodil;
import org.apache.daffodil.japi.DataProcessor;
import org.apache.daffodil.japi.ProcessorFactory;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * Compiles DFDL schemas into grammars with Apache Daffodil, and writes and reads compiled grammars.
 */
public class DFDLGrammarFactory {

	private final Compiler compiler = Daffodil.compiler();
	private IDFDLProcessorErrorHandler errorHandler;

	public void setErrorHandler(IDFDLProcessorErrorHandler errorHandler) {
		this.errorHandler = errorHandler;
	}

	/**
	 * Compiles the schema once for each global element that it declares, so that any of them can
	 * be the parser's root. Daffodil's errors and warnings go to the error handler; the first root
	 * that fails to compile ends the build.
	 *
	 * @param schemas the schema files; the first is compiled
	 * @param options not used by this stand-in
	 */
	public IDFDLGrammar buildGrammarFromSchemas(URI[] schemas, Object options) throws Exception {
		Map<QName, DataProcessor> processors = new LinkedHashMap<QName, DataProcessor>();
		DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
		dbf.setNamespaceAware(true);
		Element root = dbf.newDocumentBuilder().parse(schemas[0].toString()).getDocumentElement();
		String namespace = root.getAttribute("targetNamespace"); //$NON-NLS-1$
		for (Node n = root.getFirstChild(); n != null; n = n.getNextSibling()) {
			if (XMLConstants.W3C_XML_SCHEMA_NS_URI.equals(n.getNamespaceURI()) && "element".equals(n.getLocalName())) { //$NON-NLS-1$
				String name = ((Element) n).getAttribute("name"); //$NON-NLS-1$
				ProcessorFactory pf = compiler.compileSource(schemas[0], name, namespace);
				DataProcessor dp = pf.isError() ? null : pf.onPath("/"); //$NON-NLS-1$
				DFDLDiagnostic.report(dp == null ? pf.getDiagnostics() : dp.getDiagnostics(), errorHandler, true);
				if (dp == null || dp.isError()) {
					break;
				}
				processors.put(new QName(namespace, name), dp);
			}
		}
		return () -> processors;
	}

	/**
	 * Writes each root's name, namespace and saved Daffodil processor.
	 */
	public void writeGrammar(IDFDLGrammar grammar, OutputStream stream) throws Exception {
		DataOutputStream out = new DataOutputStream(stream);
		out.writeInt(grammar.getProcessors().size());
		for (Map.Entry<QName, DataProcessor> entry : grammar.getProcessors().entrySet()) {
			ByteArrayOutputStream saved = new ByteArrayOutputStream();
			entry.getValue().save(Channels.newChannel(saved));
			out.writeUTF(entry.getKey().getNamespaceURI());
			out.writeUTF(entry.getKey().getLocalPart());
			out.writeInt(saved.size());
			saved.writeTo(out);
		}
		out.flush();
	}

	/**
	 * Reads a grammar that {@link #writeGrammar} wrote; it works without the schema file.
	 */
	public IDFDLGrammar readGrammar(InputStream stream) throws Exception {
		DataInputStream in = new DataInputStream(stream);
		Map<QName, DataProcessor> processors = new LinkedHashMap<QName, DataProcessor>();
		for (int count = in.readInt(); count > 0; count--) {
			QName name = new QName(in.readUTF(), in.readUTF());
			byte[] saved = new byte[in.readInt()];
			in.readFully(saved);
			processors.put(name, compiler.reload(Channels.newChannel(new ByteArrayInputStream(saved))));
		}
		return () -> processors;
	}
}
