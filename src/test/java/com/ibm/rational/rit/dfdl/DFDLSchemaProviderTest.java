/*
 * Tests how DFDLSchemaProvider and DFDLBasedSchemaProvider turn DFDL schemas into message schemas.
 * Each test builds through Samples, from the shared order sample or from a temporary schema of
 * delimited text. It then checks the complex types, fields, choices, roots and properties that end
 * up in the schema. type and rootNames look things up in the built schema; type fails the test
 * with an AssertionError when no complex type has the given name.
 */
package com.ibm.rational.rit.dfdl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.ibm.rational.rit.dfdl.nls.GHMessages;
import com.ibm.rational.rit.spi.common.schema.Root;
import com.ibm.rational.rit.spi.common.schema.Schema;
import com.ibm.rational.rit.spi.common.type.ComplexType;
import com.ibm.rational.rit.spi.common.type.Field;
import com.ibm.rational.rit.spi.common.type.FieldChoice;
import com.ibm.rational.rit.spi.common.type.JavaTypes;
import com.ibm.rational.rit.spi.schema.SchemaBuilder;
import com.ibm.rational.rit.spi.schema.SchemaContext;

import java.net.URI;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

/**
 * Building message schemas from DFDL schemas.
 */
public class DFDLSchemaProviderTest {

	private static ComplexType type(Schema schema, String name) {
		for (ComplexType type : schema.getComplexTypes()) {
			if (type.getName().equals(name)) {
				return type;
			}
		}
		throw new AssertionError(name);
	}

	private static List<String> rootNames(Schema schema) {
		List<String> names = new ArrayList<String>();
		for (Root root : schema.getRoots()) {
			names.add(root.getName());
		}
		return names;
	}

	@Test
	public void buildsTheSampleSchema() throws Exception {
		Schema schema = Samples.build(Samples.ORDER_SCHEMA, new SchemaContext());

		ComplexType order = type(schema, "order");
		assertEquals(Samples.NS, order.getNamespace());
		// Six particles, with the choice counted as one of them.
		assertEquals(6, order.getParticles().size());
		assertSame(JavaTypes.INT, order.getField(Samples.NS, "id").getType());
		assertSame(JavaTypes.DATE, order.getField(Samples.NS, "date").getType());
		// A field keeps the default value from the schema as text.
		assertEquals("ACME", order.getField(Samples.NS, "customer").getDefaultValue());

		Field item = order.getField(Samples.NS, "item");
		assertSame(type(schema, "Item"), item.getType());
		assertEquals(1, item.getMinOccurs());
		// An unbounded maxOccurs is stored as -1.
		assertEquals(-1, item.getMaxOccurs());

		// The fifth particle is the choice. Its fields are still found by getField on the order
		// type, but only under their namespace and not under null.
		FieldChoice choice = (FieldChoice) order.getParticles().get(4);
		assertEquals(2, choice.getParticles().size());
		assertSame(JavaTypes.DECIMAL, order.getField(Samples.NS, "cash").getType());
		assertNull(order.getField(null, "cash"));

		Field quantity = type(schema, "Item").getField(Samples.NS, "quantity");
		// Defaults stay text even for numeric fields.
		assertEquals("1", quantity.getDefaultValue());

		assertEquals(List.of("order"), rootNames(schema));
		assertSame(order, schema.getRoot("order").getType());
		// The build stores the compiled grammar as a schema property, which expansion needs later.
		assertNotNull(schema.getProperty("compiledGrammar"));
	}

	/**
	 * Without docRoot every global element with a complex type is a root; an anonymous type of a
	 * local element is named AnonymousTypeN, and a model group reference brings its fields.
	 */
	@Test
	public void withoutDocRootGlobalComplexElementsAreRoots() throws Exception {
		// Of the global elements a, b and c, only the complex a and b become roots. inner's type
		// is the first anonymous one to be named, and the group reference adds g1 to a.
		URI uri = Samples.schema("<xs:group name='g'><xs:sequence><xs:element name='g1' type='xs:long'/></xs:sequence></xs:group>"
				+ "<xs:element name='a'><xs:complexType><xs:sequence>"
				+ "<xs:element name='inner'><xs:complexType><xs:sequence><xs:element name='x' type='xs:short'/>"
				+ "</xs:sequence></xs:complexType></xs:element>"
				+ "<xs:group ref='tns:g'/></xs:sequence></xs:complexType></xs:element>"
				+ "<xs:element name='b'><xs:complexType><xs:sequence><xs:element name='y' type='xs:string'/>"
				+ "</xs:sequence></xs:complexType></xs:element>"
				+ "<xs:element name='c' type='xs:string'/>");
		Schema schema = Samples.build(uri, new SchemaContext());

		List<String> roots = rootNames(schema);
		// Root order is not relied on, so the names are sorted before comparing.
		roots.sort(null);
		assertEquals(List.of("a", "b"), roots);
		ComplexType a = type(schema, "a");
		assertSame(type(schema, "AnonymousType0"), a.getField("urn:test", "inner").getType());
		assertSame(JavaTypes.LONG, a.getField("urn:test", "g1").getType());
	}

	@Test
	public void aSchemaWithDFDLErrorsFails() throws Exception {
		// x has an explicit length kind but no length, which makes compilation fail.
		URI uri = Samples.schema("<xs:element name='a'><xs:complexType><xs:sequence>"
				+ "<xs:element name='x' type='xs:int' dfdl:lengthKind='explicit'/>"
				+ "</xs:sequence></xs:complexType></xs:element>");
		SchemaContext context = new SchemaContext();
		try {
			Samples.build(uri, context);
			fail();
		} catch (Exception e) {
			// The thrown message is the general parsing-failed text, and the details go to
			// feedback.
			assertEquals(GHMessages.DFDLSchemaProvider_dfdlSchemaParsingFailed, e.getMessage());
		}
		assertFalse(context.getUserFeedback().getErrors().isEmpty());
		assertTrue(context.getUserFeedback().getErrors().get(0).contains("length"));
	}

	@Test
	public void basedProviderBuildsTheSchemaThatToDFDLGives() throws Exception {
		final boolean[] disposed = { false };
		// toDFDL returns the sample DFDL schema whatever URI it is given, and dispose records that
		// it was called.
		DFDLBasedSchemaProvider provider = new DFDLBasedSchemaProvider() {
			@Override
			public URI toDFDL(URI original, SchemaBuilder builder, SchemaContext context) {
				return Samples.ORDER_SCHEMA;
			}

			@Override
			public void dispose() {
				disposed[0] = true;
			}
		};
		SchemaBuilder builder = new SchemaBuilder();
		// The given file need not exist, because the build works from the URI that toDFDL returns;
		// dispose must have been called by the time build returns.
		provider.build(URI.create("file:/nowhere/order.cobol"), builder, new SchemaContext());
		assertEquals(List.of("order"), rootNames(builder.getSchema()));
		assertTrue(disposed[0]);
	}
}
