/*
 * Action that sets up its labels from a message key and opens a browser page keyed by this class's
 * simple name.
 */
package app.ui;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/** Opens the help page of the bibliography tool. */
class BibliographyToolAction extends AbstractAction {

    BibliographyToolAction() {
        super();
        Messages.setupAction(this, label);
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        BrowserLauncher.launch(getClass().getSimpleName(), null);
    }

    private static final String label = "bibliography.tool";
}
