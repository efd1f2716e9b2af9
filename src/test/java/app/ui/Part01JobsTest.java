/*
 * Drives part 01 behaviour through real windows and plain helpers. Two tests open a window with
 * Launcher on the Swing event thread, look up a button's action by its class in the component tree
 * and fire it. They then check the window, or its result callback, from the test thread after
 * invokeAndWait returns. The remaining tests exercise the AES key state, the selection history's
 * commit and rollback, the byte source's look-ahead and the project tree's node index directly.
 */
package app.ui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.event.ActionEvent;
import java.io.ByteArrayInputStream;
import java.io.EOFException;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import javax.swing.AbstractButton;
import javax.swing.Action;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout.ThreadMode;
import org.junit.jupiter.api.Timeout;

/** Part 01 jobs that run with the hidden string tables empty: the project frame's close, the new group command. */
@Timeout(value = 60, unit = TimeUnit.SECONDS, threadMode = ThreadMode.SEPARATE_THREAD)
class Part01JobsTest extends WindowTests {

    /**
     * Depth-first search below root for a button whose action is an instance of the given class;
     * returns the first such action in component order, or null when none matches.
     */
    private static Action find(Container root, Class<?> action) {
        for (Component c : root.getComponents()) {
            if (c instanceof AbstractButton && action.isInstance(((AbstractButton) c).getAction())) {
                return ((AbstractButton) c).getAction();
            }
            // Every Swing component is a Container, so the search also descends into panels and
            // other nested components.
            if (c instanceof Container) {
                Action found = find((Container) c, action);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    void projectFrameClosesThroughItsCloseAction() throws Exception {
        // Starts at -1 so a callback that never fires is told apart from a real result; the close
        // is expected to report 1.
        AtomicInteger closed = new AtomicInteger(-1);
        SwingUtilities.invokeAndWait(() -> {
            // Opening, finding and firing all run in one event-thread task, and isShowing is
            // checked there too, so the frame must already be hidden when actionPerformed returns.
            ProjectFrame window = (ProjectFrame) Launcher.open("ProjectFrame", Launcher.newSession(screen()),
                    closed::set, screen());
            JFrame frame = ProjectFrame.getFrame(window);
            find(frame.getRootPane(), CloseAction.class).actionPerformed(new ActionEvent(frame, 0, "close"));
            assertFalse(frame.isShowing());
        });
        // Read after invokeAndWait returns, which makes the value written on the event thread
        // visible here.
        assertEquals(1, closed.get());
    }

    @Test
    void newGroupActionOpensTheGroupEditor() throws Exception {
        // One-slot array so the lambda can hand the frame out to the test thread.
        JFrame[] owner = {null};
        SwingUtilities.invokeAndWait(() -> {
            GroupAssignmentWindow window = (GroupAssignmentWindow) Launcher.open("GroupAssignmentWindow",
                    Launcher.newSession(screen()), r -> { }, screen());
            JFrame frame = GroupAssignmentWindow.getFrame(window);
            owner[0] = frame;
            find(frame.getContentPane(), NewGroupAction.class).actionPerformed(new ActionEvent(frame, 0, "new"));
        });
        // Passes when any window owned by the group frame is a showing JDialog, meaning the editor
        // opened as a dialog of that frame.
        assertTrue(Arrays.stream(owner[0].getOwnedWindows()).anyMatch(w -> w instanceof JDialog && w.isShowing()));
    }

    @Test
    void aesCipherTakesOnlyKeysOf128To256Bits() {
        byte[] counter = new byte[16];
        // Keys of 16, 24 and 32 bytes are built and each is used once to mask a byte, which must
        // not throw.
        for (int size : new int[] {16, 24, 32}) {
            new CipherKeyState(counter, new byte[size]).maskByte((byte) 1);
        }
        // Other lengths, including an empty key and one of 64 bytes, must be refused.
        for (int size : new int[] {0, 10, 20, 64}) {
            // Comparing getClass checks for exactly RuntimeException; assertThrows alone would
            // also accept any subclass.
            assertEquals(RuntimeException.class,
                    assertThrows(RuntimeException.class, () -> new CipherKeyState(counter, new byte[size])).getClass());
        }
    }

    @Test
    void selectionHistoryRollsBackToTheCommittedEntriesAndDirtyFlag() {
        SelectionHistory history = new SelectionHistory(null);
        Mode2 layout = new Mode2(1, "a");
        Extension kept = Extension.unbounded();
        // The commit saves the unbounded extension, so the later empty extension and the dirty
        // flag are uncommitted changes.
        history.setEntry(layout, kept);
        history.commit();
        history.setEntry(layout, Extension.empty());
        history.setDirty(true);
        // Rollback must bring back the very object that was committed (assertSame) and clear the
        // dirty flag.
        history.rollback();
        assertSame(kept, history.find(layout));
        assertFalse(history.isDirty());
        // Setting null works as removing the entry, and looking up a null key yields null rather
        // than throwing.
        history.setEntry(layout, null);
        assertNull(history.find(layout));
        assertNull(history.find(null));
    }

    @Test
    void byteSourceReadsPeekedBytesFirstAndEndsWithEof() throws Exception {
        ByteSource source = new ByteSource(new ByteArrayInputStream("abc".getBytes(StandardCharsets.US_ASCII)));
        // Peeking at offset 2 reads ahead over three bytes without consuming any, so the next read
        // still returns 'a'.
        assertEquals('c', source.peekByte(2));
        assertEquals('a', source.readByte());
        // Offsets count from the current read position: after one read, offset 0 is 'b'.
        assertEquals('b', source.peekByte(0));
        assertEquals('b', source.readByte());
        assertEquals('c', source.readByte());
        // Once the three bytes are used up a read throws EOFException, and so does a peek on an
        // empty byte array.
        assertThrows(EOFException.class, source::readByte);
        assertThrows(EOFException.class, () -> new ByteSource(new byte[0]).peekByte(0));
    }

    @Test
    void projectTreeIndexHoldsItemsAddedAfterItWasFirstBuilt() throws Exception {
        AppContext session = Launcher.newSession(screen());
        ProjectTreeModel model = new ProjectTreeModel(session, null);
        ProjectNode root = (ProjectNode) model.getRoot();
        // Builds the node index before the group exists, so the test covers an index that must
        // take in items added later.
        root.getNodeIndex();
        NamedEntry group = new NamedEntry(session.getPageRegistry(), "g", "");
        Item2 item = Item2.create(session);
        group.addItem(item);
        session.getPageRegistry().addGroup(group);
        // A refresh and a read of the children come before the check; the index built earlier must
        // then hold the new item.
        model.refresh();
        root.getChildren();
        assertTrue(root.getNodeIndex().containsKey(item));
    }
}
