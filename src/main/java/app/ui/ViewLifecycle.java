package app.ui;

import javax.swing.JPanel;

/** A window told when its accessory panel is attached and when it is closed. */
public interface ViewLifecycle {
    void onPanelAttached(JPanel accessoryPanel);

    void onClosed();
}
