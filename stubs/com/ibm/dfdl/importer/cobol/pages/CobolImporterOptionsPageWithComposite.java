/*
 * Stand-in for the (unpublished) COBOL importer framework class CobolImporterOptionsPageWithComposite,
 * written only for what CobolImporterWizard calls.
 */
package com.ibm.dfdl.importer.cobol.pages;

/**
 * The page for the import options.
 */
public class CobolImporterOptionsPageWithComposite extends LabelPage {

	public CobolImporterOptionsPageWithComposite() {
		super("options", "Import Options");
	}
}
