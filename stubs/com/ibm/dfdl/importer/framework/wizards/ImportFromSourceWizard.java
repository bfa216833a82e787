/*
 * Stand-in for the (unpublished) COBOL importer framework class ImportFromSourceWizard,
 * written only for what CobolImporterWizard calls.
 */
package com.ibm.dfdl.importer.framework.wizards;

import com.ibm.dfdl.importer.cobol.CobolImporterProvider;

import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.wizard.Wizard;

/**
 * A wizard that imports from source through a provider, which it creates from the provider's class
 * name.
 */
public class ImportFromSourceWizard extends Wizard {

	/**
	 * The selection the wizard was started with; always empty here.
	 */
	protected IStructuredSelection fWorkspaceSelection = StructuredSelection.EMPTY;

	private final CobolImporterProvider fProvider;

	/**
	 * Creates the provider named by {@code providerClassName} through its no-argument constructor.
	 */
	public ImportFromSourceWizard(String providerClassName) {
		try {
			fProvider = Class.forName(providerClassName).asSubclass(CobolImporterProvider.class).getDeclaredConstructor().newInstance();
		} catch (ReflectiveOperationException e) {
			throw new IllegalArgumentException(providerClassName, e);
		}
	}

	public CobolImporterProvider getProvider() {
		return fProvider;
	}

	@Override
	public boolean performFinish() {
		return true;
	}
}
