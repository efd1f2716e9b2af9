/*
 * Tests for reading a secret from standard input, dialog and popup behaviour, the project table
 * model, the entry form, the list window and model synchronization. Console tests replace
 * System.in with a byte stream and restore it in finally. Dialog tests start a one-shot Swing
 * Timer before the blocking show call so it can close the dialog. The synchronization test adds a
 * node to the static node tree and removes it again in finally, so later tests do not see it.
 */
package app.ui;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Window;
import java.awt.event.WindowEvent;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JTextField;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.Timer;
import javax.swing.tree.DefaultMutableTreeNode;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout.ThreadMode;
import org.junit.jupiter.api.Timeout;

/** Part 08 jobs: the console secret reader, the scroll dialog and the level menu item. */
@Timeout(value = 60, unit = TimeUnit.SECONDS, threadMode = ThreadMode.SEPARATE_THREAD)
class Part08JobsTest extends WindowTests {

    @Test
    void consoleReaderReadsTheSecretLine() {
        // System.in is global, so the real stream is kept here and restored even if the assertion
        // fails.
        InputStream in = System.in;
        try {
            System.setIn(new ByteArrayInputStream("s3cret\n".getBytes(StandardCharsets.UTF_8)));
            // The secret comes back as a char array holding the line without its newline.
            assertArrayEquals("s3cret".toCharArray(), new ConsoleReader().readSecret());
        } finally {
            System.setIn(in);
        }
    }

    @Test
    void scrollDialogShowsAndClosingItCancels() throws Exception {
        int[] result = {0};
        boolean[] shown = {false};
        SwingUtilities.invokeAndWait(() -> {
            // Modal showDialog blocks, so this one-shot timer closes every showing dialog after
            // 300 ms and records whether its title is "pick". Each dialog overwrites the flag, so
            // the last one decides.
            Timer close = new Timer(300, e -> Arrays.stream(Window.getWindows())
                    .filter(w -> w instanceof JDialog && w.isShowing()).forEach(w -> {
                        shown[0] = "pick".equals(((JDialog) w).getTitle());
                        w.dispatchEvent(new WindowEvent(w, WindowEvent.WINDOW_CLOSING));
                    }));
            close.setRepeats(false);
            close.start();
            // Closing the window instead of choosing makes showDialog return -1.
            result[0] = new ScrollDialog("pick", new JLabel("x"), screen()).showDialog();
        });
        assertTrue(shown[0]);
        assertEquals(-1, result[0]);
    }

    @Test
    void levelMenuItemSetsTheSelectorsMode() throws Exception {
        AppContext session = Launcher.newSession(screen());
        SwingUtilities.invokeAndWait(() -> {
            ModeSelector selector = new ModeSelector(session, true, false);
            JPopupMenu popup = ModeSelector.getPopup(selector);
            // The popup's last component is taken to be a JMenuItem. Clicking it selects it and
            // changes the mode, so that item's mode differs from the one the selector starts in.
            JMenuItem last = (JMenuItem) popup.getComponent(popup.getComponentCount() - 1);
            Verdict before = selector.getMode();
            last.doClick();
            assertTrue(last.isSelected());
            assertNotEquals(before, selector.getMode());
        });
    }

    @Test
    void consoleReaderGivesNullAtEndOfInputAndAnEmptySecretForAnEmptyLine() {
        InputStream in = System.in;
        try {
            // An empty stream gives null, while a single newline gives an empty array. This lets
            // callers tell end of input apart from a blank entry.
            System.setIn(new ByteArrayInputStream(new byte[0]));
            assertNull(new ConsoleReader().readSecret());
            System.setIn(new ByteArrayInputStream("\n".getBytes(StandardCharsets.UTF_8)));
            assertArrayEquals(new char[0], new ConsoleReader().readSecret());
        } finally {
            System.setIn(in);
        }
    }

