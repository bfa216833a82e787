/*
 * Builds a schema model from a DFDL schema file and saves the compiled DFDL grammar on it as a
 * gzipped, base64 text property, which loadGrammar later decodes and caches. build first compiles
 * the grammar and stops if errors were reported. It then loads the same file as an XSD model and
 * gathers every schema reachable through directives. Next it registers one complex type builder
 * per complex type definition and marks root types. Only after that are fields added, because
 * resolveType finds referenced complex types in the shared definition-to-builder map, so every
 * builder must exist before any field walker runs.
 */
package com.ibm.rational.rit.dfdl;

import com.ibm.dfdl.grammar.DFDLGrammarFactory;
import com.ibm.dfdl.grammar.IDFDLGrammar;
import com.ibm.rational.rit.dfdl.nls.GHMessages;
import com.ibm.rational.rit.spi.common.schema.Schema;
import com.ibm.rational.rit.spi.common.type.JavaTypes;
import com.ibm.rational.rit.spi.common.type.TypeReference;
import com.ibm.rational.rit.spi.schema.ComplexTypeBuilder;
import com.ibm.rational.rit.spi.schema.FieldBuilder;
import com.ibm.rational.rit.spi.schema.FieldChoiceBuilder;
import com.ibm.rational.rit.spi.schema.SchemaBuilder;
import com.ibm.rational.rit.spi.schema.SchemaContext;
import com.ibm.rational.rit.spi.schema.uri.URISchemaProvider;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.net.URI;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

import org.apache.commons.codec.binary.Base64;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.resource.ResourceSet;
import org.eclipse.emf.ecore.resource.impl.ResourceSetImpl;
import org.eclipse.xsd.XSDComplexTypeDefinition;
import org.eclipse.xsd.XSDCompositor;
import org.eclipse.xsd.XSDElementDeclaration;
import org.eclipse.xsd.XSDModelGroup;
import org.eclipse.xsd.XSDModelGroupDefinition;
import org.eclipse.xsd.XSDParticle;
import org.eclipse.xsd.XSDSchema;
import org.eclipse.xsd.XSDSchemaDirective;
import org.eclipse.xsd.XSDSimpleTypeDefinition;
import org.eclipse.xsd.XSDTypeDefinition;
import org.eclipse.xsd.util.XSDResourceFactoryImpl;
import org.eclipse.xsd.util.XSDResourceImpl;
import org.eclipse.xsd.util.XSDSwitch;
import org.w3c.dom.Attr;
import org.w3c.dom.Element;

public class DFDLSchemaProvider implements URISchemaProvider {

	/**
	 * Use a XSDSwitch to find all the XSD schema model objects reachable from a schema
	 */
	private class XSDSchemaFinder extends XSDSwitch<Boolean> {
		/**
		 * Doubles as the visited set, so schemas that include or import each other in a cycle are
		 * each walked only once.
		 */
		private final Set<XSDSchema> schemas = new HashSet<XSDSchema>();

		public Set<XSDSchema> getSchemas() {
			return schemas;
		}

		@Override
		public Boolean caseXSDSchema(XSDSchema object) {
			// Returning null makes the switch fall through to defaultCase, which descends into the
			// new schema's contents; true stops the walk for an already seen schema.
			if (schemas.add(object)) {
				// Wasn't already in list, so it's a new one so
				// attempt to find its children
				return null;
			}
			return true;
		}

		@Override
		public Boolean caseXSDSchemaDirective(XSDSchemaDirective object) {
			// The resolved schema is null when the directive could not be resolved, and then
			// nothing further is walked for it.
			XSDSchema target = object.getResolvedSchema();
			if (target != null) {
				doSwitch(target);
			}
			// Returning true keeps defaultCase from also walking the directive's own contents.
			return true;
		}

		@Override
		public Boolean defaultCase(EObject object) {
			for (EObject content : object.eContents()) {
				doSwitch(content);
			}
			return true;
		}

	}

