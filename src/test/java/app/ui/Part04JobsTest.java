/*
 * Opens part 04 windows through Launcher and drives them by clicking buttons on the Swing event
 * thread. Result callbacks, disposal, dirty flags and list contents are checked from the test
 * thread once invokeAndWait returns. Shared helpers find a component or an action's button by
 * class, open the main window or the item list, and pick the showing dialog that a window owns.
 * The test whose click opens a modal dialog clicks through invokeLater and polls, because
 * invokeAndWait would not return while the dialog is open. The CSV writer, record table and result
 * view are also tested directly against fixed text and rows.
 */
package app.ui;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.GraphicsEnvironment;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.awt.event.WindowEvent;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;
import org.junit.jupiter.api.Timeout.ThreadMode;
import org.junit.jupiter.api.io.TempDir;

/**
 * Part 04 jobs: the CSV writer, the font list loader, the reset of the type list, the list editor's ok, the item editor,
 * and the main window with no document (its options dialog, its closing); CSV and record table rules.
 */
class Part04JobsTest extends WindowTests {

    @Test
    void csvWriterWritesQuotedRowsToAFile(@TempDir Path dir) throws Exception {
        Path file = dir.resolve("rows.csv");
        // Closing the PrintWriter at the end of try-with-resources writes the file before it is
        // read back.
        try (PrintWriter out = new PrintWriter(file.toFile(), StandardCharsets.UTF_8.name())) {
            CsvWriter csv = new CsvWriter(out, Launcher.newSession(null));
            csv.writeString("a");
            csv.writeString("b,c");
            csv.writeInt(3);
            csv.flush();
        }
        // Strings are quoted, the comma inside 'b,c' stays within its quotes, the int is bare, and
        // every value, the last one too, is followed by a comma.
        assertEquals("\"a\",\"b,c\",3,", Files.readAllLines(file, StandardCharsets.UTF_8).get(0));
    }

    @Test
    @Timeout(value = 30, unit = TimeUnit.SECONDS)
    void stringTableLoaderLoadsTheFontFamilies() {
        // startLoading begins the work and awaitStrings waits for it; the result must equal the
        // font family names in the same order.
        StringTableLoader.startLoading();
        assertArrayEquals(GraphicsEnvironment.getLocalGraphicsEnvironment().getAvailableFontFamilyNames(),
                StringTableLoader.awaitStrings());
    }

    @Test
    @Timeout(value = 60, unit = TimeUnit.SECONDS)
    void applyActionResetsTheTypeListAndClosesIt() throws Exception {
        // -1 marks that the result callback has not run yet.
        AtomicInteger result = new AtomicInteger(-1);
        TreeListFrame[] window = new TreeListFrame[1];
        SwingUtilities.invokeAndWait(() -> window[0] = (TreeListFrame) Launcher.open("TreeListFrame",
                Launcher.newSession(screen()), result::set, screen()));
        JFrame frame = TreeListFrame.getFrame(window[0]);
        // The button is clicked on the event thread, and the checks below run only after the click
        // has been handled.
        SwingUtilities.invokeAndWait(button(frame, ApplyAction.class)::doClick);
        // Apply reports 1 and disposes the frame, which is why isDisplayable is false afterwards.
        assertEquals(1, result.get());
        assertFalse(frame.isDisplayable());
    }

    @Test
    @Timeout(value = 60, unit = TimeUnit.SECONDS)
    void listEditorOkStoresTheListAndCloses() throws Exception {
        AtomicInteger result = new AtomicInteger(-1);
        AppContext[] session = new AppContext[1];
        ListEditorFrame[] editor = new ListEditorFrame[1];
        SwingUtilities.invokeAndWait(() -> {
            session[0] = Launcher.newSession(screen());
            editor[0] = (ListEditorFrame) Launcher.open("ListEditorFrame", session[0], result::set, screen());
        });
        JFrame frame = ListEditorFrame.getFrame(editor[0]);
        // A fresh session starts clean; the button's action must store the list and mark the
        // session dirty.
        assertFalse(session[0].isDirty());
        SwingUtilities.invokeAndWait(button(frame, HelpAction3.class)::doClick);
        // This close reports 0, unlike the 1 that apply reports.
        assertEquals(0, result.get());
        assertFalse(frame.isDisplayable());
        assertTrue(session[0].isDirty());
    }

