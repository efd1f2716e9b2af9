/*
 * Shows a form for the settings of one connection (name, URL, host, port, database, user,
 * password, options) inside a ConfirmDialog, and writes the confirmed values back. Fields are
 * filled from the given ConnectionBuilder, or from stored preferences where the builder's value is
 * empty. On confirmation, buildSettings saves the text values to PreferenceStore2, puts the
 * password into a static in-memory cache keyed by host, port and user, and writes every value into
 * the same builder. Every label, key and preset comes from one static string table built once in
 * the static initializer. Static helpers map a dialect string to a normalized name, a schema
 * collection or a name mapping by testing lowercase prefixes in a fixed order.
 */
package app.ui;

import java.awt.GraphicsConfiguration;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JPasswordField;
import javax.swing.JTextField;

/**
 * Serves as both the form panel and the listener for the preset menu items, so a chosen preset can
 * write straight into this panel's fields; each instance edits the one builder it was built with.
 */
public class ConnectionDialog extends FormPanel implements ActionListener {
    /**
     * Each preset is a String array: element 0 is the menu item text and the action command it is
     * matched by, element 1 goes to the name field and element 2 to the host field.
     */
    private static final List<String[]> presets;
    private final JTextField nameField;
    private final JTextField urlField;
    private final JTextField hostField;
    private final JTextField portField;
    private final JTextField databaseField;
    private final JTextField userField;
    private final JPasswordField passwordField;
    private final JTextField optionsField;
    /**
     * The builder passed to the constructor; buildSettings writes into this same instance and
     * returns it rather than a new one.
     */
    private final ConnectionBuilder settings;
    /**
     * Static, so one cache is shared by every dialog in the JVM; keys come from passwordKey() and
     * values are the char arrays returned by the password field.
     */
    private static final Map<String, char[]> passwordCache;
    /**
     * Read only by fixed index throughout the class, so each index must keep its meaning when
     * entries change.
     */
    private static final String[] strings;

