/*
 * Runs the three DFDL jobs from the command line in a fixed order. main creates one context each
 * for building the schema, expanding and collapsing. run uses them to build a message schema from
 * the schema file, expand the message file against the named root into a node tree, and collapse
 * that tree back into bytes. printParticles and printNode print the schema's types and the tree
 * recursively, indenting each level further. Feedback from all three contexts is printed after run
 * returns or throws, and the exit status is 1 only when run threw.
 */
import com.ibm.rational.rit.dfdl.DFDLContentExpander;
import com.ibm.rational.rit.dfdl.DFDLSchemaProvider;
import com.ibm.rational.rit.spi.common.schema.Root;
import com.ibm.rational.rit.spi.common.schema.Schema;
import com.ibm.rational.rit.spi.common.tree.ContainerNode;
import com.ibm.rational.rit.spi.common.tree.LeafNode;
import com.ibm.rational.rit.spi.common.tree.Node;
import com.ibm.rational.rit.spi.common.tree.NodeFactory;
import com.ibm.rational.rit.spi.common.type.ComplexType;
import com.ibm.rational.rit.spi.common.type.Field;
import com.ibm.rational.rit.spi.common.type.FieldChoice;
import com.ibm.rational.rit.spi.common.type.Particle;
import com.ibm.rational.rit.spi.common.util.HostContext;
import com.ibm.rational.rit.spi.content.Destination;
import com.ibm.rational.rit.spi.content.Source;
import com.ibm.rational.rit.spi.content.expand.CollapseContext;
import com.ibm.rational.rit.spi.content.expand.CollapseResult;
import com.ibm.rational.rit.spi.content.expand.ExpandContext;
import com.ibm.rational.rit.spi.schema.SchemaBuilder;
import com.ibm.rational.rit.spi.schema.SchemaContext;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.net.URI;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Does the host program's part for the DFDL jobs: builds a message schema from a DFDL schema file,
 * expands a message with it into a node tree, and collapses the tree back into a message, printing
 * each of them and the user feedback.
 * <p>
 * Usage: DFDLExample &lt;schema file&gt; &lt;root name&gt; &lt;message file&gt; [encoding]
 */
public class DFDLExample {

	public static void main(String[] args) {
		// Fewer than three arguments end the program with status 2 before any context is created;
		// the encoding is the only optional argument.
		if (args.length < 3) {
			System.err.println("Usage: DFDLExample <schema file> <root name> <message file> [encoding]");
			System.exit(2);
		}
		// The contexts sit in one HostContext array so the feedback loop below can walk all of
		// them, and are cast back to their own types for run.
		HostContext[] contexts = { new SchemaContext(), new ExpandContext(), new CollapseContext() };
		int status = 0;
		try {
			run(args, (SchemaContext) contexts[0], (ExpandContext) contexts[1], (CollapseContext) contexts[2]);
		} catch (Exception e) {
			System.err.println(e.getMessage());
			status = 1;
		}
		// Runs whether or not run threw, so a context that collected errors before a failure still
		// reports them; the context of a stage that never ran prints nothing.
		for (HostContext context : contexts) {
			context.getUserFeedback().getErrors().forEach(error -> System.out.println("error: " + error));
			context.getUserFeedback().getWarnings().forEach(warning -> System.out.println("warning: " + warning));
		}
		System.exit(status);
	}

	private static void run(String[] args, SchemaContext schemaContext, ExpandContext expandContext, CollapseContext collapseContext) throws Exception {
		// The same URI text is set as the builder's uri property before build runs; the expander's
		// error for a schema without a compiled grammar quotes this property.
		URI uri = new File(args[0]).toURI();
		SchemaBuilder builder = new SchemaBuilder();
		builder.setProperty("uri", uri.toString());
		new DFDLSchemaProvider().build(uri, builder, schemaContext);
		Schema schema = builder.getSchema();
		for (ComplexType type : schema.getComplexTypes()) {
			System.out.println("type {" + type.getNamespace() + "}" + type.getName());
			printParticles(type.getParticles(), "  ");
		}
		for (Root root : schema.getRoots()) {
			System.out.println("root {" + root.getNamespace() + "}" + root.getName());
		}

		// The root is looked up by the second argument; the expander rejects a null root before
		// reading any data.
		Root root = schema.getRoot(args[1]);
		// One hint map goes to both Source and Destination, so an encoding given on the command
		// line is used to read the message, to write it back, and to decode the output bytes for
		// printing.
		Map<String, String> hints = new HashMap<String, String>();
		if (args.length > 3) {
			hints.put("encoding", args[3]);
		}
		DFDLContentExpander expander = new DFDLContentExpander();
		ContainerNode tree;
		// The message stream is closed as soon as expansion returns, before collapsing starts.
		try (InputStream in = new FileInputStream(args[2])) {
			tree = expander.expand(new Source(root, in, hints), expandContext, new NodeFactory()).getNode();
		}
		printNode(tree, "");

		ByteArrayOutputStream out = new ByteArrayOutputStream();
		CollapseResult result = expander.collapse(new Destination(out, hints), collapseContext, tree, root);
		// Without an encoding hint the collapsed bytes are decoded as UTF-8.
		System.out.println(new String(out.toByteArray(), hints.getOrDefault("encoding", "UTF-8")));
		// Nodes whose values could not be written are listed by name after the output instead of
		// ending the run.
		for (Node failed : result.getFailedNodes()) {
			System.out.println("failed: " + failed.getName());
		}
	}

	private static void printParticles(List<Particle> particles, String indent) {
		for (Particle particle : particles) {
			// maxOccurs is printed as stored, so an unbounded particle shows as -1.
			String occurs = " occurs " + particle.getMinOccurs() + ".." + particle.getMaxOccurs();
			if (particle instanceof Field) {
				Field field = (Field) particle;
				System.out.println(indent + "field {" + field.getNamespace() + "}" + field.getName() + " : "
						+ field.getType().getName() + occurs + (field.getDefaultValue() != null ? " default " + field.getDefaultValue() : ""));
			} else {
				System.out.println(indent + "choice" + occurs);
				printParticles(((FieldChoice) particle).getParticles(), indent + "  ");
			}
		}
	}

	private static void printNode(Node node, String indent) {
		if (node instanceof ContainerNode) {
			System.out.println(indent + node.getName());
			for (Node child : ((ContainerNode) node).getChildren()) {
				printNode(child, indent + "  ");
			}
		} else {
			// Any node that is not a ContainerNode is taken as a LeafNode. The class name after
			// the value shows which Java type the expander chose; a null value prints without it.
			Object value = ((LeafNode) node).getValue();
			System.out.println(indent + node.getName() + " = " + value + (value != null ? " (" + value.getClass().getName() + ")" : ""));
		}
	}
}