    @Test
    void projectTableModelFollowsTheTreeRowsAndOnlyColumnOneSetsTheEnvironment() throws Exception {
        AppContext session = Launcher.newSession(screen());
        // The root's user object is the session itself, with one child holding 5.
        DefaultMutableTreeNode root = new DefaultMutableTreeNode(session);
        root.add(new DefaultMutableTreeNode(5));
        SwingUtilities.invokeAndWait(() -> {
            JTree tree = new JTree(root);
            tree.collapseRow(0);
            ProjectTableModel model = new ProjectTableModel(session, tree);
            // The row count follows the tree's visible rows at each call: 1 while the root is
            // collapsed and 2 once it is expanded.
            assertEquals(1, model.getRowCount());
            tree.expandRow(0);
            assertEquals(2, model.getRowCount());
            // Column 1 reports itself not editable, yet setValueAt on column 1 is what sets the
            // environment below.
            assertFalse(model.isCellEditable(0, 1));
            assertEquals("", model.getValueAt(0, 1));
            assertEquals("", model.getValueAt(1, 0));
            // Cells with no value give an empty string, and so do rows past the end, such as row
            // 9.
            assertEquals("", model.getValueAt(9, 0));
            // A file set in column 0 leaves the session's environment descriptor null.
            model.setValueAt(new File("env.xml"), 0, 0);
            assertNull(session.getEnvironmentDescriptor());
            model.setValueAt(new File("env.xml"), 0, 1);
            // After the file is set in column 1, the cell shows the file's name.
            assertEquals("env.xml", model.getValueAt(0, 1));
        });
    }

    @Test
    void entryFormShowsNameNoteAndPathFieldsWhoseTextTheGettersGive() throws Exception {
        AppContext session = Launcher.newSession(screen());
        SwingUtilities.invokeAndWait(() -> {
            EntryForm form = new EntryForm(session);
            List<JTextField> fields = all(form.getFormPanel(), JTextField.class, new ArrayList<>());
            // Each field gets "t" plus its index. The getters return t0, t1 and t2, so the fields
            // appear in the order name, note, path.
            fields.forEach(f -> f.setText("t" + fields.indexOf(f)));
            assertEquals(List.of("t0", "t1", "t2"), List.of(form.getName(), form.getNote(), form.getPath()));
        });
    }

    @Test
    void listWindowOpensWhenTheCurrentGroupIsTheOnlyOne() throws Exception {
        SwingUtilities.invokeAndWait(() -> {
            AppContext session = Launcher.newSession(screen());
            // A single record is added to the command binder, so the current group is the only
            // one.
            session.getCommandBinder().add(new Record(session));
            Report report = new Report(session, "report") {
                @Override
                public String toString() {
                    return "report";
                }
            };
            ListOwner window = new ListOwner(session, report, null, "list", screen());
            // showDialog returns at once here, since the assertion runs on the same event thread
            // right after it.
            window.showDialog();
            assertTrue(ListOwner.getFrame(window).isShowing());
        });
    }

    @Test
    void synchronizingKeepsTheGrantWhenTheOtherModelHasNoPlacement() {
        AppContext mine = Launcher.newSession(null);
        AppContext other = Launcher.newSession(null);
        Record myLevel = new Record(mine);
        Record otherLevel = new Record(other);
        other.getCommandBinder().add(otherLevel);
        GroupNode myRoot = mine.getNodeRegistry().getRoot();
        GroupNode otherRoot = other.getNodeRegistry().getRoot();
        NodeIndex nodeLinks = new NodeIndex(mine);
        // The indexes pair this session's root and level with the other session's, so the
        // synchronizer can match them. The other model gives the option no placement.
        nodeLinks.addChild(myRoot, otherRoot);
        RecordIndex recordLinks = new RecordIndex(mine);
        recordLinks.addChild(myLevel, otherLevel);
        Node2 option = new Node2("synced option");
        // The grant is set on this session's model before synchronizing.
        mine.getModelStore().setGrant(myRoot, myLevel, option, Verdict.L3);
        // The option goes into the static node tree, which both sessions share. The finally block
        // removes it and clears the caches so later tests start without it.
        Registry.getNodeTree().addNode(option);
        try {
            SyncSettings settings = new SyncSettings() {
                // Every setting is off, and validate always passes, so apply runs without asking
                // anything.
                public boolean validate(javax.swing.JFrame owner, boolean ask) { return true; }
                public boolean isTracking() { return false; }
                public boolean copyValues() { return false; }
                public boolean clearFlags() { return false; }
                public boolean copyTags() { return false; }
                public boolean describeChanges() { return false; }
                public void release() { }
            };
            new ModelSynchronizer(mine, other, null, nodeLinks, recordLinks, settings).apply();
        } finally {
            Registry.getNodeTree().getNodes().remove(option);
            Registry.getNodeTree().invalidateCaches();
        }
        // The other model has no placement for the option, so synchronizing keeps the L3 grant.
        assertEquals(Verdict.L3, mine.getModelStore().getGrant(myRoot, myLevel, option));
    }
}
