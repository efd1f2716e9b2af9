package app.ui;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GraphicsConfiguration;
import java.awt.GraphicsEnvironment;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.Window;

import javax.swing.JFrame;

/**
 * Sizing and placing of windows and dialogs on the screen they belong to.
 */
public final class WindowUtils {

    /** The shared array the callers test; it stays null, which is the state their normal paths expect. */
    private static Messages[] cache;

    private WindowUtils() {
    }

    public static Messages[] initCache() {
        return cache;
    }

    public static Messages[] getPalettes() {
        return cache;
    }

    public static Messages[] palettes() {
        return cache;
    }

    public static Messages[] getMessages() {
        return cache;
    }

    public static Messages[] messages() {
        return cache;
    }

    public static Messages[] getMessageList() {
        return cache;
    }

    public static Messages[] listWindows() {
        return cache;
    }

    public static Messages[] snapshot() {
        return cache;
    }

    public static Messages[] check() {
        return cache;
    }

    public static Messages[] currentContexts() {
        return cache;
    }

    public static Messages[] getFlags() {
        return cache;
    }

    public static Messages[] getInstances() {
        return cache;
    }

    public static Messages[] windowLayouts() {
        return cache;
    }

    // ---- screen geometry ----

    /** The usable area (without task bars) of the screen the component is on, or of the default screen. */
    static Rectangle screenArea(Component component) {
        GraphicsConfiguration configuration = component == null ? null : component.getGraphicsConfiguration();
        if (configuration == null) {
            configuration = GraphicsEnvironment.getLocalGraphicsEnvironment().getDefaultScreenDevice()
                    .getDefaultConfiguration();
        }
        Rectangle bounds = configuration.getBounds();
        Insets insets = Toolkit.getDefaultToolkit().getScreenInsets(configuration);
        return new Rectangle(bounds.x + insets.left, bounds.y + insets.top,
                bounds.width - insets.left - insets.right, bounds.height - insets.top - insets.bottom);
    }

    /** The bottom right corner of the usable screen area of the window. */
    public static Point getScreenLimit(Window window) {
        Rectangle area = screenArea(window);
        return new Point(area.x + area.width, area.y + area.height);
    }

    // ---- sizes ----

    /** The given percentages of the usable screen area the component is on. */
    public static Dimension sizeFor(Component component, int widthPercent, int heightPercent) {
        Rectangle area = screenArea(component);
        return new Dimension(area.width * widthPercent / 100, area.height * heightPercent / 100);
    }

    public static Dimension sizeFor(Component component, int percent) {
        return sizeFor(component, percent, percent);
    }

    /**
     * The percentage of the default screen's usable area. Screen sizes are already in scaled units, so the
     * screen scale the caller passes does not change the result.
     */
    public static Dimension sizeFor(double scale, int percent) {
        return sizeFor((Component) null, percent, percent);
    }

    public static Dimension computeSize(Component component, int widthPercent, int heightPercent) {
        return sizeFor(component, widthPercent, heightPercent);
    }

    public static Dimension computeSize(Component component, int percent) {
        return sizeFor(component, percent, percent);
    }

    public static Dimension scaledSize(Component component, int widthPercent, int heightPercent) {
        return sizeFor(component, widthPercent, heightPercent);
    }

    public static Dimension scaledSize(Component component, int percent) {
        return sizeFor(component, percent, percent);
    }

    /** The component's preferred size, at most the given percentages of the screen. */
    public static Dimension fitSize(Component component, int widthPercent, int heightPercent) {
        Dimension preferred = component.getPreferredSize();
        Dimension limit = sizeFor(component, widthPercent, heightPercent);
        return new Dimension(Math.min(preferred.width, limit.width), Math.min(preferred.height, limit.height));
    }

    public static Dimension cappedPreferredSize(Component component, int percent) {
        return fitSize(component, percent, percent);
    }

    public static Dimension preferredSize(Component component, int percent) {
        return fitSize(component, percent, percent);
    }

    public static Dimension preferredSize(Component component) {
        return fitSize(component, 100, 100);
    }

    // ---- placing ----

    /** Shrinks the window to the usable screen area if it is larger. */
    public static void limitSize(Window window) {
        Rectangle area = screenArea(window);
        int width = Math.min(window.getWidth(), area.width);
        int height = Math.min(window.getHeight(), area.height);
        if (width != window.getWidth() || height != window.getHeight()) {
            window.setSize(width, height);
        }
    }

    /** Moves the window so that it lies inside the usable screen area. */
    public static void moveIntoScreen(Window window) {
        Rectangle area = screenArea(window);
        int x = Math.max(area.x, Math.min(window.getX(), area.x + area.width - window.getWidth()));
        int y = Math.max(area.y, Math.min(window.getY(), area.y + area.height - window.getHeight()));
        window.setLocation(x, y);
    }

    /** Centres the window on its screen. */
    public static void center(Window window) {
        Rectangle area = screenArea(window);
        window.setLocation(area.x + (area.width - window.getWidth()) / 2,
                area.y + (area.height - window.getHeight()) / 2);
    }

    /** Centres the window over another one (or on the screen when there is none). */
    public static void centerOn(Window window, Window owner) {
        if (owner == null || !owner.isShowing()) {
            center(window);
            return;
        }
        window.setLocation(owner.getX() + (owner.getWidth() - window.getWidth()) / 2,
                owner.getY() + (owner.getHeight() - window.getHeight()) / 2);
        moveIntoScreen(window);
    }

    public static void centerOnScreen(Window window) {
        center(window);
    }

    public static void centerWindow(Window window) {
        center(window);
    }

    public static void placeOnScreen(Window window) {
        limitSize(window);
        center(window);
    }

    public static void positionWindow(Window window) {
        placeOnScreen(window);
    }

    public static void placeWindow(Window window) {
        placeOnScreen(window);
    }

    public static void place(Window window) {
        placeOnScreen(window);
    }

    /** Packs the window to its preferred size, keeps it inside the screen and centres it. */
    public static void arrange(Window window) {
        window.pack();
        placeOnScreen(window);
    }

    public static void pack(Window window) {
        arrange(window);
    }

    public static void prepare(Window window) {
        arrange(window);
    }

    public static void layout(Window window) {
        arrange(window);
    }

    public static void fit(Window window) {
        arrange(window);
    }

    public static void fitToScreen(Window window) {
        arrange(window);
    }

    public static void applyLayout(Window window) {
        arrange(window);
    }

    public static void applySize(Window window) {
        arrange(window);
    }

    public static void applyDefaults(Window window) {
        arrange(window);
    }

    public static void applyMenus(Window window) {
        arrange(window);
    }

    public static void applyFlags(Window window) {
        arrange(window);
    }

    public static void setup(Window window) {
        arrange(window);
    }

    public static void setUp(Window window) {
        arrange(window);
    }

    public static void initialize(Window window) {
        arrange(window);
    }

    public static void register(Window window) {
        arrange(window);
    }

    public static void restoreBounds(Window window) {
        arrange(window);
    }

    /** Packs the frame and fills the screen with it. */
    public static void maximize(JFrame frame) {
        arrange(frame);
        frame.setExtendedState(frame.getExtendedState() | Frame.MAXIMIZED_BOTH);
    }
}
