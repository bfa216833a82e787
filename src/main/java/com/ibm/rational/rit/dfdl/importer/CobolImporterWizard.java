package com.ibm.rational.rit.dfdl.importer;

import com.ibm.dfdl.importer.cobol.CobolImporterProvider;
import com.ibm.dfdl.importer.cobol.pages.CobolImporterDocumentRootsSelectionPage;
import com.ibm.dfdl.importer.cobol.pages.CobolImporterErrorPage;
import com.ibm.dfdl.importer.cobol.pages.CobolImporterFilesSelectionPage;
import com.ibm.dfdl.importer.cobol.pages.CobolImporterOptionsPageWithComposite;
import com.ibm.dfdl.importer.cobol.pages.CobolImporterPropertiesPageWithComposite;
import com.ibm.dfdl.importer.framework.wizards.ImportFromSourceWizard;

import org.eclipse.jface.wizard.IWizardPage;

/**
 * A specialized wizard for the COBOL importer. Adds the document roots selection page.
 *
 */
public class CobolImporterWizard extends ImportFromSourceWizard {

	public CobolImporterWizard() {
		// The provider is identified by its class name, so CobolImporterProvider must be the type
		// behind getProvider(); addPages casts to it.
		super(CobolImporterProvider.class.getName());
	}

	/**
	 * Add the importer wizard pages to this wizard.
	 */
	@SuppressWarnings("unchecked")
	@Override
	public void addPages() {

		IWizardPage filesSelectionPage = null;
		IWizardPage rootsSelectionPage = null;
		IWizardPage importOptionsPage = null;
		IWizardPage importPropertiesPage = null;
		IWizardPage errorPage = null;

		// Assign each page to the correct page variable
		for (IWizardPage page : ((CobolImporterProvider)getProvider()).getWizardPages(fWorkspaceSelection)) {
			// Pages of other types are skipped. If two pages share a type, the last one wins.
			if (page instanceof CobolImporterFilesSelectionPage) {
				filesSelectionPage = page;
			} else if (page instanceof CobolImporterDocumentRootsSelectionPage) {
				rootsSelectionPage = page;
			} else if (page instanceof CobolImporterOptionsPageWithComposite) {
				importOptionsPage = page;
			} else if (page instanceof CobolImporterPropertiesPageWithComposite) {
				importPropertiesPage = page;
			} else if (page instanceof CobolImporterErrorPage) {
				errorPage = page;
			}
		}

		// add pages in desired order
		addPage(filesSelectionPage);
		addPage(rootsSelectionPage);
		addPage(importOptionsPage);
		addPage(importPropertiesPage);
		// Pages are added in a fixed order (files, roots, options, properties, error), whatever
		// order the provider returned them in, so this order is the navigation order. A page type
		// the provider never returned stays null and is still passed to addPage.
		addPage(errorPage);

	}

	/**
	 * Get the next page after the current one. In addition to the information and processing done by
	 * the superclass, we call setContainer() on the provider.
	 */
	@Override
	public IWizardPage getNextPage(IWizardPage page) {
		// The provider gets the current container before each forward step, so provider-side work
		// done while moving on sees the dialog that hosts the wizard.
		getProvider().setContainer(getContainer());
		return super.getNextPage(page);
	}
}
