/*
 * Stand-in for the (unpublished) COBOL importer framework class CobolImporterPropertiesPageWithComposite,
 * written only for what CobolImporterWizard calls.
 */
package com.ibm.dfdl.importer.cobol.pages;

/**
 * The page for the import properties.
 */
public class CobolImporterPropertiesPageWithComposite extends LabelPage {

	public CobolImporterPropertiesPageWithComposite() {
		super("properties", "Import Properties");
	}
}
