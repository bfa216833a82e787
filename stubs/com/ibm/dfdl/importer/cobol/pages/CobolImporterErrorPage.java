/*
 * Stand-in for the (unpublished) COBOL importer framework class CobolImporterErrorPage,
 * written only for what CobolImporterWizard calls.
 */
package com.ibm.dfdl.importer.cobol.pages;

/**
 * The page that shows import errors.
 */
public class CobolImporterErrorPage extends LabelPage {

	public CobolImporterErrorPage() {
		super("error", "Import Errors");
	}
}