    static {
        // Decodes the packed string table chunk by chunk; each chunk is preceded by its length
        final String[] decoded = new String[129];
        int count = 0;
        String packed = "";
        int packedLength = packed.length();
        // The first chunk's length is set here (the char '\n', 10); every later length is read
        // from the packed text itself.
        int chunkLength = '\n';
        // Starts at -1 because it is incremented before each substring, so the first chunk starts
        // at 0; afterwards the increment skips the length char that position points at.
        int position = -1;
        int key = 42;
        boolean lastBlock = false;
        while (true) {
            if (packed.isEmpty()) break;
            position++;
            final char[] chars = packed.substring(position, position + chunkLength).toCharArray();
            int index = 0;
            do {
                int mask;
                // The mask cycles with period 7 over the char's index within its chunk, so chars 0
                // and 7 of a chunk use the same mask.
                switch (index % 7) {
                    case 0: {
                        mask = 89;
                        break;
                    }
                    case 1: {
                        mask = 62;
                        break;
                    }
                    case 2: {
                        mask = 118;
                        break;
                    }
                    case 3: {
                        mask = 58;
                        break;
                    }
                    case 4: {
                        mask = 11;
                        break;
                    }
                    case 5: {
                        mask = 8;
                        break;
                    }
                    default: {
                        mask = 70;
                        break;
                    }
                }
                // Each char is XORed with key ^ mask; XOR with the same value undoes itself, so
                // the same step both packs and unpacks.
                chars[index] = (char)(chars[index] ^ (key ^ mask));
                ++index;
            } while (index < chars.length);
            // Interning makes equal table entries share one String instance.
            decoded[count++] = new String(chars).intern();
            // Trace: a chunk of length 10 at position 0 covers chars 0 to 9, position becomes 10,
            // the char at 10 gives the next length, and the ++ at the loop top moves to 11 where
            // that chunk starts.
            position += chunkLength;
            if (position < packedLength) {
                chunkLength = packed.charAt(position);
                continue;
            }
            // lastBlock limits decoding to exactly two packed strings: when the first runs out,
            // the second is set up with its own first length and key; when the second runs out,
            // the loop ends.
            if (lastBlock) {
                break;
            }
            packed = "";
            packedLength = packed.length();
            chunkLength = '\u0016';
            position = -1;
            key = 2;
            lastBlock = true;
        }
        // Assigned only after decoding, because the preset arrays below read entries from this
        // table.
        strings = decoded;
        // Presets are added in menu order; createMenuBar walks this list in insertion order.
        presets = new ArrayList<String[]>();
        ConnectionDialog.presets.add(new String[] { ConnectionDialog.strings[13], ConnectionDialog.strings[108], ConnectionDialog.strings[116], ConnectionDialog.strings[126] });
        ConnectionDialog.presets.add(new String[] { ConnectionDialog.strings[32], ConnectionDialog.strings[69], ConnectionDialog.strings[94], ConnectionDialog.strings[29] });
        ConnectionDialog.presets.add(new String[] { ConnectionDialog.strings[20], ConnectionDialog.strings[85], ConnectionDialog.strings[96], ConnectionDialog.strings[23] });
        ConnectionDialog.presets.add(new String[] { ConnectionDialog.strings[86], ConnectionDialog.strings[127], ConnectionDialog.strings[31] });
        ConnectionDialog.presets.add(new String[] { ConnectionDialog.strings[30], ConnectionDialog.strings[88], ConnectionDialog.strings[84] });
        ConnectionDialog.presets.add(new String[] { ConnectionDialog.strings[38], ConnectionDialog.strings[50], ConnectionDialog.strings[99] });
        ConnectionDialog.presets.add(new String[] { ConnectionDialog.strings[0], ConnectionDialog.strings[61], ConnectionDialog.strings[60] });
        ConnectionDialog.presets.add(new String[] { ConnectionDialog.strings[56], ConnectionDialog.strings[102], ConnectionDialog.strings[107] });
        ConnectionDialog.presets.add(new String[] { ConnectionDialog.strings[81], ConnectionDialog.strings[71], ConnectionDialog.strings[51] });
        ConnectionDialog.presets.add(new String[] { ConnectionDialog.strings[87], ConnectionDialog.strings[113], ConnectionDialog.strings[45] });
        ConnectionDialog.presets.add(new String[] { ConnectionDialog.strings[15], ConnectionDialog.strings[12], ConnectionDialog.strings[59] });
        ConnectionDialog.presets.add(new String[] { ConnectionDialog.strings[63], ConnectionDialog.strings[79], ConnectionDialog.strings[82], ConnectionDialog.strings[75] });
        ConnectionDialog.presets.add(new String[] { ConnectionDialog.strings[49], ConnectionDialog.strings[104], ConnectionDialog.strings[8] });
        ConnectionDialog.presets.add(new String[] { ConnectionDialog.strings[128], ConnectionDialog.strings[53], ConnectionDialog.strings[124] });
        ConnectionDialog.presets.add(new String[] { ConnectionDialog.strings[21], ConnectionDialog.strings[9], ConnectionDialog.strings[78] });
        ConnectionDialog.presets.add(new String[] { ConnectionDialog.strings[36], ConnectionDialog.strings[1], ConnectionDialog.strings[17] });
        // Starts empty on class load and is filled only by buildSettings.
        passwordCache = new HashMap<String, char[]>();
    }

    /**
     * Builds the panel, wraps it in a ConfirmDialog with title s on a frame for the given graphics
     * configuration, and reads the confirmation state once setVisible returns. A cancel is
     * reported by throwing ConnectionException, while confirmed input missing a name, URL or host
     * gives null from buildSettings, so callers must handle both.
     */
    static ConnectionBuilder showConnectionDialog(final ConnectionBuilder connectionBuilder, final String s, final GraphicsConfiguration graphicsConfiguration) throws ConnectionException {
        final ConnectionDialog connectionDialog = new ConnectionDialog(connectionBuilder);
        final ConfirmDialog confirmDialog = new ConfirmDialog(Messages.frameFor(graphicsConfiguration), s);
        try {
            // Only a builder with an empty name, that is a new connection, gets the preset and
            // action menus.
            if (connectionBuilder.getName().isEmpty()) {
                confirmDialog.setJMenuBar(createMenuBar(connectionDialog));
            }
            confirmDialog.setContentPane(connectionDialog);
            // Packing first gives the dialog its final size, which positionWindow can then use.
            confirmDialog.pack();
            WindowUtils.positionWindow(confirmDialog);
            confirmDialog.setVisible(true);
            if (!confirmDialog.isConfirmed()) {
                throw new ConnectionException();
            }
        }
        catch (final ConnectionException ex) {
            throw ex;
        }
        // Runs only after confirmation; its result may be null, as noted for buildSettings.
        return connectionDialog.buildSettings();
    }

