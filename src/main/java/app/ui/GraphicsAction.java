/*
 * Builds a plain-text report of the local screens on each action and shows it in an info dialog
 * tied to the stored configuration. describe() writes one line per screen device, then a single
 * line with the toolkit resolution.
 */
package app.ui;

import java.awt.DisplayMode;
import java.awt.GraphicsConfiguration;
import java.awt.GraphicsDevice;
import java.awt.GraphicsEnvironment;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * Shows the graphics environment the window runs in: every screen with its bounds, usable area, display mode and
 * scale, the screen of the window marked.
 */
class GraphicsAction extends AbstractAction {
    private final GraphicsConfiguration configuration;

    GraphicsAction(GraphicsConfiguration configuration) {
        super();
        this.configuration = configuration;
        Messages.setupAction(this, label);
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        MessageDialogs.showInfo(configuration, (String) getValue(NAME), describe());
    }

    private String describe() {
        StringBuilder text = new StringBuilder();
        GraphicsEnvironment environment = GraphicsEnvironment.getLocalGraphicsEnvironment();
        // With no configuration, own stays null and no screen gets the "* " mark.
        GraphicsDevice own = configuration == null ? null : configuration.getDevice();
        for (GraphicsDevice device : environment.getScreenDevices()) {
            GraphicsConfiguration gc = device.getDefaultConfiguration();
            Rectangle bounds = gc.getBounds();
            Insets insets = Toolkit.getDefaultToolkit().getScreenInsets(gc);
            DisplayMode mode = device.getDisplayMode();
            // The screen holding this window is marked with "* "; other screens get two spaces so
            // the IDs line up.
            text.append(device.equals(own) ? "* " : "  ").append(device.getIDstring());
            text.append(": ").append(bounds.width).append('x').append(bounds.height);
            text.append(" at ").append(bounds.x).append(',').append(bounds.y);
            // The usable area is the bounds minus the screen insets; a 1920x1080 screen with a
            // 40-pixel bottom inset gives 1920x1040.
            text.append(", usable ").append(bounds.width - insets.left - insets.right).append('x')
                    .append(bounds.height - insets.top - insets.bottom);
            // The display mode can be null, in which case the bit depth and refresh rate are left
            // out.
            if (mode != null) {
                text.append(", ").append(mode.getBitDepth()).append(" bit, ").append(mode.getRefreshRate()).append(" Hz");
            }
            // The X scale of the default transform is 1.0 on an unscaled screen and 2.0 where each
            // logical pixel spans two device pixels.
            text.append(", scale ").append(gc.getDefaultTransform().getScaleX());
            text.append('\n');
        }
        // The toolkit reports one resolution for all screens, so it is written once after the
        // list.
        text.append("Resolution: ").append(Toolkit.getDefaultToolkit().getScreenResolution()).append(" dpi");
        return text.toString();
    }

    private static final String label = "graphics";
}
