/*
 * Checks that Launcher.open shows a new window for each listed name, comparing showing() before
 * and after the call. It also checks that a name Launcher does not know throws
 * IllegalArgumentException. The class-level timeout runs each test on a separate thread, so a
 * blocked event queue fails the test instead of hanging it.
 */
package app.ui;

import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.concurrent.TimeUnit;

import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout.ThreadMode;
import org.junit.jupiter.api.Timeout;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.ValueSource;

/** The start: each window opens by its name on a new session; an unknown name is refused. */
@Timeout(value = 60, unit = TimeUnit.SECONDS, threadMode = ThreadMode.SEPARATE_THREAD)
class LauncherTest extends WindowTests {

    @ParameterizedTest
    @ValueSource(strings = {"MainWindow", "ProjectFrame", "ListEditorFrame", "TreeListFrame", "GroupAssignmentWindow", "NodeTreeFrame",
            "BrowserFrame2", "ProjectWindow", "ItemListFrame"})
    void windowOpensByItsName(String name) throws Exception {
        long before = showing();
        // invokeAndWait runs the open on the event dispatch thread and returns only once it has
        // finished. The count taken next therefore already reflects the new window.
        SwingUtilities.invokeAndWait(() -> Launcher.open(name, Launcher.newSession(screen()), r -> { }, screen()));
        assertTrue(showing() > before, name + " shows no window");
    }

    @Test
    void unknownWindowNameIsRefused() {
        assertThrows(IllegalArgumentException.class, () -> Launcher.open("NoSuchWindow", null, r -> { }, screen()));
    }
}