    /**
     * With a non-null context, every preset becomes an item in the first menu, and Reset and Help
     * go into a second menu; with a null context, the loop stops at the first preset without
     * adding it, and Reset and Help go into the first menu.
     */
    private static JMenuBar createMenuBar(final ConnectionDialog connectionDialog) {
        final JMenuBar menuBar = new JMenuBar();
        final String context = BatchStatement.getContext();
        JMenu menu = new JMenu(Messages.localize(ConnectionDialog.strings[58]));
        menuBar.add(menu);
        final Iterator<String[]> iterator = ConnectionDialog.presets.iterator();
        while (true) {
            if (iterator.hasNext()) {
                final String[] preset = iterator.next();
                if (context == null) {
                    break;
                }
                menu.add(createMenuItem(preset[0], connectionDialog));
                continue;
            }
            menu = new JMenu(Messages.localize(ConnectionDialog.strings[118]));
            break;
        }
        menuBar.add(menu);
        menu.add(new JMenuItem(new ResetAction(connectionDialog)));
        menu.add(new JMenuItem(new HelpAction(connectionDialog)));
        return menuBar;
    }

    /**
     * A JMenuItem built from text uses that text as its action command by default, which is what
     * actionPerformed compares against preset[0].
     */
    private static JMenuItem createMenuItem(final String text, final ConnectionDialog connectionDialog) {
        final JMenuItem menuItem = new JMenuItem(text);
        menuItem.addActionListener(connectionDialog);
        return menuItem;
    }