	/**
	 * Walk each complex type and add all fields to the corresponding type builder
	 * including iterating choices and sequences to grab the leaf fields
	 */
	private class XSDFieldWalker extends XSDSwitch<Boolean> {
		/**
		 * Choice that new fields currently go into; null means fields are added straight to
		 * typeBuilder.
		 */
		private FieldChoiceBuilder choiceBuilder;
		private final ComplexTypeBuilder typeBuilder;
		private final Map<XSDComplexTypeDefinition, ComplexTypeBuilder> typeBuilders;

		XSDFieldWalker(ComplexTypeBuilder typeBuilder, Map<XSDComplexTypeDefinition, ComplexTypeBuilder> typeBuilders) {
			this.typeBuilder = typeBuilder;
			this.typeBuilders = typeBuilders;
		}

		@Override
		public Boolean caseXSDElementDeclaration(XSDElementDeclaration elementDeclaration) {
			XSDElementDeclaration resolved = elementDeclaration.getResolvedElementDeclaration();
			XSDTypeDefinition type = resolved.getType();
			// A complex type already registered by XSDTypeMapper is used as is; otherwise the
			// simple type is mapped to a Java type.
			TypeReference ritType = resolveType(type, typeBuilders);

			String namespace = resolved.getTargetNamespace();
			String name = resolved.getName();

			FieldBuilder field = null;
			if (choiceBuilder != null) {
				field = choiceBuilder.addField(namespace, name, ritType);
			} else {
				field = typeBuilder.addField(namespace, name, ritType);
			}

			// A local declaration sits inside a particle whose minOccurs and maxOccurs are copied;
			// an unset value defaults to 1, as in XSD.
			if (!elementDeclaration.isGlobal()) {
				XSDParticle particle = (XSDParticle) elementDeclaration.getContainer();
				if (particle.isSetMinOccurs()) {
					int min = particle.getMinOccurs();
					field.minOccurs(min);
				} else {
					field.minOccurs(1);
				}
				if (particle.isSetMaxOccurs()) {
					int max = particle.getMaxOccurs();
					// XSDParticle.UNBOUNDED is how the XSD model reports maxOccurs="unbounded", and
					// it is passed through unchanged as -1.
					field.maxOccurs(max == XSDParticle.UNBOUNDED ? -1 : max);
				} else {
					field.maxOccurs(1);
				}
			}
			
			// The sample value attribute wins over the declaration's default or fixed lexical
			// value; DOM getAttribute gives an empty string when the attribute is absent.
			String defaultValue = elementDeclaration.getLexicalValue();
			String sampleValue = elementDeclaration.getElement().getAttribute(DFDL_IBM_SAMPLE_VALUE);
			if (!sampleValue.equals(""))
				field.defaultValue(sampleValue);
			else if (defaultValue != null)
				field.defaultValue(defaultValue);
			
			// Returning true stops the walk at the element, so an anonymous type inside it is not
			// walked here; that type is filled in by its own walker from the typeBuilders map.
			return true;
		}

		@Override
		public Boolean caseXSDModelGroupDefinition(XSDModelGroupDefinition object) {
			// A group reference resolves to a different definition whose content is walked
			// instead; the definition itself returns null and falls through to defaultCase.
			XSDModelGroupDefinition resolved = object.getResolvedModelGroupDefinition();
			if (resolved != null && object != resolved) {
				doSwitch(resolved);
				return true;
			}
			return null;
		}

