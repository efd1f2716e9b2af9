/*
 * Keeps one program-wide table of settings and texts in static state, next to helpers for screens,
 * frames, icons and actions. A text lookup tries the bundle, then the properties table, then falls
 * back to the key; load merges a properties file into that table. Every plain, formatted and
 * letter-case text method funnels into localize. Dialog owner frames are picked from open frames
 * or kept per screen in ownerFrames. The flag array, manifest loader and extension list are single
 * shared instances, returned by reference.
 */
package app.ui;

import java.awt.Color;
import java.awt.Component;
import java.awt.Frame;
import java.awt.GraphicsConfiguration;
import java.awt.GraphicsDevice;
import java.awt.GraphicsEnvironment;
import java.awt.Toolkit;
import java.awt.event.MouseEvent;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.ListResourceBundle;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;
import java.util.ResourceBundle;
import java.util.Set;
import java.util.TreeSet;

import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.event.HyperlinkEvent;

/**
 * Texts, settings and window helpers shared by the whole program.
 * <p>
 * Texts are looked up by key in the loaded table; a key with no entry stands for itself, and a null key gives
 * null. Settings live in the same table ({@link #load(File, GraphicsConfiguration)} fills it from a properties
 * file).
 */
public class Messages {

    /**
     * The four date names below are the same ISO formatter (year-month-day) under different names.
     */
    public static final DateTimeFormatter DATE_FORMAT = DateTimeFormatter.ISO_LOCAL_DATE;
    public static final DateTimeFormatter DATE_FORMATTER = DATE_FORMAT;
    public static final DateTimeFormatter dateFormat = DATE_FORMAT;
    public static final DateTimeFormatter dateFormatter = DATE_FORMAT;
    public static final DateTimeFormatter dateTimeFormat = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");

    /** Background colours of even and odd rows. */
    public static final Color[] colors = {Color.WHITE, new Color(240, 240, 240)};
    /**
     * All these names refer to the same two-element array, so a change to one element is seen
     * through every name.
     */
    public static final Color[] stripeColors = colors;
    public static final Color[] rowColors = colors;
    public static final Color[] rowBackgrounds = colors;
    public static final Color[] ROW_COLORS = colors;
    public static final Color emptyColor = new Color(240, 240, 240);
    public static final Color blankColor = emptyColor;

    /**
     * The single settings-and-texts table; load merges into it, and getProperties hands out this
     * same object.
     */
    private static final Properties properties = new Properties();

    /**
     * One hidden owner frame per screen device, made on demand by frameFor and reused afterwards;
     * reads and writes happen inside a block synchronized on this map.
     */
    private static final Map<GraphicsDevice, JFrame> ownerFrames = new HashMap<>();

    /**
     * Starts with no entries, so until it holds some, every lookup falls through to the properties
     * table.
     */
    private static ResourceBundle bundle = new ListResourceBundle() {
        @Override
        protected Object[][] getContents() {
            return new Object[0][];
        }
    };

    private static File loadedFile;

    private static String aliasName;

    private static String aliasFullName;

    private static int pairCheckLevel;

    /**
     * Holds a single reference that the setters replace and the getters return, so all callers see
     * and can change the same array.
     */
    private static int[] flags = new int[1];

    // ---- the table ----

    /**
     * Reads the settings and texts from a properties file; a file that can't be read leaves the table as it was.
     */
    public static void load(File file, GraphicsConfiguration configuration) {
        // A missing path or one that is not a regular file returns silently, without an error
        // dialog.
        if (file == null || !file.isFile()) {
            return;
        }
        try (InputStream in = new FileInputStream(file)) {
            // The file is read into a separate table first, so a read that fails halfway merges
            // nothing.
            Properties loaded = new Properties();
            loaded.load(in);
            // Merges instead of replacing: keys already present but absent from this file are
            // kept, and keys in both take the file's value.
            properties.putAll(loaded);
            // Only set after a successful read, so getFile names the last file that loaded.
            loadedFile = file;
        } catch (IOException e) {
            // The error is shown on the given screen, titled with the file's name; the table stays
            // as it was.
            MessageDialogs.showException(configuration, file.getName(), e);
        }
    }

    public static Properties getProperties() {
        // The live table, not a copy: changes made through it affect every later lookup.
        return properties;
    }

