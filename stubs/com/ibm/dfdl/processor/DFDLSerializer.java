/*
 * Stand-in for the DFDL engine API (not published), written only for what the plug-in calls.
 * It hands the serializing on to Apache Daffodil.
 */
package com.ibm.dfdl.processor;

import com.ibm.dfdl.processor.exceptions.DFDLException;
import com.ibm.dfdl.processor.types.DFDLBOMType;

import java.io.OutputStream;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.nio.channels.Channels;
import java.util.ArrayDeque;
import java.util.Deque;
import java.util.HexFormat;

import javax.xml.datatype.DatatypeConstants;
import javax.xml.datatype.XMLGregorianCalendar;
import javax.xml.namespace.QName;

import org.apache.daffodil.dpath.NodeInfo;
import org.apache.daffodil.infoset.InfosetInputterEventType;
import org.apache.daffodil.japi.DataProcessor;
import org.apache.daffodil.japi.UnparseResult;
import org.apache.daffodil.japi.infoset.InfosetInputter;
import org.apache.daffodil.util.MaybeBoolean;

/**
 * Unparses with the Daffodil processor of the first element's root. Daffodil runs on a thread of
 * its own and pulls the events that the serializer's calls hand on; each call returns only when
 * Daffodil has taken what it was given, or has finished, so that an error reaches the error handler
 * during the call that caused it, or at the latest the next one.
 */
class DFDLSerializer extends DFDLProcessor implements IDFDLSerializer {

	private static final InfosetInputterEventType START_ELEMENT = InfosetInputterEventType.StartElement$.MODULE$;
	private static final InfosetInputterEventType END_ELEMENT = InfosetInputterEventType.EndElement$.MODULE$;
	private static final InfosetInputterEventType END_DOCUMENT = InfosetInputterEventType.EndDocument$.MODULE$;

	private OutputStream output;

	/** The element started and not yet handed on: a value, a nil or a child tells what it is. */
	private Event pending;
	/** Handed on and not yet taken by Daffodil. */
	private final Deque<Event> events = new ArrayDeque<Event>();
	private boolean started;
	private boolean waiting;
	private boolean done;
	private boolean reported;
	private UnparseResult result;
	private Throwable failure;

	private static class Event {
		private final InfosetInputterEventType type;
		private final String name;
		private final String namespace;
		private Object value;
		private boolean nil;

		Event(InfosetInputterEventType type, String name, String namespace) {
			this.type = type;
			this.name = name;
			this.namespace = namespace;
		}
	}

	/**
	 * The events as Daffodil pulls them, starting at the start of the document.
	 */
	private class Inputter extends InfosetInputter {
		private Event current = new Event(InfosetInputterEventType.StartDocument$.MODULE$, null, null);

		@Override
		public InfosetInputterEventType getEventType() {
			return current.type;
		}

		@Override
		public String getLocalName() {
			return current.name;
		}

		@Override
		public String getNamespaceURI() {
			return current.namespace;
		}

		@Override
		public String getSimpleText(NodeInfo.Kind primType) {
			return lexical(current.value, primType.name());
		}

		@Override
		public int isNilled() {
			return current.nil ? MaybeBoolean.True() : MaybeBoolean.Nope();
		}

		@Override
		public boolean supportsNamespaces() {
			return true;
		}

		@Override
		public void fini() {
		}

		@Override
		public boolean hasNext() {
			return current.type != END_DOCUMENT;
		}

		@Override
		public void next() {
			current = take();
		}
	}

	/**
	 * The lexical form of a value for an element of the given primitive type; an element with no
	 * value is empty.
	 */
	private static String lexical(Object value, String primType) {
		if (value == null) {
			return ""; //$NON-NLS-1$
		} else if (value instanceof byte[]) {
			return HexFormat.of().withUpperCase().formatHex((byte[]) value);
		} else if (value instanceof BigDecimal) {
			return ((BigDecimal) value).toPlainString();
		} else if (value instanceof XMLGregorianCalendar) {
			XMLGregorianCalendar calendar = (XMLGregorianCalendar) ((XMLGregorianCalendar) value).clone();
			if ("date".equals(primType)) { //$NON-NLS-1$
				calendar.setTime(DatatypeConstants.FIELD_UNDEFINED, DatatypeConstants.FIELD_UNDEFINED, DatatypeConstants.FIELD_UNDEFINED, null);
			} else if ("time".equals(primType)) { //$NON-NLS-1$
				calendar.setYear(DatatypeConstants.FIELD_UNDEFINED);
				calendar.setMonth(DatatypeConstants.FIELD_UNDEFINED);
				calendar.setDay(DatatypeConstants.FIELD_UNDEFINED);
			}
			return calendar.toXMLFormat();
		}
		return value.toString();
	}

