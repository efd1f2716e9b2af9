/*
 * Gives each screen device a cascading window position, moving 30 px right and down from the last
 * one handed out. The first call for a device starts at that device's bounds origin shifted by
 * (100, 50). A static map holds the last point per device, and callers share that Point object
 * with the map.
 */
package app.ui;

import java.awt.GraphicsConfiguration;
import java.awt.GraphicsDevice;
import java.awt.Point;
import java.util.HashMap;
import java.util.Map;

public class WindowOffsets {
    private static Map<GraphicsDevice, Point> lastLocations = new HashMap();

    public static Point nextLocation(GraphicsConfiguration configuration) {
        Messages[] messages = WindowUtils.getMessages();
        GraphicsDevice device = configuration.getDevice();
        // Devices are matched by equals on GraphicsDevice, so each device keeps its own cascade.
        Point location = lastLocations.get(device);
        Messages[] flags = messages;
        if(location == null) {
            // getBounds gives the device's origin in virtual-screen coordinates, e.g. a monitor at
            // (1920, 0) starts at (2020, 50), then (2050, 80) on the next call; non-null
            // getMessages() adds another 30 on the first call.
            location = configuration.getBounds().getLocation();
            location.translate(100, 50);
            if(flags != null) {
                location.translate(30, 30);
            }
        } else {
            location.translate(30, 30);
        }

        // The same Point is stored and returned, so a caller that moves it changes where the next
        // window on that device is placed.
        lastLocations.put(device, location);
        return location;
    }
}
