/*
 * Opens a real SWT WizardDialog around CobolImporterWizard and checks the classes of its five
 * pages in order. It then checks that asking for the page after the first sets the dialog as the
 * provider's container. The dialog and display are closed in finally, so a failed assertion does
 * not leave them open.
 */
package com.ibm.rational.rit.dfdl.importer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import com.ibm.dfdl.importer.cobol.CobolImporterProvider;
import com.ibm.dfdl.importer.cobol.pages.CobolImporterDocumentRootsSelectionPage;
import com.ibm.dfdl.importer.cobol.pages.CobolImporterErrorPage;
import com.ibm.dfdl.importer.cobol.pages.CobolImporterFilesSelectionPage;
import com.ibm.dfdl.importer.cobol.pages.CobolImporterOptionsPageWithComposite;
import com.ibm.dfdl.importer.cobol.pages.CobolImporterPropertiesPageWithComposite;

import org.eclipse.jface.wizard.IWizardPage;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.junit.Test;

/**
 * Checks the page order of {@link CobolImporterWizard} and that moving on hands the dialog to the
 * provider.
 */
public class CobolImporterWizardTest {

	@Test
	public void pagesInOrderAndNextHandsDialogToProvider() {
		Display display = new Display();
		CobolImporterWizard wizard = new CobolImporterWizard();
		WizardDialog dialog = new WizardDialog(new Shell(display), wizard);
		try {
			// create builds the pages, so getPages is read only after it.
			dialog.create();
			Class<?>[] expected = { CobolImporterFilesSelectionPage.class, CobolImporterDocumentRootsSelectionPage.class,
					CobolImporterOptionsPageWithComposite.class, CobolImporterPropertiesPageWithComposite.class,
					CobolImporterErrorPage.class };
			IWizardPage[] pages = wizard.getPages();
			assertEquals(expected.length, pages.length);
			for (int i = 0; i < expected.length; i++) {
				assertSame(expected[i], pages[i].getClass());
			}

			// create() may already have asked for the next page, so clear the container first.
			CobolImporterProvider provider = wizard.getProvider();
			provider.setContainer(null);
			// getNextPage on the first page must return the second one and, while doing so, give
			// the provider the dialog as its container.
			assertSame(pages[1], wizard.getNextPage(pages[0]));
			assertSame(dialog, provider.getContainer());
		} finally {
			dialog.close();
			display.dispose();
		}
	}
}
