/*
 * Stand-in for the (unpublished) COBOL importer framework class CobolImporterProvider,
 * written only for what CobolImporterWizard calls.
 */
package com.ibm.dfdl.importer.cobol;

import com.ibm.dfdl.importer.cobol.pages.CobolImporterDocumentRootsSelectionPage;
import com.ibm.dfdl.importer.cobol.pages.CobolImporterErrorPage;
import com.ibm.dfdl.importer.cobol.pages.CobolImporterFilesSelectionPage;
import com.ibm.dfdl.importer.cobol.pages.CobolImporterOptionsPageWithComposite;
import com.ibm.dfdl.importer.cobol.pages.CobolImporterPropertiesPageWithComposite;

import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.wizard.IWizardContainer;
import org.eclipse.jface.wizard.IWizardPage;

/**
 * Supplies the COBOL importer pages and keeps the container it was last given.
 */
public class CobolImporterProvider {

	private IWizardContainer container;

	/**
	 * Returns new pages in the provider's own order, which is not the order the wizard shows them in.
	 */
	public IWizardPage[] getWizardPages(IStructuredSelection selection) {
		return new IWizardPage[] { new CobolImporterErrorPage(), new CobolImporterPropertiesPageWithComposite(),
				new CobolImporterFilesSelectionPage(), new CobolImporterOptionsPageWithComposite(),
				new CobolImporterDocumentRootsSelectionPage() };
	}

	public void setContainer(IWizardContainer container) {
		this.container = container;
	}

	public IWizardContainer getContainer() {
		return container;
	}
}
