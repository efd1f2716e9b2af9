/*
 * Menu action labelled "exit" that passes its MainWindow2 to MainWindow2.doExitApp when it is
 * triggered.
 */
package app.ui;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class ExitAction2 extends AbstractAction {
    final MainWindow2 owner;

    ExitAction2(MainWindow2 owner) {
        super();
        this.owner = owner;
        Messages.setupAction(this, label);
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        MainWindow2.doExitApp(owner);
    }

    private static final String label = "exit";
}
