package app.ui;

import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

class FocusHider extends FocusAdapter {
    FocusHider(FrameHost owner) {
        this.owner = owner;
    }

    @Override
    public void focusLost(final FocusEvent e) {
        FrameHost.frameOf(owner).setVisible(false);
    }

    final FrameHost owner;
}