	private synchronized Event take() {
		waiting = true;
		notifyAll();
		while (events.isEmpty()) {
			try {
				wait();
			} catch (InterruptedException e) {
				throw new IllegalStateException(e);
			}
		}
		waiting = false;
		return events.removeFirst();
	}

	private synchronized void finish(UnparseResult result, Throwable failure) {
		this.result = result;
		this.failure = failure;
		done = true;
		notifyAll();
	}

	/**
	 * Hands an event on and waits until Daffodil has taken it or has finished, then reports what
	 * Daffodil has found, once, and throws if it failed.
	 */
	private synchronized void handOn(Event event) throws DFDLException {
		events.addLast(event);
		notifyAll();
		while (!done && !(waiting && events.isEmpty())) {
			try {
				wait();
			} catch (InterruptedException e) {
				throw new DFDLException(e.toString());
			}
		}
		if (done && !reported) {
			reported = true;
			if (failure != null) {
				errorHandler.processingError(new DFDLDiagnostic(failure.toString()));
			} else {
				DFDLDiagnostic.report(result.getDiagnostics(), errorHandler, false);
			}
		}
		if (done && (failure != null || result.isError())) {
			throw new DFDLException("Serializing failed"); //$NON-NLS-1$
		}
	}

	private void handOnPending() throws DFDLException {
		if (pending != null) {
			Event event = pending;
			pending = null;
			handOn(event);
		}
	}

	private void value(Object value) throws DFDLException {
		pending.value = value;
		handOnPending();
	}

	@Override
	public void setOutputDocument(OutputStream output) {
		this.output = output;
	}

	@Override
	public void startDocument(String dfdlVersion, DFDLBOMType unicodeBOM) {
		// Daffodil's events begin at the start of the document
	}

	/**
	 * The first element picks the root, and starts Daffodil with the variables set.
	 */
	@Override
	public void startElement(String name, String namespace) throws DFDLException {
		if (!started) {
			DataProcessor processor = processor(new QName(namespace, name));
			Thread unparser = new Thread(() -> {
				try {
					finish(processor.unparse(new Inputter(), Channels.newChannel(output)), null);
				} catch (Throwable e) {
					finish(null, e);
				}
			}, "DFDL serializer"); //$NON-NLS-1$
			unparser.setDaemon(true);
			unparser.start();
			started = true;
		}
		handOnPending();
		pending = new Event(START_ELEMENT, name, namespace);
	}

	@Override
	public void elementNilValue() throws DFDLException {
		pending.nil = true;
		handOnPending();
	}

	@Override
	public void elementValue(String value) throws DFDLException {
		value((Object) value);
	}

	@Override
	public void elementValue(int value) throws DFDLException {
		value((Object) value);
	}

	@Override
	public void elementValue(long value) throws DFDLException {
		value((Object) value);
	}

	@Override
	public void elementValue(short value) throws DFDLException {
		value((Object) value);
	}

	@Override
	public void elementValue(byte value) throws DFDLException {
		value((Object) value);
	}

	@Override
	public void elementValue(boolean value) throws DFDLException {
		value((Object) value);
	}

	@Override
	public void elementValue(float value) throws DFDLException {
		value((Object) value);
	}

	@Override
	public void elementValue(double value) throws DFDLException {
		value((Object) value);
	}

	@Override
	public void elementValue(byte[] value) throws DFDLException {
		value((Object) value);
	}

	@Override
	public void elementValue(BigDecimal value) throws DFDLException {
		value((Object) value);
	}

	@Override
	public void elementValue(BigInteger value) throws DFDLException {
		value((Object) value);
	}

	@Override
	public void elementValue(XMLGregorianCalendar value) throws DFDLException {
		value((Object) value);
	}

	@Override
	public void endElement() throws DFDLException {
		handOnPending();
		handOn(new Event(END_ELEMENT, null, null));
	}

	@Override
	public void endDocument() throws DFDLException {
		handOn(new Event(END_DOCUMENT, null, null));
	}
}