    public static ResourceBundle getBundle() {
        return bundle;
    }

    public static File getFile() {
        return loadedFile;
    }

    public static Set<String> keys() {
        // A sorted copy of the key names, so iterating it is unaffected by later changes to the
        // table.
        return new TreeSet<>(properties.stringPropertyNames());
    }

    public static Map<String, String> getEntries() {
        // Insertion order follows the sorted keys, so the map iterates alphabetically.
        Map<String, String> entries = new LinkedHashMap<>();
        for (String key : keys()) {
            entries.put(key, properties.getProperty(key));
        }
        return entries;
    }

    public static List<String[]> getPairs() {
        List<String[]> pairs = new ArrayList<>();
        for (String key : keys()) {
            pairs.add(new String[] {key, properties.getProperty(key)});
        }
        return pairs;
    }

    // ---- plain texts ----

    /** The text for the key: its table entry, else the key itself; null for a null key. */
    public static String localize(String key) {
        if (key == null) {
            return null;
        }
        // The bundle wins over the properties table. A key found in neither comes back unchanged;
        // for example, "open" with no entry gives "open".
        if (bundle != null && bundle.containsKey(key)) {
            return bundle.getString(key);
        }
        return properties.getProperty(key, key);
    }

    /**
     * This and every other one-argument text method down to decode return exactly what localize
     * returns.
     */
    public static String get(String key) {
        return localize(key);
    }

    public static String lookup(String key) {
        return localize(key);
    }

    public static String text(String key) {
        return localize(key);
    }

    public static String message(String key) {
        return localize(key);
    }

    public static String translate(String key) {
        return localize(key);
    }

    public static String getText(String key) {
        return localize(key);
    }

    public static String getMessage(String key) {
        return localize(key);
    }

    public static String getString(String key) {
        return localize(key);
    }

    public static String plain(String key) {
        return localize(key);
    }

    public static String plainText(String key) {
        return localize(key);
    }

    public static String label(String key) {
        return localize(key);
    }

    public static String raw(String key) {
        return localize(key);
    }

    public static String getRaw(String key) {
        return localize(key);
    }

    public static String resolve(String key) {
        return localize(key);
    }

    public static String find(String key) {
        return localize(key);
    }

    public static String tabTitle(String key) {
        return localize(key);
    }

    public static String tooltip(String key) {
        return localize(key);
    }

    public static String getLabel(String key) {
        return localize(key);
    }

    public static String getTitle(String key) {
        return localize(key);
    }

    public static String getHeading(String key) {
        return localize(key);
    }

    public static String getDetail(String key) {
        return localize(key);
    }

    public static String lookupMessage(String key) {
        return localize(key);
    }

    public static String translateKey(String key) {
        return localize(key);
    }

    public static String resolveName(String key) {
        return localize(key);
    }

    public static String decode(String key) {
        return localize(key);
    }

    /**
     * Unlike localize, this reads only the properties table, and it falls back to the given
     * default instead of the key.
     */
    public static String getStringOrDefault(String key, String defaultValue) {
        if (key == null) {
            return defaultValue;
        }
        return properties.getProperty(key, defaultValue);
    }

    // ---- texts with arguments ----

    /** The key's text used as a {@link String#format} pattern. */
    public static String format(String key, Object... args) {
        String pattern = localize(key);
        if (pattern == null) {
            return null;
        }
        // With no arguments the pattern is returned unformatted, so a "%" in it is left alone.
        if (args == null || args.length == 0) {
            return pattern;
        }
        // A pattern that does not fit the arguments falls back to the raw pattern. For example,
        // "Saved %d files" with 3 gives "Saved 3 files", but with "x" the format throws and the
        // pattern itself comes back.
        try {
            return String.format(pattern, args);
        } catch (RuntimeException e) {
            return pattern;
        }
    }

    /**
     * The single argument becomes a one-element argument array for format.
     */
    public static String text(String key, String argument) {
        return format(key, argument);
    }

    public static String getMessage(String key, String argument) {
        return format(key, argument);
    }

    // ---- texts in a letter case ----

    public static String localize(String key, TextStyle style) {
        // The key is looked up first and the case applied to its text; every key-and-style
        // overload below delegates here.
        return NumberFormatter.applyCase(localize(key), style);
    }

