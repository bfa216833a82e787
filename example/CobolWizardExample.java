import com.ibm.rational.rit.dfdl.importer.CobolImporterWizard;

import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;

/**
 * Stands in for the host program that opens the COBOL importer wizard.
 */
public class CobolWizardExample {

	public static void main(String[] args) {
		// WizardDialog.open() blocks until the dialog closes, so the display is disposed only
		// after the wizard ends.
		Display display = new Display();
		Shell shell = new Shell(display);
		new WizardDialog(shell, new CobolImporterWizard()).open();
		display.dispose();
	}
}