    /**
     * For name, URL, host, port and database, a non-empty builder value always wins; for an empty
     * one the stored preference, with its default, is shown, but with a null context the field is
     * set back to the builder's empty value.
     */
    private ConnectionDialog(final ConnectionBuilder settings) {
        this.nameField = new JTextField(50);
        this.urlField = new JTextField(50);
        this.hostField = new JTextField(50);
        this.portField = new JTextField();
        this.databaseField = new JTextField();
        this.userField = new JTextField();
        final String context = BatchStatement.getContext();
        this.passwordField = new JPasswordField();
        this.optionsField = new JTextField();
        this.settings = settings;
        // Captured before any field is set; it chooses the row layout below.
        final boolean isNew = settings.getName().isEmpty();
        if (settings.getName().isEmpty()) {
            this.nameField.setText(PreferenceStore2.getString(ConnectionDialog.strings[24], ConnectionDialog.strings[27]));
            if (context == null) {
                this.nameField.setText(settings.getName());
            }
        }
        else {
            this.nameField.setText(settings.getName());
        }
        if (settings.getUrl().isEmpty()) {
            this.urlField.setText(PreferenceStore2.getString(ConnectionDialog.strings[114], ""));
            if (context == null) {
                this.urlField.setText(settings.getUrl());
            }
        }
        else {
            this.urlField.setText(settings.getUrl());
        }
        if (settings.getHost().isEmpty()) {
            this.hostField.setText(PreferenceStore2.getString(ConnectionDialog.strings[7], ConnectionDialog.strings[43]));
            if (context == null) {
                this.hostField.setText(settings.getHost());
            }
        }
        else {
            this.hostField.setText(settings.getHost());
        }
        if (settings.getPort().isEmpty()) {
            this.portField.setText(PreferenceStore2.getString(ConnectionDialog.strings[33], ConnectionDialog.strings[76]));
            if (context == null) {
                this.portField.setText(settings.getPort());
            }
        }
        else {
            this.portField.setText(settings.getPort());
        }
        if (settings.getDatabase().isEmpty()) {
            // The database default, used when no preference is stored, is Edition.editionCode().
            this.databaseField.setText(PreferenceStore2.getString(ConnectionDialog.strings[54], Edition.editionCode()));
            if (context == null) {
                this.databaseField.setText(settings.getDatabase());
            }
        }
        else {
            this.databaseField.setText(settings.getDatabase());
        }
        // User and options come only from the builder, with no preference fallback.
        this.userField.setText(settings.getUser());
        final char[] storedPassword = settings.getPassword();
        // Must run after host, port and user are set, because passwordKey() reads those three
        // fields. A non-null builder password is shown and, with a context, ends the block;
        // otherwise the cached password for the key, if any and not empty, replaces it.
        Label_0651: {
            if (storedPassword != null) {
                this.passwordField.setText(String.valueOf(storedPassword));
                if (context != null) {
                    break Label_0651;
                }
            }
            final char[] array = ConnectionDialog.passwordCache.get(this.passwordKey());
            if (array != null && array.length > 0) {
                this.passwordField.setText(String.valueOf(array));
            }
        }
        this.optionsField.setText(settings.getOptions());
        this.urlField.addMouseListener(new FieldMouseListener(this, null));
        // For a new connection, name, URL and host are editable rows (plus a read-only summary row
        // when the context is null); for an existing one, only a read-only label with the
        // builder's toString replaces them. Those three fields still hold the builder's values
        // there, so buildSettings' required-field checks still see them.
        if (isNew) {
            this.addRow(Messages.localize(ConnectionDialog.strings[97]), this.nameField);
            this.addRow(ConnectionDialog.strings[89], this.urlField);
            this.addRow(ConnectionDialog.strings[44], this.hostField);
            if (context == null) {
                final JLabel text = new JLabel();
                text.setText(settings.toString());
                this.addRow(ConnectionDialog.strings[68], text);
            }
        }
        else {
            final JLabel text2 = new JLabel();
            text2.setText(settings.toString());
            this.addRow(ConnectionDialog.strings[68], text2);
        }
        // These five rows are added in every case, after the name, URL and host part.
        this.addRow(ConnectionDialog.strings[37], this.portField);
        this.addRow(ConnectionDialog.strings[110], this.databaseField);
        this.addRow(Messages.localize(ConnectionDialog.strings[117]), this.userField);
        this.addRow(Messages.localize(ConnectionDialog.strings[93]), this.passwordField);
        this.addRow(Messages.localize(ConnectionDialog.strings[2]), this.optionsField);
        this.passwordField.requestFocus();
    }

    /**
     * Both tests go through normalizeDialect, so any input that matches the same prefix counts,
     * regardless of case or trailing text.
     */
    static boolean isDefaultDialect(final String s) {
        return ConnectionDialog.strings[77].equals(normalizeDialect(s));
    }

    static boolean isOtherDialect(final String s) {
        return ConnectionDialog.strings[13].equals(normalizeDialect(s));
    }

    /**
     * Built from the current text of host, port and user, so a password saved by buildSettings is
     * found by a later dialog showing the same three values; name and database are not part of the
     * key, so connections that differ only in those share one cached password.
     */
    private String passwordKey() {
        return String.format(ConnectionDialog.strings[119], this.hostField.getText(), this.portField.getText(), this.userField.getText());
    }