    @Test
    @Timeout(value = 60, unit = TimeUnit.SECONDS)
    void editItemDialogSavesTheNewItemIntoTheList() throws Exception {
        ItemListFrame list = openItemList();
        // ActionOne opens the item editor as a dialog owned by the list frame.
        SwingUtilities.invokeAndWait(button(ItemListFrame.getFrame(list), ActionOne.class)::doClick);
        JDialog dialog = showingDialog(ItemListFrame.getFrame(list));
        SwingUtilities.invokeAndWait(() -> {
            ((JTextField) find(dialog, JTextField.class)).setText("alpha");
            button(dialog, SaveAction.class).doClick();
        });
        assertFalse(dialog.isDisplayable());
        // Exactly one entry, a Tag named alpha, is added, and the list is marked modified.
        assertEquals(1, ItemListFrame.getModel(list).size());
        assertEquals("alpha", ((Tag) ItemListFrame.getModel(list).get(0)).getName());
        assertTrue(ItemListFrame.isModifiedOf(list));
    }

    @Test
    @Timeout(value = 60, unit = TimeUnit.SECONDS)
    void confirmActionClosesTheItemEditorWithoutAdding() throws Exception {
        ItemListFrame list = openItemList();
        SwingUtilities.invokeAndWait(button(ItemListFrame.getFrame(list), ActionOne.class)::doClick);
        JDialog dialog = showingDialog(ItemListFrame.getFrame(list));
        // The list frame is inactive while the editor dialog is open and becomes active again once
        // it closes.
        assertFalse(ItemListFrame.isActive(list));
        SwingUtilities.invokeAndWait(button(dialog, ConfirmAction.class)::doClick);
        assertFalse(dialog.isDisplayable());
        assertTrue(ItemListFrame.isActive(list));
        // Confirm closes the editor without adding anything to the list.
        assertEquals(0, ItemListFrame.getModel(list).size());
    }

    @Test
    void csvWriterEscapesQuotesAndGuardsLeadingDashes() {
        StringWriter text = new StringWriter();
        CsvWriter csv = new CsvWriter(new PrintWriter(text), Launcher.newSession(null));
        // The writes can be chained because each one returns the writer.
        csv.writeString("say \"hi\"").writeString("-1").writeString("-").writeString("").writeString(null);
        csv.writeDouble(0);
        csv.beginArray().writeKey("x\"y").writeKey("z").endObject();
        csv.flush();
        csv.writeInt(1).flush();
        // Traced field by field: inner quotes are doubled; '-1' gets a leading underscore while a
        // lone '-' does not; the empty string, null and the double 0 each give an empty field; the
        // two keys between beginArray and endObject join into one quoted field x""yz; each flush
        // ends a line, so the later writeInt lands on a second line as '1,'.
        assertArrayEquals(new String[] {"\"say \"\"hi\"\"\",\"_-1\",\"-\",,,,\"x\"\"yz\",", "1,"},
                text.toString().split("\\R"));
    }

    @Test
    void recordTableKeepsABlankRowAndTracksEdits() {
        NameValueList source = new NameValueList();
        source.addEntry("a", "b", "c");
        RecordTableModel model = new RecordTableModel(source, false);
        // With one source entry the model shows six rows and starts out not dirty.
        assertEquals(6, model.getRowCount());
        assertFalse(model.isDirty());
        model.setValueAt("n", 3, 0);
        model.setValueAt("note", 3, 2);
        // Filling row 3 brings the record count to four, and column 1 reads back 'n' as well
        // although only columns 0 and 2 were set.
        assertEquals(4, model.getRecords().size());
        assertEquals(Arrays.asList("n", "n", "note"),
                Arrays.asList(model.getValueAt(3, 0), model.getValueAt(3, 1), model.getValueAt(3, 2)));
        assertTrue(model.isDirty());
        // Edits stay in the model; the source still holds its single entry.
        assertEquals(1, source.size());
        // Filling rows 4 and 5 grows the table from six to seven rows, so a blank row stays after
        // the filled ones.
        for (int row = 4; row < 6; row++) {
            model.setValueAt("x" + row, row, 2);
        }
        assertEquals(7, model.getRowCount());
        // A read-only model over the same source: its cells are not editable, and setValueAt
        // leaves it not dirty.
        RecordTableModel readOnly = new RecordTableModel(source, true);
        assertFalse(readOnly.isCellEditable(0, 0));
        readOnly.setValueAt("q", 0, 2);
        assertFalse(readOnly.isDirty());
    }

