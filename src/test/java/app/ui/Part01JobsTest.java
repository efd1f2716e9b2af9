package app.ui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.GraphicsConfiguration;
import java.awt.GraphicsEnvironment;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.util.Arrays;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import javax.swing.AbstractButton;
import javax.swing.Action;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;
import org.junit.jupiter.api.Timeout.ThreadMode;

/** Part 01 jobs that run with the hidden string tables empty: the project frame's close, the new group command. */
@Timeout(value = 60, unit = TimeUnit.SECONDS, threadMode = ThreadMode.SEPARATE_THREAD)
class Part01JobsTest {

    private static GraphicsConfiguration screen() {
        return GraphicsEnvironment.getLocalGraphicsEnvironment().getDefaultScreenDevice().getDefaultConfiguration();
    }

    private static Action find(Container root, Class<?> action) {
        for (Component c : root.getComponents()) {
            if (c instanceof AbstractButton && action.isInstance(((AbstractButton) c).getAction())) {
                return ((AbstractButton) c).getAction();
            }
            if (c instanceof Container) {
                Action found = find((Container) c, action);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @AfterEach
    void closeWindows() throws Exception {
        SwingUtilities.invokeAndWait(() -> Arrays.stream(Window.getWindows()).forEach(Window::dispose));
    }

    @Test
    void projectFrameClosesThroughItsCloseAction() throws Exception {
        AtomicInteger closed = new AtomicInteger(-1);
        SwingUtilities.invokeAndWait(() -> {
            ProjectFrame window = (ProjectFrame) Launcher.open("ProjectFrame", Launcher.newSession(screen()),
                    closed::set, screen());
            JFrame frame = ProjectFrame.getFrame(window);
            find(frame.getRootPane(), CloseAction.class).actionPerformed(new ActionEvent(frame, 0, "close"));
            assertFalse(frame.isShowing());
        });
        assertEquals(1, closed.get());
    }

    @Test
    void newGroupActionOpensTheGroupEditor() throws Exception {
        SwingUtilities.invokeAndWait(() -> {
            GroupAssignmentWindow window = (GroupAssignmentWindow) Launcher.open("GroupAssignmentWindow",
                    Launcher.newSession(screen()), r -> { }, screen());
            JFrame frame = GroupAssignmentWindow.getFrame(window);
            find(frame.getContentPane(), NewGroupAction.class).actionPerformed(new ActionEvent(frame, 0, "new"));
        });
        assertTrue(Arrays.stream(Window.getWindows()).anyMatch(w -> w instanceof JDialog && w.isShowing()));
    }
}