    /**
     * Returns "" for null or empty input; otherwise lowercases the input and returns the result
     * for the first prefix that matches. Order matters: if one prefix begins another, the one
     * tested first always wins. Input matching no prefix is logged as an error and gives "".
     */
    static String normalizeDialect(final String s) {
        if (s == null || s.isEmpty()) {
            return "";
        }
        final String lowerCase = s.toLowerCase();
        // startsWithIgnoreCase lowercases only the prefix; the comparison ignores case because
        // lowerCase was lowercased just above.
        if (startsWithIgnoreCase(lowerCase, ConnectionDialog.strings[92])) {
            return ConnectionDialog.strings[106];
        }
        if (startsWithIgnoreCase(lowerCase, ConnectionDialog.strings[16])) {
            return ConnectionDialog.strings[32];
        }
        if (startsWithIgnoreCase(lowerCase, ConnectionDialog.strings[70])) {
            return ConnectionDialog.strings[111];
        }
        if (startsWithIgnoreCase(lowerCase, ConnectionDialog.strings[100])) {
            return ConnectionDialog.strings[80];
        }
        if (startsWithIgnoreCase(lowerCase, ConnectionDialog.strings[109])) {
            return ConnectionDialog.strings[62];
        }
        if (startsWithIgnoreCase(lowerCase, ConnectionDialog.strings[74])) {
            return ConnectionDialog.strings[90];
        }
        if (startsWithIgnoreCase(lowerCase, ConnectionDialog.strings[34])) {
            return ConnectionDialog.strings[65];
        }
        if (startsWithIgnoreCase(lowerCase, ConnectionDialog.strings[64])) {
            return ConnectionDialog.strings[39];
        }
        if (startsWithIgnoreCase(lowerCase, ConnectionDialog.strings[73])) {
            return ConnectionDialog.strings[67];
        }
        if (startsWithIgnoreCase(lowerCase, ConnectionDialog.strings[121])) {
            return ConnectionDialog.strings[122];
        }
        if (startsWithIgnoreCase(lowerCase, ConnectionDialog.strings[3])) {
            return ConnectionDialog.strings[83];
        }
        if (startsWithIgnoreCase(lowerCase, ConnectionDialog.strings[101])) {
            return ConnectionDialog.strings[14];
        }
        if (startsWithIgnoreCase(lowerCase, ConnectionDialog.strings[22])) {
            return ConnectionDialog.strings[123];
        }
        if (startsWithIgnoreCase(lowerCase, ConnectionDialog.strings[18])) {
            return ConnectionDialog.strings[40];
        }
        if (startsWithIgnoreCase(lowerCase, ConnectionDialog.strings[95])) {
            return ConnectionDialog.strings[112];
        }
        if (startsWithIgnoreCase(lowerCase, ConnectionDialog.strings[120])) {
            return ConnectionDialog.strings[6];
        }
        AppLogger.logLocalized(LogLevel.ERROR, ConnectionDialog.strings[66] + lowerCase);
        return "";
    }

    /**
     * Uses the same first-match prefix chain as getDialectProperties, with the same prefixes in
     * the same order; several prefixes share one schema set. Null, empty or unmatched input gives
     * Collections.emptySet(), which cannot be modified, and unmatched input is also logged.
     */
    static Collection<String> getDialectSchemas(final String s) {
        if (s == null || s.isEmpty()) {
            return Collections.emptySet();
        }
        final String lowercase = s.toLowerCase();
        if (startsWithIgnoreCase(lowercase, ConnectionDialog.strings[35])) {
            return SchemaSets.getPrimarySchemas();
        }
        if (startsWithIgnoreCase(lowercase, ConnectionDialog.strings[48])) {
            return SchemaSets.getPrimarySchemas();
        }
        if (startsWithIgnoreCase(lowercase, ConnectionDialog.strings[105])) {
            return SchemaSets.getSecondarySchemas();
        }
        if (startsWithIgnoreCase(lowercase, ConnectionDialog.strings[11])) {
            return SchemaSets.getTertiarySchemas();
        }
        if (startsWithIgnoreCase(lowercase, ConnectionDialog.strings[115])) {
            return SchemaSets.getTertiarySchemas();
        }
        if (startsWithIgnoreCase(lowercase, ConnectionDialog.strings[91])) {
            return SchemaSets.getQuaternarySchemas();
        }
        if (startsWithIgnoreCase(lowercase, ConnectionDialog.strings[103])) {
            return SchemaSets.getJoinSchemas();
        }
        if (startsWithIgnoreCase(lowercase, ConnectionDialog.strings[72])) {
            return SchemaSets.getQuinarySchemas();
        }
        if (startsWithIgnoreCase(lowercase, ConnectionDialog.strings[28])) {
            return SchemaSets.getSenarySchemas();
        }
        if (startsWithIgnoreCase(lowercase, ConnectionDialog.strings[47])) {
            return SchemaSets.getHostSchemas();
        }
        if (startsWithIgnoreCase(lowercase, ConnectionDialog.strings[4])) {
            return SchemaSets.getHostSchemas();
        }
        if (startsWithIgnoreCase(lowercase, ConnectionDialog.strings[25])) {
            return SchemaSets.getIndexSchemas();
        }
        if (startsWithIgnoreCase(lowercase, ConnectionDialog.strings[42])) {
            return SchemaSets.getKeySchemas();
        }
        if (startsWithIgnoreCase(lowercase, ConnectionDialog.strings[57])) {
            return SchemaSets.getKeySchemas();
        }
        if (startsWithIgnoreCase(lowercase, ConnectionDialog.strings[19])) {
            return SchemaSets.getLabelSchemas();
        }
        if (startsWithIgnoreCase(lowercase, ConnectionDialog.strings[52])) {
            return SchemaSets.getLabelSchemas();
        }
        AppLogger.logLocalized(LogLevel.ERROR, ConnectionDialog.strings[26] + lowercase);
        return Collections.emptySet();
    }