    public static String format(String key, TextStyle style) {
        return localize(key, style);
    }

    public static String styled(String key, TextStyle style) {
        return localize(key, style);
    }

    public static String style(String key, TextStyle style) {
        return localize(key, style);
    }

    public static String get(String key, TextStyle style) {
        return localize(key, style);
    }

    public static String getStyled(String key, TextStyle style) {
        return localize(key, style);
    }

    public static String getText(String key, TextStyle style) {
        return localize(key, style);
    }

    public static String text(String key, TextStyle style) {
        return localize(key, style);
    }

    public static String translate(String key, TextStyle style) {
        return localize(key, style);
    }

    public static String styledText(String key, TextStyle style) {
        return localize(key, style);
    }

    public static String label(String key, TextStyle style) {
        return localize(key, style);
    }

    public static String styleText(String key, TextStyle style) {
        return localize(key, style);
    }

    public static String translateStyled(String key, TextStyle style) {
        return localize(key, style);
    }

    public static String getStyledText(String key, TextStyle style) {
        return localize(key, style);
    }

    public static String getWithCase(String key, TextStyle style) {
        return localize(key, style);
    }

    public static String messageStyled(String key, TextStyle style) {
        return localize(key, style);
    }

    public static String formatStyled(String key, TextStyle style) {
        return localize(key, style);
    }

    /** The given text (not a key) in the letter case. */
    public static String toCase(String text, TextStyle style) {
        // The one case method that skips the table lookup.
        return NumberFormatter.applyCase(text, style);
    }

    // ---- other texts ----

    /** The program's title, used where a window or message needs one. */
    public static String getTitle() {
        // getText and parseErrorTitle return the same edition name.
        return Edition.editionName();
    }

    public static String getText() {
        return getTitle();
    }

    public static String parseErrorTitle() {
        return getTitle();
    }

    public static String defaultText() {
        return "";
    }

