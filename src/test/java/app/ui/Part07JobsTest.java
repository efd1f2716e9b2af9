/*
 * Tests for commands in the project window, the unit browser, the group window's find popup and
 * the main frame, plus model checks for key pairs, the apply action's undo history and rate
 * allocation. Most tests open a window with Launcher.open and a no-op callback, then do all their
 * work and assertions inside one invokeAndWait block on the event thread. Buttons are found by the
 * type of their Action, and menu items by walking the menu bar. The last test builds its model
 * objects by hand and overrides cell methods to fix the inputs.
 */
package app.ui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.StringSelection;
import java.awt.event.ActionEvent;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.TimeUnit;

import javax.swing.AbstractButton;
import javax.swing.Action;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout.ThreadMode;
import org.junit.jupiter.api.Timeout;

/** Part 07 jobs: the project window's copy command, the unit browser's print command, a tree's find field. */
@Timeout(value = 60, unit = TimeUnit.SECONDS, threadMode = ThreadMode.SEPARATE_THREAD)
class Part07JobsTest extends WindowTests {

    @Test
    void projectWindowRefreshActionCopiesTheSelectedRow() throws Exception {
        Clipboard clipboard = Toolkit.getDefaultToolkit().getSystemClipboard();
        String[] copied = {null};
        int[] columns = {0};
        Object[] first = {null};
        SwingUtilities.invokeAndWait(() -> {
            ProjectWindow window = (ProjectWindow) Launcher.open("ProjectWindow", Launcher.newSession(screen()),
                    r -> { }, screen());
            JTable table = ProjectWindow.getTable(window);
            // Everything is selected, and getValueAt(0, 0) needs at least one row, so the test
            // expects the new project's table to have one.
            table.selectAll();
            columns[0] = table.getColumnCount();
            first[0] = table.getValueAt(0, 0);
            // A known value is put on the clipboard so a command that copies nothing fails the
            // split checks below.
            clipboard.setContents(new StringSelection("nothing copied"), null);
            JMenuItem refresh = null;
            JMenuBar bar = ProjectWindow.getFrame(window).getJMenuBar();
            // Walks every item of every menu. JMenu.getItem gives null for entries that are not
            // menu items, such as separators, so those are skipped. If several items match, the
            // last one is kept.
            for (int i = 0; i < bar.getMenuCount(); i++) {
                JMenu menu = bar.getMenu(i);
                for (int j = 0; j < menu.getItemCount(); j++) {
                    if (menu.getItem(j) != null && menu.getItem(j).getAction() instanceof RefreshAction) {
                        refresh = menu.getItem(j);
                    }
                }
            }
            assertNotNull(refresh, "no RefreshAction in the menus");
            refresh.doClick();
            try {
                // The clipboard is read inside the event-thread block, and its checked exception
                // is rethrown unchecked.
                copied[0] = (String) clipboard.getData(DataFlavor.stringFlavor);
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        });
        // The limit of -1 keeps trailing empty strings, so empty cells at the end of the row still
        // count toward the column total.
        String[] cells = copied[0].split("\t", -1);
        assertEquals(columns[0], cells.length, copied[0]);
        assertEquals(String.valueOf(first[0]), cells[0]);
    }

    @Test
    void keyPairRefusesEmptyKeysAndMatchesBothIgnoringCase() {
        // of gives null if the key or the value is null or empty.
        assertNull(KeyPair.of(null, "v"));
        assertNull(KeyPair.of("", "v"));
        assertNull(KeyPair.of("p", null));
        assertNull(KeyPair.of("p", ""));
        KeyPair pair = KeyPair.of("Name", "Value");
        // matches compares both the key and the value ignoring case, and fails if either one
        // differs.
        assertTrue(pair.matches("NAME", "value"));
        assertFalse(pair.matches("Name", "Other"));
        assertFalse(pair.matches("Other", "Value"));
    }

    @Test
    void printActionWithOnlyTheEmptyRootCheckedAsksForNoFile() throws Exception {
        SwingUtilities.invokeAndWait(() -> {
            BrowserFrame2 browser = (BrowserFrame2) Launcher.open("BrowserFrame2", Launcher.newSession(screen()),
                    r -> { }, screen());
            JTable table = BrowserFrame2.getTable(browser);
            Rectangle cell = table.getCellRect(0, 0, true);
            // A single MOUSE_PRESSED at 2 pixels inside cell (0, 0) is enough to check the root's
            // box: the next line expects TRUE without any release or click event.
            table.dispatchEvent(new MouseEvent(table, MouseEvent.MOUSE_PRESSED, System.currentTimeMillis(), 0,
                    cell.x + 2, cell.y + 2, 1, false, MouseEvent.BUTTON1));
            assertEquals(Boolean.TRUE, table.getValueAt(0, 0));
            // Comparing showing() before and after the click checks that print, with only the
            // empty root checked, does not open a file prompt.
            long before = showing();
            AbstractButton print = all(BrowserFrame2.getFrame(browser).getContentPane(), AbstractButton.class,
                    new ArrayList<>()).stream().filter(b -> b.getAction() instanceof PrintAction3).findFirst().orElseThrow();
            print.doClick();
            assertEquals(before, showing());
            // The root stays checked after printing.
            assertEquals(Boolean.TRUE, table.getValueAt(0, 0));
        });
    }

    @Test
    void findFieldEnterKeepsTheTrimmedTextForTheNextFind() throws Exception {
        SwingUtilities.invokeAndWait(() -> {
            Launcher.open("GroupAssignmentWindow", Launcher.newSession(screen()), r -> { }, screen());
            JFrame frame = (JFrame) Arrays.stream(Window.getWindows())
                    .filter(w -> w instanceof JFrame && w.isShowing()).findFirst().orElseThrow();
            JComponent panel = all(frame.getContentPane(), JComponent.class, new ArrayList<>()).stream()
                    .filter(c -> c.getActionMap().get("findInTree") != null).findFirst().orElseThrow();
            Action find = panel.getActionMap().get("findInTree");
            find.actionPerformed(new ActionEvent(panel, ActionEvent.ACTION_PERFORMED, "find"));
            JDialog popup = (JDialog) Arrays.stream(Window.getWindows())
                    .filter(w -> w instanceof JDialog && w.isShowing()).findFirst().orElseThrow();
            JTextField field = all(popup.getContentPane(), JTextField.class, new ArrayList<>()).get(0);
            // The popup starts with an empty field the first time it opens.
            assertEquals("", field.getText());
            field.setText("  no such node  ");
            field.postActionEvent();
            // The "close" command hides the popup; entering text before that does not hide it.
            field.getActionMap().get("findInTree").actionPerformed(new ActionEvent(field, ActionEvent.ACTION_PERFORMED, "close"));
            assertFalse(popup.isShowing());
            find.actionPerformed(new ActionEvent(panel, ActionEvent.ACTION_PERFORMED, "find"));
            // Opening the popup again shows the trimmed text from the last search, so the trimmed
            // text is kept between openings.
            assertEquals("no such node", field.getText());
        });
    }

    @Test
    void browserRefreshOnAnEmptyDocumentRebuildsTheTree() throws Exception {
        SwingUtilities.invokeAndWait(() -> {
            BrowserFrame2 browser = (BrowserFrame2) Launcher.open("BrowserFrame2", Launcher.newSession(screen()),
                    r -> { }, screen());
            RowSelectTree before = BrowserFrame2.getTree(browser);
            all(BrowserFrame2.getFrame(browser).getContentPane(), AbstractButton.class, new ArrayList<>()).stream()
                    .filter(b -> b.getAction() instanceof RefreshAction7).findFirst().orElseThrow().doClick();
            // Refresh replaces the tree component itself, so callers must read getTree again after
            // a refresh instead of keeping the old reference.
            assertNotSame(before, BrowserFrame2.getTree(browser));
        });
    }

    @Test
    void browserRefreshKeepsUnitOnlyNodesCollapsedByLevel() throws Exception {
        SwingUtilities.invokeAndWait(() -> {
            AppContext session = Launcher.newSession(screen());
            BrowserFrame2 browser = (BrowserFrame2) Launcher.open("BrowserFrame2", session, r -> { }, screen());
            all(BrowserFrame2.getFrame(browser).getContentPane(), AbstractButton.class, new ArrayList<>()).stream()
                    .filter(b -> b.getAction() instanceof RefreshAction7).findFirst().orElseThrow().doClick();
            RowSelectTree tree = BrowserFrame2.getTree(browser);
            DefaultMutableTreeNode root = new DefaultMutableTreeNode("root");
            DefaultMutableTreeNode item = new DefaultMutableTreeNode("item");
            root.add(item);
            item.add(new DefaultMutableTreeNode(new UnitInstance(Item2.create(session), new Chapter("unit"))));
            // After the refresh, the test sets its own model: a root, one item, and under the item
            // only a unit instance node.
            tree.setModel(new DefaultTreeModel(root));
            TreePath path = new TreePath(item.getPath());
            tree.expandPath(path);
            // After expandRows with 5 and these arguments, the item path that was just expanded is
            // collapsed, because the only child under that item is a unit instance.
            tree.expandRows(5, null, false);
            assertFalse(tree.isExpanded(path));
        });
    }

    @Test
    void mainFrame2OpensOnANewProjectWithoutRecords() throws Exception {
        SwingUtilities.invokeAndWait(() -> {
            MainFrame2 frame = (MainFrame2) Launcher.open("MainFrame2", Launcher.newSession(screen()), r -> { },
                    screen());
            assertTrue(MainFrame2.frameOf(frame).isShowing());
        });
    }

    @Test
    void projectWindowApplyingTheValuesSkipsACellOfAnExcludedGroup() throws Exception {
        SwingUtilities.invokeAndWait(() -> {
            AppContext session = Launcher.newSession(screen());
            ProjectWindow window = (ProjectWindow) Launcher.open("ProjectWindow", session, r -> { }, screen());
            Asset excluded = new Asset("excluded") {
                @Override
                public String toString() {
                    return "excluded";
                }
            };
            excluded.setExcluded(true);
            // The only selected cell uses an asset marked excluded.
            ProjectWindow.getSelection(window).add(new TreeItem(new CellState(Item2.create(session), excluded)));
            new NewAction(window).actionPerformed(null);
            // Applying the values skips the excluded cell and records nothing, so there is nothing
            // to undo.
            assertFalse(ProjectWindow.getCommandQueue(window).canUndo());
        });
    }

    @Test
    void rateAllocationOfAFormulaCellTakesTheFormulasRateForEachRecord() {
        AppContext session = Launcher.newSession(null);
        Record record = new Record(session);
        record.setDepth(0);
        // The record, at depth 0, is added to the command binder, which the allocation presumably
        // reads its records from.
        session.getCommandBinder().add(record);
        ClassNode type = new ClassNode("type", "type", Registry.getTypeRegistry());
        // The type is given a fresh descriptor before the formula is created from it.
        type.setInfo(new EnvironmentDescriptor());
        PathNode formula = PathNode.create(type, new Item(Category2.PHYS, session, "item", "item"));
        // The cell is overridden to return the formula and a zero value, so the allocation's
        // inputs are fixed.
        CellState cell = new CellState(Item2.create(session), null) {
            @Override
            public PathNode getFormula() {
                return formula;
            }

            @Override
            public CellValue getValue(Column column) {
                return new CellValue(NumberValue.zero());
            }
        };
        // The rate is set to 0.5.
        cell.setRate(ScaleFactor.of(0.5));
        RateAllocation allocation = new RateAllocation(cell, new Column("key", "key", 0));
        // The expected figure is the formula's own estimate for the record, called with -1 as its
        // first argument.
        assertEquals(formula.estimate(-1, record), allocation.getCostFor(record).getValue());
    }
}
