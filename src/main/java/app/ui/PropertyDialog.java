/*
 * Shows a Swing window for a topic set parsed from JSON, with a tree of topics on the left and
 * HTML pages on the right. The caller's string map is parsed into a `HelpSettings` at
 * construction. `show` builds every page and the tree, and each page's links reflect the flags and
 * overrides in those settings. `closeWindow` writes the settings back into the same caller map and
 * reports 0 to the callback, while `cancel` reports 1 and leaves the map alone. The package-level
 * static accessors at the end expose private state and behaviour to the listener and action
 * classes wired up in `show`.
 */
package app.ui;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Container;
import java.awt.GraphicsConfiguration;
import java.util.HashMap;
import java.util.Map;

import javax.swing.Box;
import javax.swing.JComponent;
import javax.swing.JEditorPane;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTextArea;
import javax.swing.JToolBar;
import javax.swing.JTree;
import javax.swing.WindowConstants;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;

public class PropertyDialog {
    public static final Color GRAY_BACKGROUND = new Color(221, 221, 221);
    public static final Color HIGHLIGHT_COLOR = new Color(153, 255, 102);
    private static final Color PANEL_COLOR = new Color(240, 240, 255);
    private final PropertyMap properties;
    /**
     * This is the caller's own map: `saveSettings` clears and refills it in place, so the caller
     * sees the result through its reference.
     */
    private final Map<String, String> values;
    private final String text;
    private final boolean readOnly;
    private final HelpSettings settings = new HelpSettings();
    private String title;
    private JFrame frame;
    private Callback callback;
    private JSplitPane splitPane;
    /**
     * Keyed by topic id and filled entirely in `show` before the split pane exists; it stays null
     * until `show` passes its empty-input check.
     */
    private Map<String, JPanel> panels;

    /**
     * Editing is refused when `AppContext` does not allow it. Settings are read from `values`
     * here, so later changes to the map are not picked up.
     */
    public PropertyDialog(AppContext proj, String text, String json, Map<String, String> values) throws ActionException {
        this.properties = PropertyMap.parse(json);
        this.values = values;
        this.text = text;
        this.readOnly = !AppContext.isEditAllowed(proj);
        loadSettings(values);
    }

    public PropertyDialog(Item2 owner, String textNote, String json, Map<String, String> values) throws ActionException {
        this.properties = PropertyMap.parse(json);
        this.text = textNote;
        this.values = values;
        // A dialog whose owner is no longer alive opens read-only.
        this.readOnly = !owner.isAlive();
        loadSettings(values);
    }

    private void loadSettings(Map<String, String> map) {
        for (String key : map.keySet()) {
            settings.load(key, map.get(key));
        }
    }

    /**
     * A null or empty topic set ends at once with result 1 and opens no window. Closing is routed
     * through `ConfirmCloseWindowListenerB` because the default close action is turned off. The
     * right side of the split pane starts as an empty panel.
     */
    public void show(String title, Callback callback, GraphicsConfiguration gc) {
        if (properties == null || properties.isEmpty()) {
            if (callback != null) {
                callback.onResult(1);
            }
            return;
        }
        this.callback = callback;
        this.title = Messages.format(title, properties.getName());
        frame = Messages.createFrame(this.title, gc);
        frame.setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
        frame.addWindowListener(new ConfirmCloseWindowListenerB(this));
        Container content = frame.getContentPane();
        panels = new HashMap<>();

        for (String id : properties.getPages()) {
            panels.put(id, createPage(id));
        }
        splitPane = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, new JScrollPane(createTree()), new JPanel());
        content.add(splitPane);

