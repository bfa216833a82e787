package com.ibm.rational.rit.dfdl;

import com.ghc.tags.TagUtils;
import com.ibm.dfdl.grammar.IDFDLGrammar;
import com.ibm.dfdl.processor.DFDLProcessorFactory;
import com.ibm.dfdl.processor.IDFDLParser;
import com.ibm.dfdl.processor.IDFDLSerializer;
import com.ibm.dfdl.processor.exceptions.DFDLException;
import com.ibm.dfdl.processor.types.DFDLBOMType;
import com.ibm.rational.rit.dfdl.nls.GHMessages;
import com.ibm.rational.rit.spi.common.schema.Root;
import com.ibm.rational.rit.spi.common.schema.Schema;
import com.ibm.rational.rit.spi.common.tree.ContainerNode;
import com.ibm.rational.rit.spi.common.tree.LeafNode;
import com.ibm.rational.rit.spi.common.tree.Node;
import com.ibm.rational.rit.spi.common.tree.NodeFactory;
import com.ibm.rational.rit.spi.common.type.Field;
import com.ibm.rational.rit.spi.common.type.SimpleType;
import com.ibm.rational.rit.spi.content.ContentFormatter;
import com.ibm.rational.rit.spi.content.Destination;
import com.ibm.rational.rit.spi.content.Source;
import com.ibm.rational.rit.spi.content.expand.CollapseContext;
import com.ibm.rational.rit.spi.content.expand.CollapseResult;
import com.ibm.rational.rit.spi.content.expand.ExpandContext;
import com.ibm.rational.rit.spi.content.expand.ExpandResult;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.text.MessageFormat;
import java.time.Instant;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.xml.datatype.DatatypeConfigurationException;
import javax.xml.datatype.DatatypeFactory;
import javax.xml.datatype.XMLGregorianCalendar;

/**
 * Parse a DFDL message into a GHTree, and collapse the GHTree into a DFDL message.
 * 
 */
public class DFDLContentExpander implements ContentFormatter {
	private static final Logger log = Logger.getLogger(DFDLContentExpander.class.getName());
	/**
	 * Stays null if factory creation fails. Date values are then marked as failed nodes instead of
	 * being serialized.
	 */
	private static DatatypeFactory df = null;
	
	static {
		try {
			df = DatatypeFactory.newInstance();
		} catch (DatatypeConfigurationException e) {
			log.log(Level.SEVERE, "Caught DatatypeConfigurationException on startup", e);
		}
	}

	/**
	 * Return the namespace of the top level element. By default the namespace of the source's schema root is used.
	 *
	 * @param source the source being gh expanded, must not be null.
	 * @param context expand context, must not be null.
	 * @return the namespace (or null/empty for none),
	 * @throws Exception
	 */
	public String resolveRootElementNamespace(Source source, ExpandContext context) throws Exception {
		if (source.getSchemaRoot() != null) {
			return source.getSchemaRoot().getNamespace();
		}
		throw new Exception(GHMessages.DFDLContentExpander_NoRootElementNameSpace);
	}

	/**
	 * Return the name of the top level element. By default the root element of the Schema is used.
	 *
	 * @param source the source being gh expanded, must not be null.
	 * @param context expand context, must not be null.
	 * @return the top level element name, must not be null or empty.
	 * @throws Exception
	 */
	public String resolveRootElementName(Source source, ExpandContext context) throws Exception {
		if (source.getSchemaRoot() != null) {
			return source.getSchemaRoot().getName();
		}
		throw new Exception(GHMessages.DFDLContentExpander_NoRootElementName);
	}

	/**
	 * Return the DFDL grammar for the content being parsed. The grammar is loaded from the schema of the supplied source's schema root.
	 *
	 * @param source the source being gh expanded, must not be null.
	 * @param context expand context, must not be null.
	 * @return the DFDL grammar for this content.
	 * @throws Exception
	 */
	public IDFDLGrammar resolveGrammar(Source source, ExpandContext context) throws Exception {
		if (source.getSchemaRoot() != null) {
			Schema schema = source.getSchemaRoot().getSchema();
			return DFDLSchemaProvider.loadGrammar(schema);
		}
		throw new Exception(GHMessages.DFDLContentExpander_NoRootElementName);
	}

	/**
	 * Return the DFDL grammar for creating the collapsed message. The grammar is loaded from the schema of the supplied root.
	 *
	 * @param destination the destination being gh collapsed, must not be null.
	 * @param context collapse context, must not be null.
	 * @param rootNode the root node of the message being collapsed, must not be null.
	 * @return the grammar for collapsing this content.
	 * @throws Exception
	 */
	public IDFDLGrammar resolveGrammar(Destination destination, CollapseContext context, Root rootNode) throws Exception {
		if (rootNode == null || rootNode.getSchema() == null) {
			throw new Exception(GHMessages.DFDLContentExpander_NoSchema);
		}

		return DFDLSchemaProvider.loadGrammar(rootNode.getSchema());
	}
	