		@Override
		public Boolean caseXSDModelGroup(XSDModelGroup object) {
			// Saving and restoring the choice in finally scopes it to this group, so siblings
			// after a nested group go back to the enclosing target.
			FieldChoiceBuilder oldChoice = choiceBuilder;
			try {
				// A choice nested in another choice becomes a child of that choice rather than of
				// the type.
				if (XSDCompositor.CHOICE_LITERAL == object.getCompositor()) {
					if (oldChoice == null) {
						choiceBuilder = typeBuilder.addChoice();
					} else {
						choiceBuilder = oldChoice.addChoice();
					}

					// Occurrence bounds apply only when the group is held in a particle, with the
					// same defaults of 1 as for elements.
					if (object.getContainer() instanceof XSDParticle) {
						XSDParticle particle = (XSDParticle) object.getContainer();
						if (particle.isSetMinOccurs()) {
							int min = particle.getMinOccurs();
							choiceBuilder.minOccurs(min);
						} else {
							choiceBuilder.minOccurs(1);
						}
						if (particle.isSetMaxOccurs()) {
							int max = particle.getMaxOccurs();
							choiceBuilder.maxOccurs(max == XSDParticle.UNBOUNDED ? -1 : max);
						} else {
							choiceBuilder.maxOccurs(1);
						}
					}
				} else {
					// A sequence or all group clears the choice, so its fields are added directly
					// to the type even when the group sits inside a choice.
					choiceBuilder = null;
				}

				for (EObject content : object.eContents()) {
					doSwitch(content);
				}
			} finally {
				choiceBuilder = oldChoice;
			}
			return true;
		}

		@Override
		public Boolean defaultCase(EObject object) {
			for (EObject content : object.eContents()) {
				doSwitch(content);
			}
			return true;
		}

	}

	/**
	 * First pass: creates a complex type builder per complex type definition and collects docRoot
	 * element declarations for later root marking.
	 */
	private class XSDTypeMapper extends XSDSwitch<Boolean> {
		private final SchemaBuilder builder;
		private final List<XSDElementDeclaration> messages = new ArrayList<XSDElementDeclaration>();
		/**
		 * Numbers anonymous types that have no naming element, giving AnonymousType0,
		 * AnonymousType1 and so on across all schemas walked by this mapper.
		 */
		private int anonymousTypeCount;
		private final Map<XSDComplexTypeDefinition, ComplexTypeBuilder> typeBuilders;

		XSDTypeMapper(SchemaBuilder builder) {
			this.builder = builder;
			typeBuilders = new HashMap<XSDComplexTypeDefinition, ComplexTypeBuilder>();
		}

		public List<XSDElementDeclaration> getMessages() {
			return messages;
		}

		public Map<XSDComplexTypeDefinition, ComplexTypeBuilder> getTypeBuilders() {
			return typeBuilders;
		}

		@Override
		public Boolean caseXSDComplexTypeDefinition(XSDComplexTypeDefinition definition) {
			// Each definition gets exactly one builder, even when reached from several schemas.
			if (!typeBuilders.containsKey(definition)) {
				String namespace = definition.getTargetNamespace();
				String name = definition.getName();

				// Climbs to the nearest enclosing element declaration; for example an anonymous
				// type under global element Order is named Order in that element's namespace. The
				// loop stops at the first element found even if its name is not taken.
				EObject parent = definition.eContainer();
				while (parent != null) {
					if (parent instanceof XSDElementDeclaration) {
						XSDElementDeclaration element = (XSDElementDeclaration) parent;
						if (element.isGlobal() || isMessage(element)) {
							namespace = element.getTargetNamespace();
							name = element.getName();
						}
						break;
					}
					parent = parent.eContainer();
				}

				if (name == null) {
					// anonymous type with no root element
					name = new StringBuilder("AnonymousType").append(anonymousTypeCount++).toString();
				}
				ComplexTypeBuilder typeBuilder = builder.addComplexType(namespace, name);
				typeBuilders.put(definition, typeBuilder);
			}
			// Returning null lets defaultCase continue into the definition's contents, so nested
			// anonymous types are found too.
			return null;
		}

		@Override
		public Boolean caseXSDElementDeclaration(XSDElementDeclaration declaration) {
			if (isMessage(declaration)) {
				messages.add(declaration);
			}
			// Returning null also lets the walk descend into the element's anonymous type.
			return null;
		}

