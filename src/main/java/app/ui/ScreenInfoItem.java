/*
 * Builds a text from the screen configuration given at construction and shows it in an information
 * dialog titled with the action's name.
 */
package app.ui;

import java.awt.GraphicsConfiguration;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/** Debug menu item: shows the bounds, scale and resolution of the window's screen. */
class ScreenInfoItem extends AbstractAction {
    private final GraphicsConfiguration config;

    ScreenInfoItem(GraphicsConfiguration config) {
        super("Screen");
        this.config = config;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        Rectangle bounds = config.getBounds();
        // The scale is the default transform's horizontal factor, e.g. 2.0 where the desktop
        // scales by 200 percent; the dpi comes from the toolkit, not from this configuration.
        String text = config.getDevice().getIDstring() + "\n"
                + bounds.width + " x " + bounds.height + " at " + bounds.x + ", " + bounds.y + "\n"
                + "scale " + config.getDefaultTransform().getScaleX() + "\n"
                + Toolkit.getDefaultToolkit().getScreenResolution() + " dpi";
        MessageDialogs.showInfo(config, String.valueOf(getValue(NAME)), text);
    }
}
