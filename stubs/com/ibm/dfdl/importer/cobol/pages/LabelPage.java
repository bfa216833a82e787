/*
 * Helper for the stand-ins of the (unpublished) COBOL importer framework pages; not a framework
 * class itself. Written only for what CobolImporterWizard calls.
 */
package com.ibm.dfdl.importer.cobol.pages;

import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;

/**
 * A wizard page whose control is a label showing the page title.
 */
abstract class LabelPage extends WizardPage {

	LabelPage(String pageName, String title) {
		super(pageName);
		setTitle(title);
	}

	@Override
	public void createControl(Composite parent) {
		Composite composite = new Composite(parent, SWT.NONE);
		composite.setLayout(new FillLayout());
		new Label(composite, SWT.NONE).setText(getTitle());
		setControl(composite);
	}
}