    @Test
    @Timeout(value = 60, unit = TimeUnit.SECONDS, threadMode = ThreadMode.SEPARATE_THREAD)
    void splitPaneOptionsOfferTheFontFamiliesAndCancelCloses() throws Exception {
        // Loading of the font names starts before the window opens; the options combo must later
        // hold all of them.
        StringTableLoader.startLoading();
        SplitPane[] window = new SplitPane[1];
        SwingUtilities.invokeAndWait(() -> window[0] = openSplitPane());
        JFrame frame = SplitPane.getFrame(window[0]);
        AbstractButton options = button(frame.getContentPane(), OptionsAction.class);
        // Clicked through invokeLater, since the dialog is modal and the click would not return
        // while it is shown.
        SwingUtilities.invokeLater(options::doClick);
        JDialog dialog = null;
        // Polls every 100 ms until a showing dialog owned by the frame appears; the test's timeout
        // ends a run in which it never does.
        while (dialog == null) {
            Thread.sleep(100);
            dialog = (JDialog) Arrays.stream(frame.getOwnedWindows()).filter(w -> w instanceof JDialog && w.isShowing())
                    .findFirst().orElse(null);
        }
        assertTrue(dialog.isModal());
        JComboBox<?> fonts = (JComboBox<?>) find(dialog, JComboBox.class);
        assertEquals(GraphicsEnvironment.getLocalGraphicsEnvironment().getAvailableFontFamilyNames().length,
                fonts.getItemCount());
        JDialog shown = dialog;
        // Looks two levels under the content pane for the button whose text is the cancel message
        // and clicks it on the event thread.
        SwingUtilities.invokeAndWait(() -> Arrays.stream(shown.getContentPane().getComponents())
                .filter(c -> c instanceof Container).flatMap(c -> Arrays.stream(((Container) c).getComponents()))
                .filter(c -> c instanceof AbstractButton && Messages.get("cancel").equals(((AbstractButton) c).getText()))
                .forEach(c -> ((AbstractButton) c).doClick()));
        assertFalse(dialog.isDisplayable());
        // Cancel disposes only the dialog, and the main frame stays up.
        assertTrue(frame.isShowing());
    }

    @Test
    @Timeout(value = 60, unit = TimeUnit.SECONDS)
    void closingOneOfTwoEmptySplitPanesDisposesOnlyIt() throws Exception {
        SplitPane[] windows = new SplitPane[2];
        SwingUtilities.invokeAndWait(() -> {
            // Two windows are opened because closing the last window without a document ends the
            // program.
            windows[0] = openSplitPane();
            windows[1] = openSplitPane();
        });
        JFrame first = SplitPane.getFrame(windows[0]);
        // This window has no document.
        assertNull(SplitPane.getProject(windows[0]));
        // Sends the same closing event that the title bar's close button would send.
        SwingUtilities.invokeAndWait(() -> first.dispatchEvent(new WindowEvent(first, WindowEvent.WINDOW_CLOSING)));
        assertFalse(first.isDisplayable());
        assertTrue(SplitPane.getFrame(windows[1]).isShowing());
    }

    /** The main window as the start opens it: no document. Closing the last one of these ends the program. */
    private static SplitPane openSplitPane() {
        return (SplitPane) Launcher.open("SplitPane", Launcher.newSession(screen()), r -> { }, screen());
    }

    private static ItemListFrame openItemList() throws Exception {
        // Carries the window out of the event-thread lambda; its result callback is ignored.
        ItemListFrame[] list = new ItemListFrame[1];
        SwingUtilities.invokeAndWait(() -> list[0] = (ItemListFrame) Launcher.open("ItemListFrame",
                Launcher.newSession(screen()), r -> { }, screen()));
        return list[0];
    }