		@Override
		public Boolean defaultCase(EObject object) {
			for (EObject content : object.eContents()) {
				doSwitch(content);
			}
			return true;
		}
	}

	private static final Logger log = Logger.getLogger(DFDLSchemaProvider.class.getName());
	private static final String COMPILED_GRAMMAR = "compiledGrammar"; //$NON-NLS-1$
	public static final String DFDL_IBM_SAMPLE_VALUE = "ibmDfdlExtn:sampleValue";
	
	/**
	 * Shared by all instances and keyed by the encoded grammar text, so an identical compiled
	 * grammar is decoded once.
	 */
	private static final Map<String, IDFDLGrammar> grammarMap = Collections
			.synchronizedMap(new HashMap<String, IDFDLGrammar>());

	/**
	 * Reverses build's serialization: base64 decode, gunzip, then read the grammar. A missing
	 * property or any decoding failure, which is logged, ends in an exception whose message names
	 * the schema's uri property.
	 */
	protected static IDFDLGrammar loadGrammar(Schema schema) throws Exception {
		String compiledGrammar = schema.getProperty(COMPILED_GRAMMAR);

		try {
			if (compiledGrammar != null) {
				IDFDLGrammar grammar = grammarMap.get(compiledGrammar);
				if (grammar == null) {
					byte[] grammarBytes = Base64.decodeBase64(compiledGrammar.getBytes("UTF8")); //$NON-NLS-1$
					DFDLGrammarFactory factory = new DFDLGrammarFactory();
					ByteArrayInputStream bStream = new ByteArrayInputStream(grammarBytes);
					try (GZIPInputStream gStream = new GZIPInputStream(bStream)) {
						grammar = factory.readGrammar(gStream);
					}

					grammarMap.put(compiledGrammar, grammar);
				}
				return grammar;
			}
		} catch (Exception e) {
			log.log(Level.WARNING, "Caught an exception reading in a compiled grammar", e); //$NON-NLS-1$
		}
		String uri = schema.getProperty("uri"); //$NON-NLS-1$

		String message = MessageFormat.format(GHMessages.DFDLContentExpander_refreshSchema, uri);
		throw new Exception(message);
	}

