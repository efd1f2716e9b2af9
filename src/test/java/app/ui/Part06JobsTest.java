/*
 * Tests that open windows by name through Launcher.open and drive their buttons. The open helper
 * stores the result code the window reports in the result field, and click finds a button by the
 * class of its Action and presses it on the event thread. Clipboard tests fill the system
 * clipboard with "before" first, so a copy that does nothing is detected. The last tests check a
 * category registry, a page store and the reachability index built from item links.
 */
package app.ui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import java.awt.Toolkit;
import java.awt.Window;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.StringSelection;
import java.awt.event.WindowEvent;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import javax.swing.AbstractButton;
import javax.swing.JFrame;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.tree.DefaultMutableTreeNode;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout.ThreadMode;
import org.junit.jupiter.api.Timeout;

/** Part 06 jobs reached from the start: the buttons of the group assignment window and of the node tree frame. */
@Timeout(value = 60, unit = TimeUnit.SECONDS, threadMode = ThreadMode.SEPARATE_THREAD)
class Part06JobsTest extends WindowTests {

    /**
     * Holds the result code reported through the window callback; -1 means no result yet. An array
     * is used so the lambda in open can write to it. JUnit creates a fresh instance per test by
     * default, and the loop below resets the field between windows.
     */
    private final int[] result = {-1};

    private JFrame open(String name) throws Exception {
        // The window is opened on the event thread, then found as the showing JFrame whose title
        // equals the name it was opened under. orElseThrow fails the test if no such frame is
        // showing.
        SwingUtilities.invokeAndWait(() -> Launcher.open(name, Launcher.newSession(screen()), r -> result[0] = r, screen()));
        return (JFrame) Arrays.stream(Window.getWindows()).filter(w -> w instanceof JFrame && w.isShowing() && name.equals(((JFrame) w).getTitle()))
                .findFirst().orElseThrow();
    }

    private static void click(JFrame frame, Class<?> action) throws Exception {
        // The all helper collects every AbstractButton under the content pane. The first button
        // whose Action is an instance of the given class is clicked.
        AbstractButton button = all(frame.getContentPane(), AbstractButton.class, new ArrayList<>()).stream()
                .filter(b -> action.isInstance(b.getAction())).findFirst().orElseThrow();
        SwingUtilities.invokeAndWait(button::doClick);
    }

    @Test
    void groupAssignmentWindowCancelClosesWithCancelResult() throws Exception {
        JFrame frame = open("GroupAssignmentWindow");
        click(frame, CancelAction.class);
        // Cancel reports 1 and hides the frame.
        assertEquals(1, result[0]);
        assertFalse(frame.isShowing());
    }

    @Test
    void copySelectedNodesActionCopiesTheSelectedRowText() throws Exception {
        JFrame frame = open("GroupAssignmentWindow");
        List<JTree> trees = all(frame.getContentPane(), JTree.class, new ArrayList<>());
        // Row 0 is selected in every tree of the window, so the copy has something to work on
        // whichever tree it reads.
        SwingUtilities.invokeAndWait(() -> trees.forEach(t -> t.setSelectionRow(0)));
        // The clipboard is set to a known value first, so leftover contents cannot make the
        // assertion pass.
        Toolkit.getDefaultToolkit().getSystemClipboard().setContents(new StringSelection("before"), null);
        click(frame, CopySelectedNodesAction.class);
        // The expected text is the user object of the first tree's row 0 followed by a newline.
        Object row = ((javax.swing.tree.DefaultMutableTreeNode) trees.get(0).getPathForRow(0).getLastPathComponent())
                .getUserObject();
        assertEquals(row + "\n", Toolkit.getDefaultToolkit().getSystemClipboard().getData(DataFlavor.stringFlavor));
    }

    @Test
    void nodeTreeFrameApplyButtonWithoutChangesClosesWithResultOne() throws Exception {
        JFrame frame = open("NodeTreeFrame");
        click(frame, ApplyAction2.class);
        // Apply with nothing changed reports 1, the same code as Cancel in the group window. In
        // this frame Cancel reports 0, as the next test shows.
        assertEquals(1, result[0]);
        assertFalse(frame.isShowing());
    }

