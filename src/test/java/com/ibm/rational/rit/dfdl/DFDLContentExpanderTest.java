/*
 * Tests DFDLContentExpander against the order schema and message from Samples, which buildSample
 * loads once before any test runs. expand and collapse wrap the expander's calls with in-memory
 * streams, and leaf and value walk a tree by child indexes. This lets each test expand the sample,
 * change leaves and compare the collapsed text. Failure cases check three channels: the thrown
 * exception, the record sent to the Log logger, and the errors left in the context's user
 * feedback.
 */
package com.ibm.rational.rit.dfdl;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.ibm.dfdl.processor.exceptions.DFDLUserException;
import com.ibm.rational.rit.dfdl.nls.GHMessages;
import com.ibm.rational.rit.spi.common.schema.Root;
import com.ibm.rational.rit.spi.common.schema.Schema;
import com.ibm.rational.rit.spi.common.tree.ContainerNode;
import com.ibm.rational.rit.spi.common.tree.LeafNode;
import com.ibm.rational.rit.spi.common.tree.Node;
import com.ibm.rational.rit.spi.common.tree.NodeFactory;
import com.ibm.rational.rit.spi.common.util.Log;
import com.ibm.rational.rit.spi.content.Destination;
import com.ibm.rational.rit.spi.content.Source;
import com.ibm.rational.rit.spi.content.expand.CollapseContext;
import com.ibm.rational.rit.spi.content.expand.CollapseResult;
import com.ibm.rational.rit.spi.content.expand.ExpandContext;
import com.ibm.rational.rit.spi.schema.SchemaBuilder;
import com.ibm.rational.rit.spi.schema.SchemaContext;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.math.BigDecimal;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.logging.Handler;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import javax.xml.datatype.XMLGregorianCalendar;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Expanding messages into node trees and collapsing them back, with the sample schema.
 */
public class DFDLContentExpanderTest {

	/**
	 * Shared by all tests and never reassigned; tests change only the trees they expand
	 * themselves.
	 */
	private static Root order;
	private static byte[] message;

	@BeforeClass
	public static void buildSample() throws Exception {
		// Builds the schema with its own SchemaContext and keeps only the order root.
		order = Samples.build(Samples.ORDER_SCHEMA, new SchemaContext()).getRoot("order");
		message = Files.readAllBytes(Samples.ORDER_MESSAGE.toPath());
	}

	private static ContainerNode expand(Root root, byte[] data, Map<String, String> hints, ExpandContext context) throws Exception {
		return new DFDLContentExpander().expand(new Source(root, new ByteArrayInputStream(data), hints), context, new NodeFactory()).getNode();
	}

	/**
	 * Each index picks a child of the current container. For example, value(tree, 4, 2) takes the
	 * root's child 4, then that node's child 2, and returns that leaf's value.
	 */
	private static Object value(ContainerNode node, int... path) {
		return leaf(node, path).getValue();
	}

	/**
	 * A path step that reaches a leaf before the end, or a final step that lands on a container,
	 * ends in a ClassCastException.
	 */
	private static LeafNode leaf(ContainerNode node, int... path) {
		Node child = node;
		for (int index : path) {
			child = ((ContainerNode) child).getChildren().get(index);
		}
		return (LeafNode) child;
	}

