/*
 * Stand-in for the (unpublished) COBOL importer framework class CobolImporterDocumentRootsSelectionPage,
 * written only for what CobolImporterWizard calls.
 */
package com.ibm.dfdl.importer.cobol.pages;

/**
 * The page for choosing the document roots.
 */
public class CobolImporterDocumentRootsSelectionPage extends LabelPage {

	public CobolImporterDocumentRootsSelectionPage() {
		super("roots", "Select Document Roots");
	}
}