    @Test
    void nodeTreeFrameCancelButtonCommitsAndClosesWithResultZero() throws Exception {
        JFrame frame = open("NodeTreeFrame");
        click(frame, CancelAction2.class);
        assertEquals(0, result[0]);
        assertFalse(frame.isShowing());
    }

    @Test
    void copySelectedNodesCopiesNothingWithoutSelectionAndEveryPathInSelectionOrder() throws Exception {
        DefaultMutableTreeNode root = new DefaultMutableTreeNode("root");
        root.add(new DefaultMutableTreeNode("alpha"));
        root.add(new DefaultMutableTreeNode("beta"));
        SelectableTree2[] made = {null};
        CopySelectedNodesAction[] action = {null};
        Toolkit.getDefaultToolkit().getSystemClipboard().setContents(new StringSelection("before"), null);
        SwingUtilities.invokeAndWait(() -> {
            made[0] = new SelectableTree2(Launcher.newSession(screen()), root);
            action[0] = new CopySelectedNodesAction(made[0]);
            // Nothing is selected yet, so this call must leave "before" on the clipboard.
            action[0].actionPerformed(null);
        });
        SelectableTree2 tree = made[0];
        CopySelectedNodesAction copy = action[0];
        assertEquals("before", Toolkit.getDefaultToolkit().getSystemClipboard().getData(DataFlavor.stringFlavor));
        SwingUtilities.invokeAndWait(() -> {
            // Expanding the root puts alpha at row 1 and beta at row 2. Selecting rows 2 then 1
            // gives "beta\nalpha\n": each path ends with a newline, in the order it was selected,
            // not in row order.
            tree.expandRow(0);
            tree.setSelectionRows(new int[] {2, 1});
            copy.actionPerformed(null);
        });
        assertEquals("beta\nalpha\n", Toolkit.getDefaultToolkit().getSystemClipboard().getData(DataFlavor.stringFlavor));
    }

    @Test
    void closingEitherWindowWithoutChangesCancelsWithoutAsking() throws Exception {
        for (String name : new String[] {"GroupAssignmentWindow", "NodeTreeFrame"}) {
            // Reset for each window so a code left from the first window cannot satisfy the check
            // on the second.
            result[0] = -1;
            JFrame frame = open(name);
            // No timer answers a dialog here, so a confirmation prompt would block this call until
            // the 60-second timeout.
            SwingUtilities.invokeAndWait(() -> frame.dispatchEvent(new WindowEvent(frame, WindowEvent.WINDOW_CLOSING)));
            assertEquals(1, result[0], name);
            assertFalse(frame.isShowing(), name);
        }
    }

    @Test
    void keyAddedByNameHasAnEmptyEntryToSave() throws Exception {
        AppContext session = Launcher.newSession(screen());
        CategoryRegistry registry = new CategoryRegistry(session, Category2.LOG);
        // A key added only by name and saved with a null argument has an empty settings map.
        registry.addKey("plan");
        registry.saveToDatabase(null);
        assertEquals(Map.of(), registry.getEntry("plan").getSettings());
        PageStore pages = new PageStore(session);
        pages.addPage("plan");
        // A page added only by name maps to an empty string in toMap(true).
        assertEquals(Map.of("plan", ""), pages.toMap(true));
    }

    @Test
    void reachabilityIndexGivesTheNodesALinkChainLeadsToAsSuccessorsAndTheOnesLeadingThereAsPredecessors() throws Exception {
        AppContext session = Launcher.newSession(screen());
        NamedEntry group = new NamedEntry(session.getPageRegistry(), "g", "l");
        Item2 a = Item2.create(session), b = Item2.create(session), c = Item2.create(session);
        List.of(a, b, c).forEach(group::addItem);
        session.getPageRegistry().addGroup(group);
        // The links form the chain a to b to c. The index is built after they are added.
        a.addLinkObject(NodeRef.create(a, b));
        b.addLinkObject(NodeRef.create(b, c));
        ReachabilityIndex index = session.getTimerHub().newTraversal();
        // Links are followed transitively: a reaches both b and c, and c is reached from both a
        // and b. So a has 2 successors and 0 predecessors.
        assertEquals(Set.of(b, c), index.successors(a));
        assertEquals(Set.of(a, b), index.predecessors(c));
        assertEquals(List.of(2, 0), List.of(index.successorCount(a), index.predecessorCount(a)));
    }
}
