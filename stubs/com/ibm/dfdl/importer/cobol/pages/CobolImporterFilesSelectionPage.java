/*
 * Stand-in for the (unpublished) COBOL importer framework class CobolImporterFilesSelectionPage,
 * written only for what CobolImporterWizard calls.
 */
package com.ibm.dfdl.importer.cobol.pages;

/**
 * The page for choosing the COBOL files to import.
 */
public class CobolImporterFilesSelectionPage extends LabelPage {

	public CobolImporterFilesSelectionPage() {
		super("files", "Select COBOL Files");
	}
}