    /** The text with control characters replaced by blanks and outer blanks removed; "" for null. */
    public static String sanitize(String text) {
        if (text == null) {
            return "";
        }
        StringBuilder sb = new StringBuilder(text.length());
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            // Control characters are the ranges U+0000 to U+001F and U+007F to U+009F. For
            // example, "\tA\nB " becomes " A B " and then "A B" after the trim.
            sb.append(Character.isISOControl(c) ? ' ' : c);
        }
        return sb.toString().trim();
    }

    /** The name in the form names are compared in: trimmed, lower case. */
    public static String normalize(String name) {
        // Locale.ROOT keeps lower-casing the same whatever the default locale is, so comparisons
        // do not change between machines.
        return name == null ? null : name.trim().toLowerCase(Locale.ROOT);
    }

    public static String getAliasName() {
        return aliasName;
    }

    public static String getAliasFullName() {
        return aliasFullName;
    }

    // ---- settings ----

    public static boolean has(String key) {
        // Counts keys in either table, while isSet below looks only at the properties table.
        return key != null && (properties.containsKey(key) || (bundle != null && bundle.containsKey(key)));
    }

    public static boolean isSet(String key) {
        return key != null && properties.containsKey(key);
    }

    public static boolean isSet(String key, String value) {
        String current = getValue(key);
        // Compared ignoring case; a missing setting is never equal.
        return current != null && current.equalsIgnoreCase(value);
    }

    public static boolean hasText(String key) {
        String value = getValue(key);
        // A value of only blanks counts as no text.
        return value != null && !value.trim().isEmpty();
    }

    public static boolean hasIndexedKey(String key) {
        if (key == null) {
            return false;
        }
        for (String name : properties.stringPropertyNames()) {
            // A prefix test over every key name; for example, "col." matches "col.1" and
            // "col.name".
            if (name.startsWith(key)) {
                return true;
            }
        }
        return false;
    }

    public static String getValue(String key) {
        // Settings come only from the properties table, never from the bundle, and there is no
        // fallback to the key.
        return key == null ? null : properties.getProperty(key);
    }

    public static String getSetting(String key) {
        return getValue(key);
    }

    public static String getProperty(String key) {
        return getValue(key);
    }

    public static String getOrderSetting() {
        return null;
    }

    public static int getInt(String key) {
        // A missing or non-numeric setting gives 0.
        return pad(key, 0);
    }

    /** The setting as a whole number, or the default when it is missing or no number. */
    public static int pad(String key, int defaultValue) {
        String value = getValue(key);
        if (value == null) {
            return defaultValue;
        }
        try {
            // Surrounding blanks are allowed, so " 12 " gives 12, while "12px" or "1.5" gives the
            // default.
            return Integer.parseInt(value.trim());
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    public static boolean getBoolean(String key) {
        return getBoolean(key, false);
    }

    public static boolean getBoolean(String key, boolean defaultValue) {
        String value = getValue(key);
        // The default applies only when the key is missing. A present value is true only for
        // "true" in any case, so "yes" or "1" gives false.
        return value == null ? defaultValue : Boolean.parseBoolean(value.trim());
    }

    public static boolean getFlag(String key) {
        return getBoolean(key, false);
    }

    public static boolean isTraceEnabled(String key) {
        return getBoolean(key, false);
    }

    public static int getPairCheckLevel() {
        return pairCheckLevel;
    }

    public static int getVersion() {
        // The feature number of the running Java runtime, such as 17 or 21.
        return Runtime.version().feature();
    }

    public static char defaultSeparator() {
        return ',';
    }

    // ---- directories ----

    /** The directory the program was started in. */
    public static File getBaseDirectory() {
        // getBaseDir, getDataDir, getDirectory and getDefaultPath all resolve to this directory.
        return new File(System.getProperty("user.dir"));
    }

    public static File baseDirectory() {
        return getBaseDirectory();
    }

    public static File getBaseDir() {
        return getBaseDirectory();
    }

    public static File getDataDir() {
        return getBaseDirectory();
    }

    public static File getDirectory() {
        return getBaseDirectory();
    }

    public static String getDefaultPath() {
        return getBaseDirectory().getPath();
    }

    /** The directory the program's classes were loaded from (the jar's directory). */
    public static File getInstallDir() {
        try {
            File location = new File(Messages.class.getProtectionDomain().getCodeSource().getLocation().toURI());
            // When run from a jar, the location is the jar file and its directory is returned;
            // when run from a class directory, that directory is returned as it is.
            return location.isFile() ? location.getParentFile() : location;
        } catch (Exception e) {
            // Any failure, such as a missing code source or an unparsable location, falls back to
            // the start directory.
            return getBaseDirectory();
        }
    }

    public static File getHelpDir() {
        return getInstallDir();
    }

    public static File getDomainHelpDir() {
        return getInstallDir();
    }

    /** The user's home directory, where files are chosen from by default. */
    public static File defaultDir() {
        return new File(System.getProperty("user.home"));
    }

    public static File defaultDirectory() {
        return defaultDir();
    }

    // ---- icons ----

    /** The icon stored as a class path resource of that name, or null. */
    public static ImageIcon loadIcon(String name) {
        if (name == null) {
            return null;
        }
        // First tried relative to this class's package, then from the class path root; for
        // example, "icons/x.png" is tried as app/ui/icons/x.png, then as icons/x.png.
        URL url = Messages.class.getResource(name);
        if (url == null) {
            url = Messages.class.getResource("/" + name);
        }
        return url == null ? null : new ImageIcon(url);
    }

    public static ImageIcon getIcon(String name) {
        return loadIcon(name);
    }

    public static ImageIcon iconFor(String name) {
        return loadIcon(name);
    }

    // ---- frames and dialog parents ----

    /** A new frame with the program's icon, on the given screen. */
    public static JFrame createFrame(String title, GraphicsConfiguration configuration) {
        // A null configuration puts the frame on the default screen.
        JFrame frame = configuration == null ? new JFrame(title) : new JFrame(title, configuration);
        ImageIcon icon = Edition.getIcon();
        if (icon != null) {
            frame.setIconImage(icon.getImage());
        }
        return frame;
    }

    public static JFrame createFrame(GraphicsConfiguration configuration) {
        return createFrame(Edition.editionName(), configuration);
    }

    public static JFrame create(String title, GraphicsConfiguration configuration) {
        return createFrame(title, configuration);
    }

    public static JFrame newFrame(String title, GraphicsConfiguration configuration) {
        return createFrame(title, configuration);
    }

    /**
     * A frame to own dialogs on the given screen: the active frame there, else the first visible one, else a
     * hidden frame kept for that screen.
     */
    public static JFrame frameFor(GraphicsConfiguration configuration) {
        // A null configuration means the default screen.
        GraphicsDevice device = configuration == null
                ? GraphicsEnvironment.getLocalGraphicsEnvironment().getDefaultScreenDevice()
                : configuration.getDevice();
        JFrame visible = null;
        for (Frame frame : Frame.getFrames()) {
            // Only visible Swing frames on the same device, compared by identity, count as
            // candidates.
            if (frame instanceof JFrame && frame.isVisible()
                    && frame.getGraphicsConfiguration().getDevice() == device) {
                // An active frame ends the search at once; otherwise the first visible match is
                // kept as the fallback.
                if (frame.isActive()) {
                    return (JFrame) frame;
                }
                if (visible == null) {
                    visible = (JFrame) frame;
                }
            }
        }
        if (visible != null) {
            return visible;
        }
        // Synchronized so that two threads asking for the same screen cannot create two hidden
        // frames.
        synchronized (ownerFrames) {
            JFrame hidden = ownerFrames.get(device);
            if (hidden == null) {
                // Made once per device, never shown here, and kept for the rest of the run; it is
                // centred on the screen.
                hidden = createFrame(Edition.editionName(), device.getDefaultConfiguration());
                hidden.setLocationRelativeTo(null);
                ownerFrames.put(device, hidden);
            }
            return hidden;
        }
    }

    public static JFrame frameFor(String title, GraphicsConfiguration configuration) {
        // The title is ignored; this and the other one-argument frame methods below all return
        // frameFor's result.
        return frameFor(configuration);
    }

    public static JFrame ownerFrame(GraphicsConfiguration configuration) {
        return frameFor(configuration);
    }

    public static JFrame ownerFor(GraphicsConfiguration configuration) {
        return frameFor(configuration);
    }

    public static JFrame parentFor(GraphicsConfiguration configuration) {
        return frameFor(configuration);
    }

    public static JFrame parentOf(GraphicsConfiguration configuration) {
        return frameFor(configuration);
    }

    public static JFrame getParent(GraphicsConfiguration configuration) {
        return frameFor(configuration);
    }

    public static JFrame getFrame(GraphicsConfiguration configuration) {
        return frameFor(configuration);
    }

    public static JFrame dialogParent(GraphicsConfiguration configuration) {
        return frameFor(configuration);
    }

    public static JFrame anchor(GraphicsConfiguration configuration) {
        return frameFor(configuration);
    }

    public static JFrame forWindow(GraphicsConfiguration configuration) {
        return frameFor(configuration);
    }

    public static JFrame forConfiguration(GraphicsConfiguration configuration) {
        return frameFor(configuration);
    }

    /** The screen the event happened on (null when the event has no component). */
    public static GraphicsConfiguration fromEvent(MouseEvent event) {
        if (event == null) {
            return null;
        }
        Component component = event.getComponent();
        // Mouse-event helpers from here to modifiersOf all return this screen; a null event or
        // component gives null.
        return component == null ? null : component.getGraphicsConfiguration();
    }

    public static GraphicsConfiguration forEvent(MouseEvent event) {
        return fromEvent(event);
    }

    public static GraphicsConfiguration anchorOf(MouseEvent event) {
        return fromEvent(event);
    }

    public static GraphicsConfiguration pointOf(MouseEvent event) {
        return fromEvent(event);
    }

    public static GraphicsConfiguration titleFor(MouseEvent event) {
        return fromEvent(event);
    }

    public static GraphicsConfiguration modifiersOf(MouseEvent event) {
        return fromEvent(event);
    }

    public static GraphicsConfiguration iconFor(HyperlinkEvent event) {
        Object source = event == null ? null : event.getSource();
        // Only a source that is a Component has a screen; any other source, or a null event, gives
        // null.
        return source instanceof Component ? ((Component) source).getGraphicsConfiguration() : null;
    }

    /** The screen's scale: its resolution relative to 96 dots per inch. */
    public static double scaleFor(GraphicsConfiguration configuration) {
        if (configuration != null) {
            // For example, 150% display scaling gives 1.5; a zero or negative scale falls through
            // to the resolution check.
            double scale = configuration.getDefaultTransform().getScaleX();
            if (scale > 0) {
                return scale;
            }
        }
        try {
            // For example, a 144 dpi screen gives 1.5. Where the toolkit throws, as it does
            // without a display, the scale is 1.0.
            return Toolkit.getDefaultToolkit().getScreenResolution() / 96.0;
        } catch (Exception e) {
            return 1.0;
        }
    }

    // ---- actions ----

    /** Names the action with the key's text. */
    public static void setupAction(Action action, String key) {
        // A null key leaves the action's current name in place.
        if (key != null) {
            action.putValue(Action.NAME, localize(key));
        }
    }

    /** Replaces the action's name, taken as a key, by its text. */
    public static void setupAction(Action action) {
        Object name = action.getValue(Action.NAME);
        // A name that is not a String, or none at all, is left untouched.
        if (name instanceof String) {
            action.putValue(Action.NAME, localize((String) name));
        }
    }

    /** Sets the action's icon, (already localized) name and tool tip; null values are left out. */
    public static void setupAction(Action action, Icon icon, String name, String toolTip) {
        // Each null argument is skipped, so a value the action already has is kept rather than
        // cleared.
        if (icon != null) {
            action.putValue(Action.SMALL_ICON, icon);
        }
        if (name != null) {
            action.putValue(Action.NAME, name);
        }
        if (toolTip != null) {
            action.putValue(Action.SHORT_DESCRIPTION, toolTip);
        }
    }

    public static void localize(Action action, Icon icon, String name, String toolTip) {
        // The action overloads below only forward to one of the three setupAction forms, matched
        // by their arguments.
        setupAction(action, icon, name, toolTip);
    }

    public static void register(Action action, String key) {
        setupAction(action, key);
    }

    public static void register(Action action) {
        setupAction(action);
    }

    public static void configure(Action action, String key) {
        setupAction(action, key);
    }

    public static void configure(Action action) {
        setupAction(action);
    }

    public static void apply(Action action) {
        setupAction(action);
    }

    public static void applyName(Action action, String key) {
        setupAction(action, key);
    }

    public static void initAction(Action action, String key) {
        setupAction(action, key);
    }

    public static void localize(Action action, String key) {
        setupAction(action, key);
    }

    public static JButton createButton(Action action) {
        return new JButton(action);
    }

    // ---- flag words the callers set and test ----

    public static void setFlags(int[] values) {
        // Stores the caller's array itself, not a copy, so later changes by the caller show
        // through every getter; each setter below does the same.
        flags = values;
    }

    public static void reset(int[] values) {
        flags = values;
    }

    public static void update(int[] values) {
        flags = values;
    }

    public static void touch(int[] values) {
        flags = values;
    }

    public static void verify(int[] values) {
        flags = values;
    }

    public static void guard(int[] values) {
        flags = values;
    }

    public static void mark(int[] values) {
        flags = values;
    }

    public static void initRows(int[] values) {
        flags = values;
    }

    public static void reportBounds(int[] values) {
        flags = values;
    }

    public static void setState(int[] values) {
        flags = values;
    }

    public static void refresh(int[] values) {
        flags = values;
    }

    public static int[] getFlags() {
        // Every getter below returns this same shared array.
        return flags;
    }

    public static int[] getFlag() {
        return flags;
    }

    public static int[] current() {
        return flags;
    }

    public static int[] active() {
        return flags;
    }

    public static int[] getPending() {
        return flags;
    }

    public static int[] getDefaults() {
        return flags;
    }

    public static int[] getCatalog() {
        return flags;
    }

    public static int[] getSharedKeys() {
        return flags;
    }

    public static int[] getGuardFlags() {
        return flags;
    }

    public static Object getInstance() {
        return flags;
    }

    // ---- manifests and extensions ----

    private static final ManifestLoader manifests = new ManifestLoader();

    private static final ExtensionList extensions = new ExtensionList();

    /**
     * One loader, created when the class initializes, shared by every caller.
     */
    public static ManifestLoader getManifestRegistry() {
        return manifests;
    }

    static ExtensionList getExtensions() {
        return extensions;
    }
}