	@Override
	public void build(URI source, SchemaBuilder builder, SchemaContext context) throws Exception {
		DFDLGrammarFactory grammarFactory = new DFDLGrammarFactory();
		// Collects errors reported while the grammar is built so they can be checked below.
		ErrorHandler errorHandler = new ErrorHandler(context.getUserFeedback(), context.getLog());
		grammarFactory.setErrorHandler(errorHandler);

		IDFDLGrammar grammar = grammarFactory.buildGrammarFromSchemas(new URI[] { source }, null);

		// errors reported to the handler while building the grammar abort the build
		if (errorHandler.hasSchemaErrors()) {
			throw new Exception(GHMessages.DFDLSchemaProvider_dfdlSchemaParsingFailed);
		}

		ResourceSet resourceSet = new ResourceSetImpl();
		// Maps both the .xsd and .dfdl extensions to the XSD resource factory, so either kind of
		// file loads as an XSD model.
		resourceSet.getResourceFactoryRegistry().getExtensionToFactoryMap().put("xsd", new XSDResourceFactoryImpl()); //$NON-NLS-1$
		resourceSet.getResourceFactoryRegistry().getExtensionToFactoryMap().put("dfdl", new XSDResourceFactoryImpl()); //$NON-NLS-1$

		XSDResourceImpl xsdResource = (XSDResourceImpl) resourceSet
				.getResource(org.eclipse.emf.common.util.URI.createURI(source.toString()), true);

		// The first root content of an XSD resource is the schema itself.
		XSDSchema schema = (XSDSchema) xsdResource.getContents().get(0);

		XSDSchemaFinder finder = new XSDSchemaFinder();
		finder.doSwitch(schema);
		Set<XSDSchema> schemas = finder.getSchemas();

		XSDTypeMapper mapper = new XSDTypeMapper(builder);
		// One mapper walks every reachable schema and fills one map, so fields can refer to types
		// declared in imported or included schemas.
		for (XSDSchema s : schemas) {
			mapper.doSwitch(s);
		}
		Map<XSDComplexTypeDefinition, ComplexTypeBuilder> typeBuilders = mapper.getTypeBuilders();

		List<XSDElementDeclaration> messages = mapper.getMessages();
		// Marks as root only those docRoot messages whose type has a builder, that is, complex
		// types.
		for (XSDElementDeclaration msg : messages) {
			XSDTypeDefinition type = msg.getType();
			if (typeBuilders.containsKey(type)) {
				ComplexTypeBuilder typeBuilder = typeBuilders.get(type);
				typeBuilder.makeRoot();
			}
		}

		// Walks each complex type only after all builders exist, so every complex type it
		// references can be resolved.
		for (Map.Entry<XSDComplexTypeDefinition, ComplexTypeBuilder> entry : typeBuilders.entrySet()) {
			XSDFieldWalker walker = new XSDFieldWalker(entry.getValue(), typeBuilders);
			walker.doSwitch(entry.getKey());
		}

		// Without any docRoot element, every global element of the main schema, but not of
		// imported ones, whose type is complex becomes a root.
		if (messages.isEmpty()) {
			for (XSDElementDeclaration el : schema.getElementDeclarations()) {
				XSDTypeDefinition def = el.getType();
				ComplexTypeBuilder typeBuilder = typeBuilders.get(def);
				if (typeBuilder != null) {
					typeBuilder.makeRoot();
				}
			}
		}

		// serialize the grammar
		ByteArrayOutputStream bStream = new ByteArrayOutputStream();
		GZIPOutputStream gStream = new GZIPOutputStream(bStream);
		DFDLGrammarFactory factory = new DFDLGrammarFactory();
		factory.writeGrammar(grammar, gStream);
		// Closing writes the GZIP trailer; reading the bytes earlier would give an incomplete
		// stream.
		gStream.close(); // close before reading the bytes!
		byte[] data = bStream.toByteArray();

		// Chunked base64 with line breaks is produced here, and this exact string is later the
		// cache key in loadGrammar.
		String base64 = new String(Base64.encodeBase64(data, true), "UTF8"); //$NON-NLS-1$
		builder.setProperty(COMPILED_GRAMMAR, base64);
	}

