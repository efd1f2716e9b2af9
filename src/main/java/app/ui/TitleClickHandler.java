package app.ui;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/**
 * Opens the item choice of a {@link RecordDialog} when its location field is clicked.
 */
class TitleClickHandler extends MouseAdapter {
    final RecordDialog owner;

    TitleClickHandler(RecordDialog owner) {
        this.owner = owner;
    }

    @Override
    public void mousePressed(MouseEvent e) {
        ChooseAction.choose(owner);
    }
}
