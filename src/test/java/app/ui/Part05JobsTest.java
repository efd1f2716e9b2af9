/*
 * Tests for several Swing components and several non-visual helpers. Window tests build components
 * on the event thread inside invokeAndWait, pass what they observe out through AtomicReference
 * holders, and assert on the test thread once the call returns. The other tests call tokenizers,
 * stores and table models directly. Each test makes its own session with Launcher.newSession:
 * windowed tests pass screen() from WindowTests, and the rest pass null. The class-level Timeout
 * runs each test on a separate thread and fails it after 60 seconds, so a dialog that nothing
 * closes ends the test instead of hanging the run.
 */
package app.ui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Window;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.LocalDate;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.Timer;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout.ThreadMode;
import org.junit.jupiter.api.Timeout;
import org.junit.jupiter.api.io.TempDir;

/** Part 05: the schedule editor, the find field, the mode popup, the configuration loader, the null check, the tag chooser;
 * rule tests of the line tokenizer, the name store's backup and the dated entry table. */
@Timeout(value = 60, unit = TimeUnit.SECONDS, threadMode = ThreadMode.SEPARATE_THREAD)
class Part05JobsTest extends WindowTests {

    @Test
    void scheduleEditorWindowOpensOnARecord() throws Exception {
        // A lambda cannot assign a local variable, so the showing state read on the event thread
        // is carried out in this holder.
        AtomicReference<Boolean> showing = new AtomicReference<>();
        SwingUtilities.invokeAndWait(() -> {
            // The result callback does nothing, and nothing here calls setVisible, so the
            // assertion expects the window to show itself during construction.
            ScheduleEditorWindow window = new ScheduleEditorWindow(r -> { },
                    new DateRecord(Launcher.newSession(screen())), "t", screen());
            showing.set(ScheduleEditorWindow.getFrame(window).isShowing());
        });
        assertTrue(showing.get());
    }

    @Test
    void findFieldSelectsTheMatchingEntry() throws Exception {
        AtomicReference<JList<String>> made = new AtomicReference<>();
        SwingUtilities.invokeAndWait(() -> {
            JList<String> list = new JList<>(new String[] {"alpha", "beta"});
            made.set(list);
            // getField exposes the panel's text field so the test can type into it and fire it
            // like the user would.
            JTextField field = FilterPanel.getField(new FilterPanel(new JPanel(), list, "t", null));
            // The padded text " bet " still selects index 1 ("beta"), so the search trims its
            // input and matches on part of an entry, not on the whole entry text.
            field.setText(" bet ");
            // postActionEvent runs the field's action listeners, which is what pressing Enter
            // does.
            field.postActionEvent();
        });
        // The selection is read after invokeAndWait returns, so the search that ran on the event
        // thread has already finished.
        assertEquals(1, made.get().getSelectedIndex());
    }

    @Test
    void modeButtonShowsItsPopup() throws Exception {
        AtomicReference<Boolean> visible = new AtomicReference<>();
        SwingUtilities.invokeAndWait(() -> {
            // The Runnable cannot throw the checked ConnectionException, so the exception is
            // rethrown unchecked and invokeAndWait reports it as the failure.
            try {
                ModeSelector selector = new ModeSelector(Launcher.newSession(screen()), true, false);
                // The selector is placed in a visible frame first, because a popup menu can only
                // be shown against a component that is on screen.
                JFrame frame = new JFrame();
                frame.add(selector);
                frame.pack();
                frame.setVisible(true);
                // The action gets a null event, so it must not read its argument.
                new ShowPopupMenuAction(selector).actionPerformed(null);
                visible.set(ModeSelector.getPopup(selector).isVisible());
            } catch (ConnectionException e) {
                throw new IllegalStateException(e);
            }
        });
        assertTrue(visible.get());
    }

