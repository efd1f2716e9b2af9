/*
 * Exercises part 03 Swing widgets and the sorting, filtering and rule helpers in isolation. Window
 * pieces are built and driven inside invokeAndWait, with results gathered into lists or references
 * that the test thread checks after the call returns. Two tests use the same static ParallelSorter
 * int buffer. One test adds a report to the global Registry and removes it again in a finally
 * block.
 */
package app.ui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Part 03 jobs that run with the hidden string tables empty (the level field's action, the config parser), then rules they rest on. */
class Part03JobsTest {

    @Test
    void levelFieldAppliesANumberAndRestoresTheLevelOnOtherInput() throws Exception {
        // Values read on the event thread are carried out in this reference and list and checked
        // after invokeAndWait returns.
        AtomicReference<String> after = new AtomicReference<>();
        List<Integer> levels = new ArrayList<>();
        SwingUtilities.invokeAndWait(() -> {
            FillerBox box = new FillerBox(1, 1);
            JTextField field = FillerBox.getField(box);
            // Surrounding spaces are trimmed, so ' 4 ' sets the value to 4.
            field.setText(" 4 ");
            // postActionEvent fires the field's action listeners at once, as pressing Enter would.
            field.postActionEvent();
            levels.add(box.getValue());
            // Text that is not a number leaves the value at 4, and the field text is put back to
            // '4'.
            field.setText("x");
            field.postActionEvent();
            levels.add(box.getValue());
            after.set(field.getText());
        });
        assertEquals(List.of(4, 4), levels);
        assertEquals("4", after.get());
    }

    @Test
    void configParserHandsEachElementToItsFilterAndDropsRefusedOnes(@TempDir Path dir) throws Exception {
        Path file = dir.resolve("part.xml");
        Files.writeString(file, "<?xml version=\"1.0\"?>\n<root a=\"1 &amp; 2\">\n <item name=\"x\"/>\n"
                + " <item name=\"y\">text</item>\n <other/>\n</root>\n");
        List<String> seen = new ArrayList<>();
        ConfigLoader3 loader = new ConfigLoader3();
        // seen.add always returns true, so the filter accepts a node exactly when its name is not
        // 'x'; each item's name is recorded before the verdict.
        loader.register("item", node -> seen.add(node.getAttribute("name", "?")) && !"x".equals(seen.get(seen.size() - 1)));
        XmlNode root = loader.load(file.toFile());
        assertEquals(List.of("x", "y"), seen);
        // The entity &amp; in the attribute comes back decoded.
        assertEquals("1 & 2", root.getAttribute("a", ""));
        // The refused item x is gone from the children, while other, which has no filter of its
        // own, is kept.
        assertEquals("[<item name=\"y\">text</item>, <other/>]", root.getChildren().toString());
    }

    @Test
    void parallelSorterMovesRowsWithTheirKeysStablyWithinTheCount() {
        // ensureIntBuffer returns an array of at least the asked length and hands back the same
        // array when it is already big enough.
        int[] keys = ParallelSorter.ensureIntBuffer(6);
        assertSame(keys, ParallelSorter.ensureIntBuffer(4));
        System.arraycopy(new int[] {3, 1, 2, 1, 0, -5}, 0, keys, 0, 6);
        List<String> rows = new ArrayList<>(List.of("c", "a1", "b", "a2"));
        // Only the first count keys, here 4, are sorted, and each row moves with its key; the
        // equal keys 1 keep a1 before a2.
        ParallelSorter.sortIntsAscendingWithList(rows.size(), keys, rows);
        assertEquals(List.of("a1", "a2", "b", "c"), rows);
        // Entries past the count, 0 and -5, stay where they were.
        assertEquals(List.of(1, 1, 2, 3, 0, -5), List.of(keys[0], keys[1], keys[2], keys[3], keys[4], keys[5]));
        double[] values = {0.5, 2.0, 1.0, 2.0};
        List<String> byValue = new ArrayList<>(List.of("half", "two1", "one", "two2"));
        // Here the rows come out from largest to smallest value, 2.0, 2.0, 1.0, 0.5, with the tied
        // two1 and two2 kept in their first order.
        ParallelSorter.sortDoublesAscendingWithList(byValue.size(), values, byValue);
        assertEquals(List.of("two1", "two2", "one", "half"), byValue);
    }

    @Test
    void filteredTreeNodeShowsOnlyItsVisibleChildren() {
        FilteredTreeNode root = new FilteredTreeNode("root");
        FilteredTreeNode shown = new FilteredTreeNode("shown");
        FilteredTreeNode hidden = new FilteredTreeNode("hidden");
        FilteredTreeNode last = new FilteredTreeNode("last");
        root.add(hidden);
        root.add(shown);
        root.add(new DefaultMutableTreeNode("plain"));
        root.add(last);
        // Hiding happens after the children were added, and the model must see it on its next
        // count.
        hidden.setVisible(false);
        DefaultTreeModel model = new DefaultTreeModel(root);
        // Of four children only hidden is left out; the plain DefaultMutableTreeNode counts as
        // visible.
        assertEquals(3, model.getChildCount(root));
        assertEquals(List.of(shown, "plain", last), List.of(model.getChild(root, 0),
                ((DefaultMutableTreeNode) model.getChild(root, 1)).getUserObject(), model.getChild(root, 2)));
        // Indices run over visible children only, so index 3 is past the end even though four
        // children were added.
        assertThrows(ArrayIndexOutOfBoundsException.class, () -> root.getChildAt(3));
        // A node without children reports a count of 0.
        assertEquals(0, model.getChildCount(shown));
    }

    @Test
    void tablePanelsLeaveOutTheSelectedRowsWhenAskedForTheOthers() throws Exception {
        AppContext session = Launcher.newSession(null);
        Node4[] nodes = {new NodeSource(session), new NodeSource(session), new NodeSource(session)};
        List<List<Node4>> expected = new ArrayList<>();
        List<List<Node4>> collected = new ArrayList<>();
        SwingUtilities.invokeAndWait(() -> {
            AlternateRecordTablePanel alternate = new AlternateRecordTablePanel(
                    new PositionGrouper(session, null, new FilteredPortfolio(session, nodes, null)));
            RecordTablePanel plain = new RecordTablePanel(
                    new PositionGrouper(session, null, new FilteredPortfolio(session, nodes, null)));
            // Only the middle row is selected in both tables.
            AlternateRecordTablePanel.getTable(alternate).setRowSelectionInterval(1, 1);
            RecordTablePanel.getTable(plain).setRowSelectionInterval(1, 1);
            for (BasePanel panel : List.of(alternate, plain)) {
                List<Node4> all = panel.getRows();
                expected.addAll(List.of(List.of(all.get(1)), List.of(all.get(0), all.get(2))));
                // collectRows(true) must give just the selected row, and collectRows(false) the
                // other rows in their row order.
                collected.addAll(List.of(panel.collectRows(true), panel.collectRows(false)));
            }
        });
        assertEquals(expected, collected);
    }

    @Test
    void delegatingPermissionNodeStartsAndStopsBothRules() throws Exception {
        AppContext session = Launcher.newSession(null);
        List<String> calls = new ArrayList<>();
        // Local rule that records its start and stop calls instead of doing work; its own then and
        // else rules are null because it never calls them.
        class Rule extends DelegatingPermissionNode {
            final String name;
            Rule(String name) { super(null, session, null, null); this.name = name; }
            @Override public void start() { calls.add(name + " start"); }
            @Override public void stop() { calls.add(name + " stop"); }
        }
        DelegatingPermissionNode node = new DelegatingPermissionNode(null, session, new Rule("then"), new Rule("else"));
        node.start();
        node.stop();
        // Both rules are started in order and then stopped in the same order, with the then rule
        // first each time.
        assertEquals(List.of("then start", "else start", "then stop", "else stop"), calls);
    }

    @Test
    void sortingByStatePutsRowsWithoutARoleFirstWhateverTheSharedBufferHeld() throws Exception {
        AppContext session = Launcher.newSession(
                java.awt.GraphicsEnvironment.getLocalGraphicsEnvironment().getDefaultScreenDevice().getDefaultConfiguration());
        Asset first = new Asset("first");
        Asset second = new Asset("second");
        Node4[] rows = new Node4[3];
        Asset[] roles = {second, null, first};
        for (int i = 0; i < rows.length; i++) {
            Asset role = roles[i];
            // Proxy row whose getRole returns the chosen role; any other method called on it
            // returns null.
            rows[i] = (Node4) java.lang.reflect.Proxy.newProxyInstance(Node4.class.getClassLoader(), new Class<?>[] {Node4.class},
                    (proxy, method, args) -> method.getName().equals("getRole") ? role : null);
        }
        // Runs the same check once with the item table model and once with the result table model.
        for (boolean result : new boolean[] {false, true}) {
            FilteredPortfolio portfolio = new FilteredPortfolio(session, rows, null);
            // Fills the static sort buffer with Integer.MAX_VALUE first, so a sort that read
            // leftover buffer contents would give a different order.
            java.util.Arrays.fill(ParallelSorter.ensureIntBuffer(3), Integer.MAX_VALUE);
            if (result) {
                // Sort mode 2 must put the row without a role first, then the rows whose roles are
                // first and second.
                new ResultTableModel(session, portfolio).applySortMode(2);
            } else {
                new ItemTableModel(session, portfolio).applySortMode(2);
            }
            List<Asset> order = new ArrayList<>();
            portfolio.getSelected().forEach(row -> order.add(row.getRole()));
            assertEquals(java.util.Arrays.asList(null, first, second), order);
        }
    }

    @Test
    void referenceTreeStopsAtAnItemThatLinksBackToItself() {
        AppContext session = Launcher.newSession(null);
        Report report = new Report(session, "linked");
        TreeNode4 item = new TreeNode4(report, "item", TagKind.Control);
        report.addChild(null, item);
        // The child label points back at item, which makes a loop of one item.
        report.addChild(item, new LabelWrapper("back", item));
        Registry.addReport(report);
        try {
            // Built over the single item; the tree under it must stop instead of following the
            // back link forever.
            DefaultMutableTreeNode root = new ReferenceTreeBuilder("refs", session, List.of(item), null).getRoot();
            DefaultMutableTreeNode top = (DefaultMutableTreeNode) root.getChildAt(1).getChildAt(0);
            DefaultMutableTreeNode back = (DefaultMutableTreeNode) top.getChildAt(0);
            // The top node and its one child both hold item itself, and the child has no children,
            // which ends the loop.
            assertEquals(List.of(item, item), List.of(top.getUserObject(), back.getUserObject()));
            assertEquals(0, back.getChildCount());
        } finally {
            // The Registry is global, so the report is removed even when an assertion fails.
            Registry.getReports().remove(report);
        }
    }
}