	/**
	 * A type registered in typeBuilders is returned directly. Otherwise the simple type is climbed
	 * through its base types to the first built-in XML Schema type. For example, a user type
	 * restricting another user type that restricts xs:int ends at int and maps to INT.
	 */
	private TypeReference resolveType(XSDTypeDefinition type,
			Map<XSDComplexTypeDefinition, ComplexTypeBuilder> typeBuilders) {
		TypeReference ritType = typeBuilders.get(type);

		if (ritType == null) {
			XSDSimpleTypeDefinition simpleType = type.getSimpleType();
			if (simpleType != null) {
				// Climb to base XSD type
				while (true) {
					// Built-in types live in the XML Schema namespace, so reaching it ends the
					// climb.
					if ("http://www.w3.org/2001/XMLSchema".equals(simpleType.getTargetNamespace())) {
						break;
					}
					simpleType = simpleType.getBaseTypeDefinition();
				}
				String typeName = simpleType.getName();

				if ("string".equals(typeName)) {
					ritType = JavaTypes.STRING;
				} else if ("boolean".equals(typeName)) {
					ritType = JavaTypes.BOOLEAN;
				} else if ("decimal".equals(typeName)) {
					ritType = JavaTypes.DECIMAL;
				} else if ("float".equals(typeName)) {
					ritType = JavaTypes.FLOAT;
				} else if ("double".equals(typeName)) {
					ritType = JavaTypes.DOUBLE;
				} else if ("duration".equals(typeName)) {
					ritType = JavaTypes.STRING;
				} else if ("dateTime".equals(typeName)) {
					ritType = JavaTypes.DATETIME;
				} else if ("time".equals(typeName)) {
					ritType = JavaTypes.TIME;
				} else if ("date".equals(typeName)) {
					ritType = JavaTypes.DATE;
				} else if ("gYearMonth".equals(typeName)) {
					ritType = JavaTypes.STRING;
				} else if ("gYear".equals(typeName)) {
					ritType = JavaTypes.STRING;
				} else if ("gMonthDay".equals(typeName)) {
					ritType = JavaTypes.STRING;
				} else if ("gDay".equals(typeName)) {
					ritType = JavaTypes.STRING;
				} else if ("gMonth".equals(typeName)) {
					ritType = JavaTypes.STRING;
				} else if ("hexBinary".equals(typeName)) {
					ritType = JavaTypes.BYTE_ARRAY;
				} else if ("base64Binary".equals(typeName)) {
					ritType = JavaTypes.BYTE_ARRAY;
				} else if ("integer".equals(typeName)) {
					ritType = JavaTypes.LONG;
				} else if ("nonPositiveInteger".equals(typeName)) {
					ritType = JavaTypes.LONG;
				} else if ("negativeInteger".equals(typeName)) {
					ritType = JavaTypes.LONG;
				} else if ("nonNegativeInteger".equals(typeName)) {
					ritType = JavaTypes.LONG;
				} else if ("positiveInteger".equals(typeName)) {
					ritType = JavaTypes.LONG;
				} else if ("long".equals(typeName)) {
					ritType = JavaTypes.LONG;
				} else if ("unsignedLong".equals(typeName)) {
					ritType = JavaTypes.LONG;
				} else if ("unsignedInt".equals(typeName)) {
					ritType = JavaTypes.LONG;
				} else if ("int".equals(typeName)) {
					ritType = JavaTypes.INT;
				} else if ("short".equals(typeName)) {
					ritType = JavaTypes.SHORT;
				} else if ("byte".equals(typeName)) {
					// Unsigned short and byte map to the next wider signed type, so 65535 fits in
					// INT and 255 in SHORT.
					ritType = JavaTypes.BYTE;
				} else if ("unsignedShort".equals(typeName)) {
					ritType = JavaTypes.INT;
				} else if ("unsignedByte".equals(typeName)) {
					ritType = JavaTypes.SHORT;
				} else {
					// Any other built-in name, such as anyURI or QName, is treated as a string.
					ritType = JavaTypes.STRING;
				}
			} else {
				// A type with no simple type that is not a registered complex type also becomes a
				// string.
				ritType = JavaTypes.STRING;
			}
		}

		return ritType;
	}

	/**
	 * An element is a message when its docRoot extension attribute, in either of the two
	 * namespaces checked, holds an XSD true value.
	 */
	private boolean isMessage(XSDElementDeclaration element) {
		Element xmlElement = element.getElement();
		if (xmlElement != null) {
			Attr attr = xmlElement.getAttributeNodeNS("http://www.ibm.com/dfdl/extensions", "docRoot");
			if (attr != null) {
				if (isXSDTrue(attr.getValue())) {
					return true;
				}
			}
			attr = xmlElement.getAttributeNodeNS("http://www.ibm.com/schema/extensions", "docRoot");
			if (attr != null) {
				if (isXSDTrue(attr.getValue())) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * Accepts only the two XSD boolean spellings of true, "true" and "1"; anything else, including
	 * null, is false.
	 */
	private boolean isXSDTrue(String s) {
		if ("true".equals(s)) {
			return true;
		}
		if ("1".equals(s)) {
			return true;
		} else {
			return false;
		}
	}
}