    private static JDialog showingDialog(Window owner) {
        // First showing JDialog owned by owner; orElseThrow fails the test with
        // NoSuchElementException when none is showing.
        return (JDialog) Arrays.stream(owner.getOwnedWindows()).filter(w -> w instanceof JDialog && w.isShowing())
                .findFirst().orElseThrow();
    }

    /** The first component that is of the type or is a button whose action is of the type. */
    private static Component find(Container root, Class<?> type) {
        for (Component c : root.getComponents()) {
            // A component matches by its own type or by its button's action; the search is depth
            // first, so the first match in component order wins.
            if (type.isInstance(c)
                    || c instanceof AbstractButton && type.isInstance(((AbstractButton) c).getAction())) {
                return c;
            }
            if (c instanceof Container) {
                Component found = find((Container) c, type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static AbstractButton button(Container root, Class<?> action) {
        // Called with action classes, so the match is the button that carries that action.
        return (AbstractButton) find(root, action);
    }

    @Test
    void levelOfASelectedRowLeavesOtherBranchesAndTheSelectionAlone() throws Exception {
        int[] rows = {-1};
        Object[] selected = {null};
        SwingUtilities.invokeAndWait(() -> {
            AppContext session = Launcher.newSession(screen());
            Report report = new Report(session, "report") {
                @Override
                public String toString() {
                    return "report";
                }
            };
            ResultView view = new ResultView(session, report, null, null, null, null, null);
            DefaultMutableTreeNode root = new DefaultMutableTreeNode("root");
            // Builds a root with branches a and b, each holding x1, which holds x11, three levels
            // below the root.
            for (String top : new String[] {"a", "b"}) {
                DefaultMutableTreeNode child = new DefaultMutableTreeNode(top + "1");
                child.add(new DefaultMutableTreeNode(top + "11"));
                DefaultMutableTreeNode node = new DefaultMutableTreeNode(top);
                node.add(child);
                root.add(node);
            }
            JTree tree = view.getTree();
            tree.setModel(new DefaultTreeModel(root));
            // With the root shown, level 2 leaves the rows root, a, a1, b, b1, so row 4 is b1.
            view.setLevel(2, null);
            tree.setSelectionRow(4);
            // Six rows after level 3, one more than before, means only the selected b1 opened to
            // show b11 while a1 stayed closed, and b1 is still selected.
            view.setLevel(3, null);
            rows[0] = tree.getRowCount();
            selected[0] = tree.getSelectionPath().getLastPathComponent();
        });
        assertEquals(6, rows[0]);
        assertEquals("b1", selected[0].toString());
    }

    @Test
    @Timeout(value = 60, unit = TimeUnit.SECONDS)
    void shiftClickFromAnUncheckedRowLeavesTheRowsItReachesUnchecked() throws Exception {
        AppContext session = Launcher.newSession(screen());
        Node4[] rows = {new NodeSource(session), new NodeSource(session)};
        boolean[] checked = {true};
        SwingUtilities.invokeAndWait(() -> {
            ResultPanel panel = new ResultPanel(null, session, new FilteredPortfolio(session, rows, null), null);
            RowSelectionHandler handler = new RowSelectionHandler(panel);
            JTable table = ResultPanel.tableOf(panel);
            // Each click is a row and a modifier mask: two plain presses on row 0, then a press on
            // row 1 with Shift held.
            for (int[] click : new int[][] {{0, 0}, {0, 0}, {1, InputEvent.SHIFT_DOWN_MASK}}) {
                Rectangle cell = table.getCellRect(click[0], 0, false);
                // The point lies one pixel inside column 0 of that row, so it hits that cell.
                handler.mousePressed(new MouseEvent(table, MouseEvent.MOUSE_PRESSED, 0, click[1], cell.x + 1,
                        cell.y + 1, 1, false));
            }
            // Row 1 must end unchecked after the shift press that started from row 0.
            checked[0] = ResultPanel.modelOf(panel).isRowSelected(1);
            // The panel is disposed before the event-thread task ends.
            panel.dispose();
        });
        assertFalse(checked[0]);
    }
}