	/**
	 * Return the schema for the content being parsed. By default the schema associated with the source content's schemaroot is returned but
	 * where this is not the case use this method to provide the schema.
	 * 
	 * @param source the source being gh expanded, must not be null.
	 * @param context expand context, must not be null.
	 * @return the schema for this content. The schema used by parser to create the tree structure. 
	 * @throws Exception
	 */
	public Schema resolveSchema(Source source, ExpandContext context) throws Exception {
		if (source.getSchemaRoot() != null) {
			return source.getSchemaRoot().getSchema();
		}
		throw new Exception(GHMessages.DFDLContentExpander_NoMessageSchema);
	}

	/**
	 * Parse the source content into the provider tree.
	 * @param src the source being gh expanded, must not be null.
	 * @param context expand context, must not be null.
	 * @param fc NodeFactory, must not be null.
	 * @return an ExpandResult which contains the tree structure.
	 * @throws Exception
	 */
	public ExpandResult expand(Source src, ExpandContext context, NodeFactory fc) throws Exception {
		// Any failure is logged and then rethrown unchanged, so callers still see the original
		// exception.
		try {
			IDFDLGrammar grammar = this.resolveGrammar(src, context);

			final DFDLProcessorFactory procFactory = new DFDLProcessorFactory();
			final IDFDLParser parser = procFactory.createParser();
			final ErrorHandler errorHandler = new ErrorHandler(context.getUserFeedback(), context.getLog());
			final DocumentHandler handler = new DocumentHandler(src, context, fc, resolveSchema(src, context));

			parser.setGrammar(grammar);
			// The root name and namespace both come from the source's schema root, and a missing
			// root throws before parsing starts.
			parser.setRootElement(resolveRootElementName(src, context), resolveRootElementNamespace(src, context));
			parser.setDocumentHandler(handler);
			parser.setErrorHandler(errorHandler);
			parser.setInputDocument(src.asStream(), false);
			
			String encoding = src.getHints().getHint("encoding", "UTF-8");
			// The DFDL "encoding" variable is taken from the source hints, defaulting to UTF-8.
			// The same default is used by collapse, so expand and collapse agree.
			parser.setVariable("encoding", "http://www.ogf.org/dfdl/dfdl-1.0/", encoding);

			final ErrorTracer errorTracer = new ErrorTracer();
			parser.addUserTraceListener(errorTracer);
			// The same tracer is given to the error handler so diagnostics can include trace
			// detail.
			errorHandler.setErrorTracer(errorTracer);
			
			// The listener is removed even when parsing throws, so it is not left registered on
			// the parser.
			try {
				parser.parseAll();
			} finally {
				parser.removeUserTraceListener(errorTracer);
			}
			
			final ContainerNode root = handler.getRootNode();
			// Parsing can finish without the document handler creating a root, so this is reported
			// as a failure instead of returning an empty result.
			if( root == null ) {
				throw new Exception(GHMessages.DFDLContentExpander_ParseFailUnknownRootElement);
			}
			
			return new ExpandResult(root);
		} catch (Exception e) {
			context.getLog().logError(GHMessages.DFDLContentExpander_ParseFaile, new Object[]{e});
			
			throw e;
		}
	}
	
	/**
	 * Serialise the node tree into the destination using the provided metamodel.
	 * @param dest the destination to be collapsed, must not be null.
	 * @param ctx the collapse context, must not be null.
	 * @param node the containernode to be collapsed (is typically a root node), must not be null.
	 * @param rootNode root node, must not be null.
	 * @throws Exception
	 * @return CollapseResult 
	 */
	public CollapseResult collapse(Destination dest, CollapseContext ctx, ContainerNode node, Root rootNode) throws Exception {
		final CollapseResult result = new CollapseResult();
		IDFDLGrammar grammar = this.resolveGrammar(dest, ctx, rootNode);
		
		DFDLProcessorFactory procFactory = new DFDLProcessorFactory();
		CollapseErrorHandler eh = new CollapseErrorHandler(result, ctx.getUserFeedback(), ctx.getLog());
		IDFDLSerializer serializer = procFactory.createSerializer();

		serializer.setGrammar(grammar);
		serializer.setOutputDocument(dest.asStream());
		serializer.setErrorHandler(eh);
		
		String encoding = dest.getHints().getHint("encoding", "UTF-8");
		serializer.setVariable("encoding", "http://www.ogf.org/dfdl/dfdl-1.0/", encoding);
		
		// Elements are written between start and end of the document. A processing error thrown by
		// the error handler stops the collapse before endDocument is called.
		serializer.startDocument("1.0", DFDLBOMType.UNDEFINED);
		this.writeNode(node, rootNode, serializer, eh, result);
		serializer.endDocument();
		
		return result;
	}
	