    @Test
    void configLoaderKeepsTheConfigurationRoot(@TempDir Path dir) throws Exception {
        Path file = dir.resolve("config.xml");
        Files.writeString(file, "<config><settings>Text</settings></config>");
        ConfigLoader.loadFile(file.toFile());
        // getRoot is called statically after loadFile, so the loader keeps what it parsed in
        // static state that later callers read.
        assertEquals("Text", ConfigLoader.getRoot().getText());
    }

    @Test
    void tagChooserReturnsTheConfirmedSelection() throws Exception {
        AtomicReference<SelectionDialog2> dialog = new AtomicReference<>();
        SwingUtilities.invokeAndWait(() -> {
            // The dialog is modal, so this one-shot timer must be started before the constructor
            // shows it. After 200 ms the timer finds the showing JDialog and sets OK on the
            // JOptionPane in its content pane, which closes the dialog and lets the constructor
            // return.
            Timer ok = new Timer(200, e -> Arrays.stream(Window.getWindows())
                    .filter(w -> w instanceof JDialog && w.isShowing()).findFirst()
                    .ifPresent(w -> ((JOptionPane) ((JDialog) w).getContentPane().getComponent(0))
                            .setValue(JOptionPane.OK_OPTION)));
            // Without this the timer would fire again every 200 ms and press OK on any later
            // dialog.
            ok.setRepeats(false);
            ok.start();
            // The dialog starts from an empty set and is confirmed with no change, so the test
            // expects confirmed, an empty selection and no change reported.
            dialog.set(new SelectionDialog2("t", Launcher.newSession(screen()), new HashSet<>(), true, screen()));
        });
        assertTrue(dialog.get().isConfirmed());
        assertTrue(dialog.get().getSelected().isEmpty());
        assertFalse(dialog.get().isChanged());
    }

    @Test
    void lineTokenizerSplitsTokensAndFields() {
        // Both the space and the semicolon end a token: "alpha beta;gamma" gives three tokens, and
        // the fourth call gives null.
        LineTokenizer tokens = new LineTokenizer("alpha beta;gamma");
        assertEquals(List.of("alpha", "beta", "gamma"),
                List.of(tokens.nextToken(), tokens.nextToken(), tokens.nextToken()));
        assertNull(tokens.nextToken());
        // nextField reads up to the first delimiter it is given and trims the result. " a -> b =>
        // c; d" gives "a" before "->", then "b" before "=>". The call with "d" stops at the
        // semicolon and gives "c".
        LineTokenizer fields = new LineTokenizer(" a -> b => c; d");
        assertEquals("a", fields.nextField("=>", "->"));
        assertEquals("b", fields.nextField("=>"));
        assertEquals("c", fields.nextField("d"));
        // A semicolon ends the field even when the given delimiter never appears. With neither a
        // delimiter nor a semicolon, as in "a", nextField gives null.
        assertEquals("a", new LineTokenizer("a;b").nextField("->"));
        assertNull(new LineTokenizer("a").nextField("->"));
    }

    @Test
    void nameStoreRestoresItsBackup() throws Exception {
        AppContext session = Launcher.newSession(null);
        NameSetStore store = session.getOutliner();
        Item2 type = Item2.createEmpty(session);
        // The values are added out of order, and the list expected below is sorted. The blank name
        // and the null type add nothing.
        store.add(type, "b");
        store.add(type, "a");
        store.add(type, " ");
        store.add(null, "x");
        assertEquals(List.of("a", "b"), List.copyOf(store.getValues(type)));
        // The backup is a snapshot: adding "c" and removing "a" afterwards does not change it, so
        // restoreBackup brings back exactly a and b.
        store.saveBackup();
        store.add(type, "c");
        store.removeFromAll("a");
        assertEquals(List.of("b", "c"), List.copyOf(store.getValues(type)));
        store.restoreBackup();
        assertEquals(List.of("a", "b"), List.copyOf(store.getValues(type)));
    }

