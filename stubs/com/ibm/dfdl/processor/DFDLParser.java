/*
 * Stand-in for the DFDL engine API (not published), written only for what the plug-in calls.
 * It hands the parsing on to Apache Daffodil.
 */
package com.ibm.dfdl.processor;

import com.ibm.dfdl.processor.exceptions.DFDLException;
import com.ibm.dfdl.processor.exceptions.DFDLUserException;
import com.ibm.dfdl.processor.trace.DFDLTrace;
import com.ibm.dfdl.processor.trace.IDFDLUserTraceListener;
import com.ibm.dfdl.processor.types.DFDLBOMType;

import java.io.InputStream;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;

import javax.xml.datatype.DatatypeFactory;
import javax.xml.namespace.QName;

import org.apache.daffodil.infoset.DIArray;
import org.apache.daffodil.infoset.DIComplex;
import org.apache.daffodil.infoset.DIElement;
import org.apache.daffodil.infoset.DISimple;
import org.apache.daffodil.japi.DataProcessor;
import org.apache.daffodil.japi.Diagnostic;
import org.apache.daffodil.japi.ParseResult;
import org.apache.daffodil.japi.infoset.InfosetOutputter;
import org.apache.daffodil.japi.io.InputSourceDataInputStream;

/**
 * Parses with the Daffodil processor of the root element and turns Daffodil's infoset events into
 * the document handler's calls.
 */
class DFDLParser extends DFDLProcessor implements IDFDLParser {

	private QName root;
	private IDFDLDocHandler handler;
	private InputStream input;
	private final List<IDFDLUserTraceListener> listeners = new ArrayList<IDFDLUserTraceListener>();

	/**
	 * Hands each infoset event to the document handler, and keeps the path of the elements open.
	 * The first exception of the handler is kept, so that parseAll throws it as it was thrown.
	 */
	private class Outputter extends InfosetOutputter {
		private final Deque<String> path = new ArrayDeque<String>();
		private DFDLUserException failure;

		@Override
		public void reset() {
			path.clear();
		}

		@Override
		public void startDocument() throws Exception {
			handle(() -> handler.startDocument("1.0", null, DFDLBOMType.UNDEFINED)); //$NON-NLS-1$
		}

		@Override
		public void endDocument() {
		}

		@Override
		public void startSimple(DISimple simple) throws Exception {
			start(simple);
			handle(() -> value(simple));
		}

		@Override
		public void endSimple(DISimple simple) throws Exception {
			end(simple);
		}

		private void start(DIElement element) throws Exception {
			path.addLast(element.name());
			handle(() -> handler.startElement(element.name(), element.namespace().toString(), element.erd().path(), -1));
		}

		private void end(DIElement element) throws Exception {
			path.removeLast();
			handle(() -> handler.endElement(-1));
		}

		@Override
		public void startComplex(DIComplex complex) throws Exception {
			start(complex);
		}

		@Override
		public void endComplex(DIComplex complex) throws Exception {
			end(complex);
		}

		@Override
		public void startArray(DIArray array) {
		}

		@Override
		public void endArray(DIArray array) {
		}

		private void handle(HandlerCall call) throws DFDLUserException {
			if (failure == null) {
				try {
					call.run();
				} catch (DFDLUserException e) {
					failure = e;
					throw e;
				}
			}
		}
	}

	private interface HandlerCall {
		void run() throws DFDLUserException;
	}

	/**
	 * Gives the handler the value with the Java type that Daffodil gives, dates and times as
	 * XMLGregorianCalendar.
	 */
	private void value(DISimple simple) throws DFDLUserException {
		Object value = simple.isNilled() ? null : simple.dataValue();
		if (value == null) {
			handler.elementNilValue();
		} else if (value instanceof String) {
			handler.elementValue((String) value, null);
		} else if (value instanceof Integer) {
			handler.elementValue((int) value, null);
		} else if (value instanceof Long) {
			handler.elementValue((long) value, null);
		} else if (value instanceof Short) {
			handler.elementValue((short) value, null);
		} else if (value instanceof Byte) {
			handler.elementValue((byte) value, null);
		} else if (value instanceof BigInteger) {
			handler.elementValue((BigInteger) value, null);
		} else if (value instanceof BigDecimal) {
			handler.elementValue((BigDecimal) value, null);
		} else if (value instanceof Float) {
			handler.elementValue((float) value, null);
		} else if (value instanceof Double) {
			handler.elementValue((double) value, null);
		} else if (value instanceof Boolean) {
			handler.elementValue((boolean) value, null);
		} else if (value instanceof byte[]) {
			handler.elementValue((byte[]) value, null);
		} else {
			handler.elementValue(DatatypeFactory.newDefaultInstance().newXMLGregorianCalendar(simple.dataValueAsString()), null);
		}
	}

	@Override
	public void setRootElement(String name, String namespace) {
		root = new QName(namespace, name);
	}

	@Override
	public void setDocumentHandler(IDFDLDocHandler handler) {
		this.handler = handler;
	}

	@Override
	public void setInputDocument(InputStream input, boolean close) {
		this.input = input;
	}

	@Override
	public void addUserTraceListener(IDFDLUserTraceListener listener) {
		listeners.add(listener);
	}

	@Override
	public void removeUserTraceListener(IDFDLUserTraceListener listener) {
		listeners.remove(listener);
	}

	/**
	 * A failed parse tells the trace listeners where it failed, then the error handler each
	 * diagnostic, and throws.
	 */
	@Override
	public void parseAll() throws DFDLException {
		DataProcessor processor = processor(root);
		Outputter outputter = new Outputter();
		ParseResult result;
		try {
			result = processor.parse(new InputSourceDataInputStream(input), outputter);
		} catch (Exception e) {
			if (outputter.failure != null) {
				throw outputter.failure;
			}
			throw new DFDLException(e.getMessage());
		}
		if (outputter.failure != null) {
			throw outputter.failure;
		}
		if (result.isError()) {
			String xpath = "/" + String.join("/", outputter.path); //$NON-NLS-1$ //$NON-NLS-2$
			String message = null;
			for (Diagnostic diagnostic : result.getDiagnostics()) {
				if (!diagnostic.isError()) {
					continue;
				}
				message = message == null ? diagnostic.getMessage() : message;
				String scd = diagnostic.getLocationsInSchemaFiles().isEmpty() ? root.getLocalPart() : diagnostic.getLocationsInSchemaFiles().get(0).toString();
				String offset = diagnostic.getDataLocations().isEmpty() ? null : String.valueOf(diagnostic.getDataLocations().get(0).bytePos1b() - 1);
				for (IDFDLUserTraceListener listener : listeners) {
					listener.info(new DFDLTrace(scd, xpath, new String[] { offset }, null, diagnostic.getMessage()));
				}
			}
			DFDLDiagnostic.report(result.getDiagnostics(), errorHandler, false);
			throw new DFDLException(message);
		}
		handler.endDocument(result.location().bytePos1b() - 1);
	}
}