	/**
	 * Writes a node and its subtree as DFDL elements. Simple-typed fields get a value, and
	 * anything else recurses into its children.
	 */
	private void writeNode(Node node, Root rootNode, IDFDLSerializer serializer, CollapseErrorHandler eh, CollapseResult result) throws DFDLException {
		eh.aboutToSerialise(node);
		
		// The root's namespace takes priority over the field's. Children are written with a null
		// root, so they use their own field namespace.
		String namespace = null;
		final Field field = node.getField();
		if (field != null) {
			namespace = field.getNamespace();
		}
		if (rootNode != null) {
			namespace = rootNode.getNamespace();
		}
		serializer.startElement(node.getName(), namespace);

		if (field != null && field.getType() instanceof SimpleType) {
			Object value = null;
			LeafNode ln;
			// Only leaf nodes supply a value. A simple-typed node that is not a leaf keeps a null
			// value and is written as nil.
			if ( node instanceof LeafNode ) {
				ln = (LeafNode)node;
				value = ln.getValue();
				// An empty string is replaced by the type's zero value, so numeric and date fields
				// still serialize. A null leaf value (nil) is left as it is.
				if( "".equals(value)) {
					value = initializeEmptyStringValue( ln );
				}
				else if( value != null && TagUtils.containsTags(new String [] {value.toString()}) ) {
					value = initializeTagValue(ln);
				}
			}
			
			if (value == null) {
				serializer.elementNilValue();
			} 
			else if (value instanceof String) {
				serializer.elementValue((String) value);
			}
			else if (value instanceof Integer) {
				serializer.elementValue((int) value);
			}
			else if (value instanceof Long) {
				serializer.elementValue((long) value);
			}
			else if (value instanceof Short) {
				serializer.elementValue((short) value);
			}
			else if (value instanceof Boolean) {
				serializer.elementValue((boolean) value);
			}
			else if (value instanceof Float) {
				serializer.elementValue((float) value);
			}
			else if (value instanceof Double) {
				serializer.elementValue((double) value);
			}
			else if (value instanceof byte[]) {
				serializer.elementValue((byte[]) value);
			}
			else if (value instanceof Byte) {
				serializer.elementValue((byte) value);
			}
			else if (value instanceof BigDecimal) {
				serializer.elementValue((BigDecimal) value);
			}
			else if (value instanceof BigInteger) {
				serializer.elementValue((BigInteger) value);
			}
			else if (value instanceof Date) {
				if( df != null ) {
					GregorianCalendar g = new GregorianCalendar();
					g.setTime((Date)value);
					XMLGregorianCalendar xmlg = df.newXMLGregorianCalendar(g);
					serializer.elementValue(xmlg);
				}
				else {
					result.addFailedNode(node);
				}
			}
			else if( value instanceof XMLGregorianCalendar ) {
				serializer.elementValue((XMLGregorianCalendar)value);
			}
			else {
				String message = MessageFormat.format(
						GHMessages.DFDLContentExpander_SerializeUnknownObject,
						value.getClass().getName(), value.toString());
				log.log(Level.SEVERE, message);
				result.addFailedNode(node);
			}
		} else {
			if (node instanceof ContainerNode) {
				List<Node> children = ((ContainerNode) node).getChildren();
				for (Node child : children) {
					this.writeNode(child, null, serializer, eh, result);
				}
			}
		}
		serializer.endElement();
	}
	
	/**
	 * Matches on the schema type name. For example, "int" gives 0 and the date types give the
	 * epoch. Unknown types return the original empty string.
	 */
	private Object initializeEmptyStringValue( LeafNode ln ) {
		final String typeName = ln.getField().getType().getName();

		if (typeName.equals("float")) {
			return (float) 0.0;
		} 
		if (typeName.equals("double")) {
			return 0.0;
		}
		if (typeName.equals("boolean")) {
			return Boolean.FALSE;
		}
		if (typeName.equals("int")) {
			return 0;
		}
		if (typeName.equals("long")) {
			return (long) 0;
		}
		if (typeName.equals("short")) {
			return (short) 0;
		}
		if (typeName.equals("byte")) {
			return (byte) 0;
		}
		if (typeName.equals("Decimal")) {
			return new BigDecimal(0);
		}
		if (typeName.equals("Date") || typeName.equals("Time") || typeName.equals("DateTime")) {
			return Date.from(Instant.EPOCH);
		}
		
		return ln.getValue();
	}
	
	private Object initializeTagValue( LeafNode ln ) {
		final String typeName = ln.getField().getType().getName();

		// For String and byte[] a tagged value becomes empty. Other types fall back to the zero
		// value.
		if (typeName.equals("String")) {
			return "";
		}
		if (typeName.equals("byte[]")) {
			return new byte[0];
		}
		return initializeEmptyStringValue(ln);
	}
}