    /**
     * Keep this chain in step with getDialectSchemas so that a dialect picks the matching pair;
     * the two differ on the first prefix, which gives the fallback mapping here but the primary
     * schemas there. Null, empty or unmatched input gives an empty map that cannot be modified.
     */
    static Map<String, String> getDialectProperties(final String s) {
        if (s == null || s.isEmpty()) {
            return Collections.emptyMap();
        }
        final String lowercase = s.toLowerCase();
        if (startsWithIgnoreCase(lowercase, ConnectionDialog.strings[35])) {
            return NameMappings.getFallbackMapping();
        }
        if (startsWithIgnoreCase(lowercase, ConnectionDialog.strings[48])) {
            return NameMappings.getPrimaryMapping();
        }
        if (startsWithIgnoreCase(lowercase, ConnectionDialog.strings[105])) {
            return NameMappings.getSecondaryMapping();
        }
        if (startsWithIgnoreCase(lowercase, ConnectionDialog.strings[11])) {
            return NameMappings.getTertiaryMapping();
        }
        if (startsWithIgnoreCase(lowercase, ConnectionDialog.strings[115])) {
            return NameMappings.getTertiaryMapping();
        }
        if (startsWithIgnoreCase(lowercase, ConnectionDialog.strings[91])) {
            return NameMappings.getQuaternaryMapping();
        }
        if (startsWithIgnoreCase(lowercase, ConnectionDialog.strings[103])) {
            return NameMappings.getJoinMapping();
        }
        if (startsWithIgnoreCase(lowercase, ConnectionDialog.strings[72])) {
            return NameMappings.getQuinaryMapping();
        }
        if (startsWithIgnoreCase(lowercase, ConnectionDialog.strings[28])) {
            return NameMappings.getSenaryMapping();
        }
        if (startsWithIgnoreCase(lowercase, ConnectionDialog.strings[47])) {
            return NameMappings.getHostMapping();
        }
        if (startsWithIgnoreCase(lowercase, ConnectionDialog.strings[4])) {
            return NameMappings.getHostMapping();
        }
        if (startsWithIgnoreCase(lowercase, ConnectionDialog.strings[25])) {
            return NameMappings.getIndexMapping();
        }
        if (startsWithIgnoreCase(lowercase, ConnectionDialog.strings[42])) {
            return NameMappings.getKeyMapping();
        }
        if (startsWithIgnoreCase(lowercase, ConnectionDialog.strings[57])) {
            return NameMappings.getKeyMapping();
        }
        if (startsWithIgnoreCase(lowercase, ConnectionDialog.strings[19])) {
            return NameMappings.getLabelMapping();
        }
        if (startsWithIgnoreCase(lowercase, ConnectionDialog.strings[52])) {
            return NameMappings.getLabelMapping();
        }
        AppLogger.logLocalized(LogLevel.ERROR, ConnectionDialog.strings[26] + lowercase);
        return Collections.emptyMap();
    }