	/**
	 * The result comes back through a one-element array because the method already returns the
	 * text. The order root is always used, and the bytes are decoded with the encoding hint, or
	 * UTF-8 when there is none.
	 */
	private static String collapse(ContainerNode tree, Map<String, String> hints, CollapseContext context, CollapseResult[] result) throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		result[0] = new DFDLContentExpander().collapse(new Destination(out, hints), context, tree, order);
		return new String(out.toByteArray(), hints.getOrDefault("encoding", "UTF-8"));
	}

	@Test
	public void expandsTheSampleIntoATypedTree() throws Exception {
		// The sample's order has 7 children: 3 and 4 are items, 5 is the card branch of the
		// choice, and 6 is a leaf whose value expands to null. Integers come back as Integer,
		// decimals as BigDecimal and dates as XMLGregorianCalendar.
		ContainerNode tree = expand(order, message, Map.of(), new ExpandContext());
		assertEquals("order", tree.getName());
		assertEquals(7, tree.getChildren().size());
		assertEquals(42, value(tree, 0));
		assertEquals("Smith", value(tree, 1));
		assertEquals("2026-01-31", ((XMLGregorianCalendar) value(tree, 2)).toXMLFormat());
		assertEquals("item", tree.getChildren().get(4).getName());
		assertEquals(1, value(tree, 4, 1));
		assertEquals(new BigDecimal("12"), value(tree, 4, 2));
		assertEquals("card", tree.getChildren().get(5).getName());
		assertNull(value(tree, 6));
	}

	@Test
	public void followsTheEncodingHint() throws Exception {
		// The text is encoded in UTF-16BE, so it parses only if the encoding hint reaches the
		// parser. Here the choice takes its cash branch, so child 4 is a decimal and not a second
		// item.
		byte[] data = "7|Müller|2026-02-28|tea,3,4.25|CASH:12.75|thanks".getBytes(StandardCharsets.UTF_16BE);
		Map<String, String> hints = Map.of("encoding", "UTF-16BE");
		ContainerNode tree = expand(order, data, hints, new ExpandContext());
		assertEquals("Müller", value(tree, 1));
		assertEquals(new BigDecimal("12.75"), value(tree, 4));
		// Collapsing with the same hint must give back exactly the input text, non-ASCII letter
		// included.
		assertEquals("7|Müller|2026-02-28|tea,3,4.25|CASH:12.75|thanks", collapse(tree, hints, new CollapseContext(), new CollapseResult[1]));
	}

	@Test
	public void dataThatDoesNotParseIsReportedLoggedAndThrown() throws Exception {
		List<LogRecord> records = new ArrayList<LogRecord>();
		// Collects the records sent to the Log class's logger; it is removed in the finally block
		// so it does not stay attached for later tests.
		Handler handler = new Handler() {
			@Override
			public void publish(LogRecord record) {
				records.add(record);
			}

			@Override
			public void flush() {
			}

			@Override
			public void close() {
			}
		};
		Logger.getLogger(Log.class.getName()).addHandler(handler);
		ExpandContext context = new ExpandContext();
		try {
			// The data ends after the first item's name, so the parse fails.
			expand(order, "42|Smith|2026-01-31|pen".getBytes(StandardCharsets.UTF_8), Map.of(), context);
			fail();
		} catch (Exception e) {
			// The first logged record carries the parse-failure text, with the thrown exception as
			// its first parameter.
			assertEquals(GHMessages.DFDLContentExpander_ParseFaile, records.get(0).getMessage());
			assertEquals(e, records.get(0).getParameters()[0]);
		} finally {
			Logger.getLogger(Log.class.getName()).removeHandler(handler);
		}
		// The error shown to the user must start with the parse error and give both the message
		// path and where the field is defined.
		String error = context.getUserFeedback().getErrors().get(0);
		assertTrue(error, error.startsWith("Parse Error"));
		assertTrue(error, error.contains("Message path: /"));
		assertTrue(error, error.contains("The field is defined at"));
	}

	@Test
	public void expandNeedsARootAndACompiledGrammar() throws Exception {
		try {
			// A null root fails with the no-root message before any data is read.
			expand(null, message, Map.of(), new ExpandContext());
			fail();
		} catch (Exception e) {
			assertEquals(GHMessages.DFDLContentExpander_NoRootElementName, e.getMessage());
		}

		// This schema has a root but was never built by DFDLSchemaProvider, so it has no compiled
		// grammar; the failure message must contain the builder's uri property.
		SchemaBuilder builder = new SchemaBuilder();
		builder.setProperty("uri", "file:/old.xsd");
		builder.addComplexType(Samples.NS, "order").makeRoot();
		try {
			expand(builder.getSchema().getRoot("order"), message, Map.of(), new ExpandContext());
			fail();
		} catch (Exception e) {
			assertTrue(e.getMessage(), e.getMessage().contains("file:/old.xsd"));
		}
	}

	/**
	 * Local elements of a schema with a target namespace but without elementFormDefault="qualified"
	 * have no namespace in the message schema, while the parser reports them in the target one.
	 */
	@Test
	public void anElementWithoutAFieldFailsTheParse() throws Exception {
		// Samples.schema always writes elementFormDefault='qualified', so the attribute is removed
		// from the file afterwards to get the unqualified case.
		URI uri = Samples.schema("<xs:element name='a'><xs:complexType><xs:sequence>"
				+ "<xs:element name='x' type='xs:string'/></xs:sequence></xs:complexType></xs:element>");
		Path file = Path.of(uri);
		Files.writeString(file, Files.readString(file).replace("elementFormDefault='qualified'", ""));
		Schema schema = Samples.build(uri, new SchemaContext());
		try {
			expand(schema.getRoot("a"), "v".getBytes(StandardCharsets.UTF_8), Map.of(), new ExpandContext());
			fail();
		} catch (DFDLUserException e) {
			// The parse fails with the DFDL exception, and its message names the element x that
			// has no field.
			assertTrue(e.getMessage(), e.getMessage().contains("'x'"));
		}
	}

	@Test
	public void collapsesTheExpandedTreeToTheSameBytes() throws Exception {
		// A tree that is expanded and then collapsed unchanged must give back the sample text
		// exactly, with no failed nodes.
		ContainerNode tree = expand(order, message, Map.of(), new ExpandContext());
		CollapseResult[] result = new CollapseResult[1];
		assertEquals(new String(message, StandardCharsets.UTF_8), collapse(tree, Map.of(), new CollapseContext(), result));
		assertTrue(result[0].getFailedNodes().isEmpty());
	}

	/**
	 * An empty string becomes the type's zero value, a tag an empty string, a Date a calendar in
	 * the element's form, and a value of an unknown class marks its node failed.
	 */
	@Test
	public void collapseReplacesEmptyTaggedAndDateValues() throws Exception {
		ContainerNode tree = expand(order, message, Map.of(), new ExpandContext());
		// How the expected text below is reached: the first item's quantity, set to empty, becomes
		// 0. The tagged customer is written as empty. The Date twelve hours after the epoch is
		// written in the date element's form. The StringBuilder card value is written as nothing
		// and reported as failed.
		leaf(tree, 3, 1).setValue("");
		leaf(tree, 1).setValue("%%customer%%");
		leaf(tree, 2).setValue(new Date(12 * 3600 * 1000L));
		leaf(tree, 5).setValue(new StringBuilder("1234"));
		CollapseResult[] result = new CollapseResult[1];
		assertEquals("42||1970-01-01|pen,0,1.50|book,1,12.00|CARD:|-", collapse(tree, Map.of(), new CollapseContext(), result));
		// Only the card node counts as failed; the empty, tagged and Date replacements are not
		// failures.
		assertArrayEquals(new Object[] { tree.getChildren().get(5) }, result[0].getFailedNodes().toArray());
	}

	@Test
	public void aValueTheSerializerCannotWriteFailsWithItsPath() throws Exception {
		ContainerNode tree = expand(order, message, Map.of(), new ExpandContext());
		// The second item's price gets text that is not a decimal.
		leaf(tree, 4, 2).setValue("twelve");
		CollapseContext context = new CollapseContext();
		try {
			collapse(tree, Map.of(), context, new CollapseResult[1]);
			fail();
		} catch (DFDLUserException e) {
			// Both the exception and the first feedback error must give the node's path with
			// one-based indexes; item[2] is the item changed above.
			assertTrue(e.getMessage(), e.getMessage().contains("order/item[2]/price[1]"));
		}
		assertTrue(context.getUserFeedback().getErrors().get(0).contains("order/item[2]/price[1]"));
	}
}