    @Test
    void entryTableSortsByLatestDateAndRemovesRows() throws Exception {
        AppContext session = Launcher.newSession(null);
        // The row order below depends on each record's latest date, not its first: early's latest
        // is 2024, middle's is 2021 and late's is 2023. Sorting ascending gives middle, late,
        // early.
        DateRecord early = dated(session, 2020, 2024);
        DateRecord middle = dated(session, 2021);
        DateRecord late = dated(session, 2023, 2019);
        EntryTableModel model = new EntryTableModel(session);
        model.sortByColumn(EntryTableModel.datesColumn);
        assertEquals(List.of(middle, late, early), List.of(model.getEntryAt(0), model.getEntryAt(1), model.getEntryAt(2)));
        // A row past the end gives null instead of throwing.
        assertNull(model.getEntryAt(3));
        assertTrue(model.isCellEditable(0, EntryTableModel.checkColumn));
        assertFalse(model.isCellEditable(0, EntryTableModel.datesColumn));
        // Removing rows 0 and 2 (middle and early) leaves late as row 0. It also takes those two
        // records out of the session's render queue, which is where the model gets its rows.
        model.removeRows(new int[] {0, 2});
        assertSame(late, model.getEntryAt(0));
        assertEquals(List.of(late), session.getRenderQueue().getItems());
    }

    /**
     * Gives the record January 1 of each listed year, then adds it to the render queue so a model
     * built afterwards lists it.
     */
    private static DateRecord dated(AppContext session, int... years) throws ConnectionException {
        DateRecord entry = new DateRecord(session);
        for (int year : years) {
            entry.getDates().add(LocalDate.of(year, 1, 1));
        }
        session.getRenderQueue().addItem(entry);
        return entry;
    }

    @Test
    void ruleFileWithoutAHeaderLineIsAppliedWithoutRemovingALine(@TempDir Path dir) throws Exception {
        // The file holds only a newline, so it has no header line. The test passes as long as
        // applyEntries does not throw.
        Path file = Files.writeString(dir.resolve("rules.txt"), "\n");
        new RuleFileParser(new EnvironmentDescriptor(), file.toFile()).applyEntries();
    }

    @Test
    void selectionTreeSelectsAClickedLeafAssetAndABranchWithItsSelfLeafThenDeselectsTheBranch() throws Exception {
        SwingUtilities.invokeAndWait(() -> {
            SelectionTree2 tree = new SelectionTree2(Launcher.newSession(screen()), new HashSet<>());
            Asset branch = named("branch");
            Asset child = named("child");
            Asset leaf = named("leaf");
            branch.addChild(child);
            DefaultMutableTreeNode branchNode = new DefaultMutableTreeNode(branch);
            // The branch node's first child holds the branch asset itself (its self leaf), and its
            // second child holds the asset added as its child.
            branchNode.add(new DefaultMutableTreeNode(branch));
            branchNode.add(new DefaultMutableTreeNode(child));
            DefaultMutableTreeNode leafNode = new DefaultMutableTreeNode(leaf);
            DefaultMutableTreeNode root = (DefaultMutableTreeNode) tree.getModel().getRoot();
            root.add(branchNode);
            root.add(leafNode);
            tree.setSelectionPath(new TreePath(leafNode.getPath()));
            // Selecting the leaf and then the branch leaves all three assets selected. Each
            // selection therefore adds to the set instead of replacing it, and selecting the
            // branch also brings in its child.
            tree.setSelectionPath(new TreePath(branchNode.getPath()));
            assertEquals(Set.of(leaf, branch, child), tree.getSelected());
            tree.setSelectionPath(new TreePath(leafNode.getPath()));
            // Selecting the same two paths again removes them, so the selection toggles and the
            // set ends up empty.
            tree.setSelectionPath(new TreePath(branchNode.getPath()));
            assertEquals(Set.of(), tree.getSelected());
        });
    }

    private static Asset named(String name) {
        // The anonymous subclass overrides toString so each asset is shown by the name it was
        // given.
        return new Asset(name) {
            @Override
            public String toString() {
                return name;
            }
        };
    }
}