    /**
     * Lowercases only the prefix, so it ignores case only when s is already lowercase, as every
     * caller here ensures; a null s fails with NullPointerException, which callers avoid by
     * checking first.
     */
    private static boolean startsWithIgnoreCase(final String s, final String prefix) {
        return s.startsWith(prefix.toLowerCase());
    }

    /**
     * Returns null, and saves nothing, when name, URL or host is null or empty. Otherwise it saves
     * the seven text values to preferences, caches the password only in memory, then writes all
     * eight values into the builder and returns that same builder.
     */
    public ConnectionBuilder buildSettings() {
        final String text = this.nameField.getText();
        if (text == null || text.isEmpty()) {
            return null;
        }
        final String text2 = this.urlField.getText();
        if (text2 == null || text2.isEmpty()) {
            return null;
        }
        final String text3 = this.hostField.getText();
        if (text3 == null || text3.isEmpty()) {
            return null;
        }
        final String text4 = this.portField.getText();
        final String text5 = this.databaseField.getText();
        final String text6 = this.userField.getText();
        final String text7 = this.optionsField.getText();
        PreferenceStore2.putString(ConnectionDialog.strings[98], text);
        PreferenceStore2.putString(ConnectionDialog.strings[5], text2);
        PreferenceStore2.putString(ConnectionDialog.strings[46], text3);
        PreferenceStore2.putString(ConnectionDialog.strings[125], text4);
        PreferenceStore2.putString(ConnectionDialog.strings[41], text5);
        PreferenceStore2.putString(ConnectionDialog.strings[10], text6);
        PreferenceStore2.putString(ConnectionDialog.strings[55], text7);
        // The array from this single getPassword call goes both to the cache and to the builder;
        // the password is never written to preferences.
        final char[] password = this.passwordField.getPassword();
        // The key is built from the host, port and user just read, so the constructor of a later
        // dialog finds this entry when it shows the same values.
        ConnectionDialog.passwordCache.put(this.passwordKey(), password);
        this.settings.setName(text);
        this.settings.setUrl(text2);
        this.settings.setHost(text3);
        this.settings.setPort(text4);
        this.settings.setDatabase(text5);
        this.settings.setUser(text6);
        this.settings.setPassword(password);
        this.settings.setOptions(text7);
        return this.settings;
    }

    /**
     * Matches the command against each preset's label and copies its name and host; URL, port and
     * the other fields are left unchanged. With a null context, only the first preset is compared
     * before returning.
     */
    @Override
    public void actionPerformed(final ActionEvent actionEvent) {
        final String context = BatchStatement.getContext();
        final String actionCommand = actionEvent.getActionCommand();
        for (final String[] array : ConnectionDialog.presets) {
            if (array[0].equals(actionCommand)) {
                this.nameField.setText(array[1]);
                this.hostField.setText(array[2]);
            }
            if (context == null) {
                return;
            }
        }
    }

    /**
     * Static accessors give other code in the package access to the private fields; there are
     * seven, one for each text field, and none for the password field.
     */
    static JTextField getUrlField(final ConnectionDialog connectionDialog) {
        return connectionDialog.urlField;
    }

    static JTextField getNameField(final ConnectionDialog connectionDialog) {
        return connectionDialog.nameField;
    }

    static JTextField getHostField(final ConnectionDialog connectionDialog) {
        return connectionDialog.hostField;
    }

    static JTextField getPortField(final ConnectionDialog connectionDialog) {
        return connectionDialog.portField;
    }

    static JTextField getDatabaseField(final ConnectionDialog connectionDialog) {
        return connectionDialog.databaseField;
    }

    static JTextField getUserField(final ConnectionDialog connectionDialog) {
        return connectionDialog.userField;
    }

    static JTextField getOptionsField(final ConnectionDialog connectionDialog) {
        return connectionDialog.optionsField;
    }
}