        JToolBar bar = new JToolBar();
        bar.setFloatable(false);
        bar.add(Box.createHorizontalGlue());
        bar.add(new CancelAction(this));
        bar.add(ToolbarFactory.create(labels[15]));
        if (!readOnly) {
            bar.add(new SaveAction(this));
        }
        content.add(bar, labels[31]);
        WindowUtils.fitToScreen(frame);
        WindowUtils.applyLayout(frame);
        frame.setVisible(true);
        // A proportional divider location is applied against the pane's current size, so it is set
        // only after the frame is visible.
        splitPane.setDividerLocation(0.33);
    }

    /**
     * The root shows the topic-set name; folder icons are cleared so nodes render as plain labels.
     */
    private JComponent createTree() {
        DefaultMutableTreeNode root = new DefaultMutableTreeNode(properties.getName());
        for (String name : properties.getRootNodes()) {
            root.add(createNode(name));
        }
        JTree tree = new JTree(root);
        DefaultTreeCellRenderer cellRenderer = (DefaultTreeCellRenderer) tree.getCellRenderer();
        cellRenderer.setClosedIcon(null);
        cellRenderer.setOpenIcon(null);
        tree.addMouseListener(new TreeClickHandler(this, tree));
        return tree;
    }

    /**
     * Recurses depth-first, but only children that have children of their own become tree nodes,
     * so leaf topics appear only in the HTML pages.
     */
    private DefaultMutableTreeNode createNode(String topicId) {
        DefaultMutableTreeNode node = new DefaultMutableTreeNode(new TopicNode(topicId, properties.getNodeTitle(topicId)));
        for (String id : properties.getChildren(topicId)) {
            if (properties.getChildCount(id) > 0) {
                node.add(createNode(id));
            }
        }
        return node;
    }

    /**
     * Every page shows the same `text` above its topic HTML. The caret moves to 0 so the scroll
     * pane opens at the top, and link handling is attached only when editing is allowed.
     */
    private JPanel createPage(String topicId) {
        JPanel panel = new JPanel(new BorderLayout());
        JTextArea textPane = new JTextArea(text);
        textPane.setLineWrap(true);
        textPane.setWrapStyleWord(true);
        textPane.setEditable(false);
        textPane.setBackground(PANEL_COLOR);
        panel.add(textPane, labels[5]);
        JEditorPane topic = new JEditorPane(labels[18], buildHtml(topicId));
        topic.setEditable(false);
        panel.add(new JScrollPane(topic), labels[30]);
        topic.setCaretPosition(0);
        if (!readOnly) {
            topic.addHyperlinkListener(new HyperlinkHandler(this, topic, topicId));
        }
        return panel;
    }

    /**
     * The heading size is derived from the font size, so a preference of 12 gives 24. The optional
     * description comes before one entry per child, and each entry's form is chosen by
     * `appendTopic`.
     */
    private String buildHtml(String topicId) {
        int fontSize = PreferenceStore2.getIntSetting();
        String fontFace = PreferenceStore2.getStringSetting();
        StringBuilder text = new StringBuilder();
        text.append(labels[29]);
        text.append(labels[27]);
        text.append(String.format(labels[20], properties.getName()));
        text.append(labels[4]);
        text.append(String.format(labels[13], fontSize, fontFace));
        text.append(String.format(labels[28], 2 * fontSize));
        text.append(labels[10]);
        text.append(labels[17]);
        text.append(labels[9]);
        text.append(labels[14]);
        text.append(labels[33]);
        text.append(labels[34]);
        text.append(labels[2]);
        String description = properties.getDescription(topicId);
        if (description != null) {
            text.append(labels[7]).append(description).append(labels[0]);
        }
        for (String id : properties.getChildren(topicId)) {
            boolean isAction = properties.isGroupHeading(id);
            String defaultValue = properties.getDefaultValue(id);
            appendTopic(text, id, isAction, defaultValue);
        }
        text.append(labels[11]);
        text.append(labels[36]);
        return text.toString();
    }

    /**
     * Picks one of four renderers. Group headings use `appendPrefixedLink` without a default value
     * or `appendAction` with one; other topics use `appendName` without a default value or
     * `appendDescription` with one.
     */
    private void appendTopic(StringBuilder text, String id, boolean isAction, String defaultValue) {
        if (isAction) {
            if (defaultValue == null) {
                appendPrefixedLink(text, id);
            } else {
                appendAction(text, id);
            }
        } else {
            if (defaultValue == null) {
                appendName(text, id);
            } else {
                appendDescription(text, id);
            }
        }
    }

    private void appendName(StringBuilder text, String id) {
        String label = properties.getNodeTitle(id);
        text.append(labels[7]);
        text.append(label);
        text.append(labels[0]);
    }

    /**
     * The prefix is chosen by the id's flag, and the link target is `labels[19]` followed by the
     * id.
     */
    private void appendPrefixedLink(StringBuilder text, String id) {
        String title = properties.getNodeTitle(id);
        StringBuilder prefixedTitle = new StringBuilder();
        if (settings.isFlagged(id)) {
            prefixedTitle.append(labels[32]);
        } else {
            prefixedTitle.append(labels[22]);
        }
        prefixedTitle.append(title);
        String link = formatLink(labels[19] + id, prefixedTitle.toString());
        text.append(labels[24]).append(link).append(labels[1]);
    }

    /**
     * Writes a title link, then a second line. An empty override is treated like a missing one, so
     * the default value is shown through `formatItem`; otherwise the override is shown as a link.
     */
    private void appendDescription(StringBuilder text, String id) {
        String title = properties.getNodeTitle(id);
        String defaultValue = properties.getDefaultValue(id);
        String link = formatLink(id, title);
        text.append(labels[7]).append(link).append(labels[0]);

        String override = settings.getValue(id);
        if (override == null || override.isEmpty()) {
            link = formatItem(id, defaultValue);
            text.append(labels[24]).append(link).append(labels[1]);
        } else {
            link = formatLink(id, override);
            text.append(labels[24]).append(link).append(labels[1]);
        }
    }

    /**
     * Shaped like `appendPrefixedLink`, but with a different target prefix and wrapper, and it
     * adds a value line built the same way as in `appendDescription`. Only the default-value
     * branch uses the `labels[26]`/`labels[21]` wrapper.
     */
    private void appendAction(StringBuilder text, String id) {
        String title = properties.getNodeTitle(id);
        StringBuilder prefixedTitle = new StringBuilder();
        if (settings.isFlagged(id)) {
            prefixedTitle.append(labels[8]);
        } else {
            prefixedTitle.append(labels[3]);
        }
        prefixedTitle.append(title);
        String link = formatLink(labels[35] + id, prefixedTitle.toString());
        text.append(labels[16]).append(link).append(labels[12]);

        String defaultValue = properties.getDefaultValue(id);
        String override = settings.getValue(id);
        if (override == null || override.isEmpty()) {
            link = formatItem(id, defaultValue);
            text.append(labels[26]).append(link).append(labels[21]);
        } else {
            link = formatLink(id, override);
            text.append(labels[24]).append(link).append(labels[1]);
        }
    }

    /**
     * Null or empty gives false, and a lowercase prefix match gives true. Otherwise
     * `Boolean.parseBoolean` is true only for "true" in any letter case.
     */
    public static boolean isEnabled(Map<String, String> map, String key) {
        String s = map.get(key);
        if (s == null || s.isEmpty()) {
            return false;
        }
        if (s.toLowerCase().startsWith(labels[23])) {
            return true;
        }
        return Boolean.parseBoolean(s);
    }

    private String formatLink(String topicId, String text) {
        return String.format(labels[25], topicId, text);
    }

    private String formatItem(String topicId, String value) {
        return String.format(labels[6], topicId, value);
    }

    private boolean isModified() {
        return false;
    }

    /**
     * Settings are saved before the callback runs, so the callback already sees the updated map.
     */
    private void closeWindow() {
        saveSettings();
        if (callback != null) {
            callback.onResult(0);
        }
        frame.dispose();
    }

    /**
     * Each id from either settings map is written as its display value. Ids whose display value is
     * null or empty are dropped, because the map was cleared first.
     */
    public void saveSettings() {
        values.clear();
        for (String id : settings.keys()) {
            String string = settings.getDisplayValue(id);
            if (string != null && string.length() > 0) {
                values.put(id, string);
            }
        }
    }

    /**
     * Leaves `values` as it was at construction, since `saveSettings` is not called.
     */
    private void cancel() {
        if (callback != null) {
            callback.onResult(1);
        }
        frame.dispose();
    }

    /**
     * True for a null or empty map, or when every value is null or empty.
     */
    public static boolean allEmpty(Map<String, String> values) {
        if (values == null || values.isEmpty()) {
            return true;
        }
        for (String val : values.values()) {
            if (val != null && val.length() > 0) {
                return false;
            }
        }
        return true;
    }

    private static final String[] labels = new String[37];

    static {
        int count = 0;
        String data = "";
        int dataLength = "".length();
        char chunkLength = 8;
        int pos = -1;
        int key = 64;
        boolean secondPart = false;
        // Each chunk is followed by the length of the next one; chars are XOR-ed with the key and a position mask.
        while (true) {
            if (data.isEmpty()) break;
            pos++;
            char[] chars = data.substring(pos, pos + chunkLength).toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 6;
                        break;
                    case 1:
                        mask = 102;
                        break;
                    case 2:
                        mask = 6;
                        break;
                    case 3:
                        mask = 126;
                        break;
                    case 4:
                        mask = 122;
                        break;
                    case 5:
                        mask = 28;
                        break;
                    default:
                        mask = 21;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (key ^ mask));
                index++;
            } while (index < chars.length);
            labels[count++] = new String(chars).intern();
            if ((pos += chunkLength) < dataLength) {
                chunkLength = data.charAt(pos);
            } else if (secondPart) {
                break;
            } else {
                data = "";
                dataLength = "".length();
                chunkLength = 2;
                pos = -1;
                key = 30;
                secondPart = true;
            }
        }
    }

    /**
     * These static accessors give helper classes in the package access to private fields and
     * methods without widening their visibility.
     */
    static JSplitPane getSplitPane(PropertyDialog pd) {
        return pd.splitPane;
    }

    static Map getPanels(PropertyDialog pd) {
        return pd.panels;
    }

    static void closeWindowOf(PropertyDialog pd) {
        pd.closeWindow();
    }

    static boolean isModifiedOf(PropertyDialog pd) {
        return pd.isModified();
    }

    static JFrame getFrame(PropertyDialog pd) {
        return pd.frame;
    }

    static String getTitle(PropertyDialog pd) {
        return pd.title;
    }

    static void cancelOf(PropertyDialog pd) {
        pd.cancel();
    }

    static PropertyMap getTopics(PropertyDialog pd) {
        return pd.properties;
    }

    static HelpSettings getSettings(PropertyDialog pd) {
        return pd.settings;
    }

    static String buildHtmlOf(PropertyDialog pd, String str) {
        return pd.buildHtml(str);
    }

    static String getText(PropertyDialog pd) {
        return pd.text;
    }

    static boolean isReadOnly(PropertyDialog pd) {
        return pd.readOnly;
    }

    static Color getPanelColor() {
        return PANEL_COLOR;
    }
}
