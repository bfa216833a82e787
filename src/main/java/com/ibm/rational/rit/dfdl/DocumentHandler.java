/*
 * Builds a tree of container and leaf nodes from the callbacks the DFDL parser fires as it walks
 * the data, looking up each element's field in the schema. A stack holds the containers still
 * open: the first element becomes the root, complex elements are added to the top container and
 * pushed, and simple elements are held as a pending field until their end. The elementValue and
 * elementNilValue callbacks store the pending value, and endElement either turns field and value
 * into a leaf under the top container or pops a finished container. getRootNode gives the built
 * tree once parsing has run.
 */
package com.ibm.rational.rit.dfdl;

import com.ibm.dfdl.processor.IDFDLDocHandler;
import com.ibm.dfdl.processor.exceptions.DFDLUserException;
import com.ibm.dfdl.processor.types.DFDLBOMType;
import com.ibm.dfdl.processor.types.DFDLSchemaType;
import com.ibm.icu.text.MessageFormat;
import com.ibm.rational.rit.spi.common.schema.Root;
import com.ibm.rational.rit.spi.common.schema.Schema;
import com.ibm.rational.rit.spi.common.tree.ContainerNode;
import com.ibm.rational.rit.spi.common.tree.LeafNode;
import com.ibm.rational.rit.spi.common.tree.NodeFactory;
import com.ibm.rational.rit.spi.common.type.ComplexType;
import com.ibm.rational.rit.spi.common.type.Field;
import com.ibm.rational.rit.spi.content.Source;
import com.ibm.rational.rit.spi.content.expand.ExpandContext;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.util.Stack;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.xml.datatype.XMLGregorianCalendar;

/**
 * <p>
 * Handles callbacks from the DFDL4j parser and synthesises a mapped document
 * tree.
 * </p>
 */
class DocumentHandler implements IDFDLDocHandler {

    private static final Logger log = Logger.getLogger(DocumentHandler.class.getName());

    private final NodeFactory factory;
    private final Schema schema;
    // parent nodes
    private final Stack<ContainerNode> nodeStack = new Stack<ContainerNode>();
    /**
     * Set by the first startElement, when the stack is empty; null until then.
     */
    private ContainerNode rootNode;

    // helps with population of leaf value
    private Field nextLeaf;
    /**
     * Holds the value of the most recent value callback for the pending leaf; it is cleared with
     * nextLeaf so a later leaf never inherits it.
     */
    private Object nextLeafValue;

    DocumentHandler(Source source, ExpandContext context, NodeFactory nodeFactory, Schema schema) {
        factory = nodeFactory;
        this.schema = schema;
    }

    public ContainerNode getRootNode() {
        return rootNode;
    }

    @Override
    public void startDocument(String dfdlVersion, String schemaName, DFDLBOMType unicodeBOM) throws DFDLUserException {
        log.log(Level.FINEST, "Got startDocument dfdlVersion {0}", dfdlVersion);
    }

    @Override
    public void endDocument(long byteOffset) throws DFDLUserException {
        log.log(Level.FINEST, "Got endDocument, offset {0}", byteOffset);
    }

    @Override
    public void startElement(String name, String namespace, String schemaComponentId, long byteOffset) throws DFDLUserException {
        log.log(Level.FINEST, "Got startElement name {0}, namespace {1}, offset {2}", new Object[] {name, namespace, byteOffset});

        // if namespace is empty ~ null
        if (namespace != null && namespace.isEmpty()) {
            namespace = null;
        }

        // An empty stack means no element is open yet, so this element is resolved as a schema
        // root rather than as a field of a parent.
        if (nodeStack.isEmpty()) {
            // root node
            Root root = schema.getRoot(name);
            rootNode = factory.createContainer(root);

            nodeStack.push(rootNode); // prepare for children
        } else {
            ContainerNode container = nodeStack.peek();
            // Only complex fields are ever pushed, so the top container's type can be treated as
            // complex here.
            ComplexType containerType = container.getField().getType().asComplexType();

            // The namespace may be null at this point, because an empty namespace was turned into
            // null above.
            Field field = containerType.getField(namespace, name);
            if (field == null) {
                // Doubled single quotes are the MessageFormat escape for a literal quote around
                // each name.
                String message = MessageFormat.format(
                    "DFDL parsing failed because the schema did not contain a field with name ''{0}'' and namespace ''{1}'' within the type with name ''{2}'' and namespace ''{3}''.",
                    name, namespace, containerType.getName(), containerType.getNamespace());
                throw new DFDLUserException(message);
            }

            // Simple fields are not pushed, so the matching endElement must see nextLeaf set and
            // add a leaf instead of popping.
            if (field.getType().isComplex()) {
                ContainerNode newNode = factory.createContainer(field);
                container.getChildren().add(newNode);
                // include for child population
                nodeStack.push(newNode);
            } else {
                // wait for val
                nextLeaf = field;
            }
        }
    }

