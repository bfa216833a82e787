package com.ibm.rational.rit.dfdl;

import com.ibm.rational.rit.spi.schema.SchemaBuilder;
import com.ibm.rational.rit.spi.schema.SchemaContext;

import java.net.URI;

/**
 * A DFDL provider that prepends a DFDL transformation process for execution before DFDL processing.
 *
 */
public class DFDLBasedSchemaProvider extends DFDLSchemaProvider {

	/*
	 * (non-Javadoc)
	 * @see com.ibm.rational.rit.dfdl.DFDLSchemaProvider#build(java.net.URI, com.ibm.rational.rit.spi.schema.SchemaBuilder, com.ibm.rational.rit.spi.schema.SchemaContext)
	 */
	@Override
	public void build(URI dfdlSchema, SchemaBuilder builder, SchemaContext context) throws Exception {
		// The schema is transformed first, and resources are released only after the superclass
		// build succeeds. If the build throws, dispose is not reached.
		super.build(toDFDL(dfdlSchema, builder, context), builder, context);

		dispose();
	}

	/**
	 * Transform the schema containing a DFDL specification into a schema containing multiple alternatives of DFDL specification, 
	 * each represent a different version of DFDL. Each alternative DFDL specification must use the appropriate namespaces in order for both
	 * the appropriate provider (DFDL) and the appropriate DFDL namespace.
	 * 
	 * @param originalDFDLSchema the schema containing a DFDL specification needing transform, must not be null.
	 * @param builder the SchemaBuilder interface for writing a schema, must not be null.
	 * @param context the SchemaContext object, must not be null.
	 * @return the schema after a single or more instances of DFDL specification transform.
	 * @throws Exception
	 */
	public URI toDFDL(URI originalDFDLSchema, SchemaBuilder builder, SchemaContext context) throws Exception {
		// The default performs no transformation, so this class then builds exactly as
		// DFDLSchemaProvider does.
		return originalDFDLSchema;
	}
	
	/**
	 * Cleanup and release resources
	 */
	public void dispose() throws Exception {
	}
}