    @Override
    public void endElement(long offset) throws DFDLUserException {
        log.log(Level.FINEST, "Got end element, offset {0}", offset);
        // A pending leaf means the element now ending is simple. Otherwise the element is a
        // container, and it was pushed at its start, so it is popped.
        if (nextLeaf != null) {
            LeafNode child = factory.createLeaf(nextLeaf, nextLeafValue);
            ContainerNode parent = nodeStack.peek();
            parent.getChildren().add(child);
            nextLeaf = null;
            nextLeafValue = null;
        } else {
            // done with container node; pop
            nodeStack.pop();
        }
    }

    @Override
    public void elementNilValue() throws DFDLUserException {
        log.log(Level.FINEST, "Got nil value");
        // A nil element still produces a leaf, created with a null value.
        nextLeafValue = null;
    }

    @Override
    public void elementValue(String value, DFDLSchemaType schemaType) throws DFDLUserException {
        log.log(Level.FINEST, "Got string value {0}", value);
        nextLeafValue = value;
    }

    @Override
    public void elementValue(BigDecimal value, DFDLSchemaType schemaType) throws DFDLUserException {
        log.log(Level.FINEST, "Got big decimal value {0}", value);
        // Rebuilding from the plain string changes the scale of exponent forms: 1E+3 has scale -3
        // and becomes "1000", which parses back with scale 0.
        nextLeafValue = value != null ? new BigDecimal(value.toPlainString()) : null;
    }

    @Override
    public void elementValue(BigInteger value, DFDLSchemaType schemaType) throws DFDLUserException {
        log.log(Level.FINEST, "Got big integer value {0}", value);
        nextLeafValue = value;
    }

    @Override
    public void elementValue(long value, DFDLSchemaType schemaType) throws DFDLUserException {
        log.log(Level.FINEST, "Got long value {0}", value);
        nextLeafValue = value;
    }

    @Override
    public void elementValue(int value, DFDLSchemaType schemaType) throws DFDLUserException {
        log.log(Level.FINEST, "Got int value {0}", value);
        nextLeafValue = value;
    }

    @Override
    public void elementValue(short value, DFDLSchemaType schemaType) throws DFDLUserException {
        log.log(Level.FINEST, "Got short value {0}", value);
        nextLeafValue = value;
    }

    @Override
    public void elementValue(byte value, DFDLSchemaType schemaType) throws DFDLUserException {
        log.log(Level.FINEST, "Got byte value {0}", value);
        nextLeafValue = value;
    }

    @Override
    public void elementValue(double value, DFDLSchemaType schemaType) throws DFDLUserException {
        log.log(Level.FINEST, "Got double value {0}", value);
        nextLeafValue = value;
    }

    @Override
    public void elementValue(float value, DFDLSchemaType schemaType) throws DFDLUserException {
        log.log(Level.FINEST, "Got float value {0}", value);
        nextLeafValue = value;
    }

    @Override
    public void elementValue(XMLGregorianCalendar value, DFDLSchemaType schemaType) throws DFDLUserException {
        log.log(Level.FINEST, "Got XMLGregorianCalendar value {0}", value);
        nextLeafValue = value;
    }

    @Override
    public void elementValue(byte[] value, DFDLSchemaType schemaType) throws DFDLUserException {
        log.log(Level.FINEST, "Got byte array, length {0}", value.length);
        // Binary content is stored as an uppercase hex string, not as the byte array.
        nextLeafValue = convertBytesToHexString(value);
    }

    @Override
    public void elementValue(boolean value, DFDLSchemaType schemaType) throws DFDLUserException {
        log.log(Level.FINEST, "Got boolean value {0}", value);
        nextLeafValue = value;
    }

    /**
     * Each byte becomes exactly two uppercase hex digits, so {0x0A, (byte) 0xFF} gives "0AFF". A
     * null or empty array gives null rather than an empty string.
     */
    private static String convertBytesToHexString(final byte[] bytesValue) {
        String value = null;

        if (bytesValue != null && bytesValue.length > 0) {
            StringBuilder hexBuilder = new StringBuilder();
            for (byte b : bytesValue) {
                // Masking with 0xff maps a negative byte to 0–255, for example -1 to 255, so
                // toHexString yields "ff" and not the eight-digit hex of the negative int.
                final int intValue = b & 0xff;
                final String hexChars = Integer.toHexString(intValue).toUpperCase();
                // Values below 16 produce one digit, for example 10 gives "A", so a leading zero
                // keeps every byte at two characters ("0A").
                if (hexChars.length() == 1) {
                    hexBuilder.append('0');
                }
                hexBuilder.append(hexChars);
            }

            value = hexBuilder.toString();
        }

        return value;
    }

}
