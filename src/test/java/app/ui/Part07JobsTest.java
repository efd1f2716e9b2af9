package app.ui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.StringSelection;
import java.util.concurrent.TimeUnit;

import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JTable;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout.ThreadMode;
import org.junit.jupiter.api.Timeout;

/** Part 07 jobs: the project window's copy command. */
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
            table.selectAll();
            columns[0] = table.getColumnCount();
            first[0] = table.getValueAt(0, 0);
            clipboard.setContents(new StringSelection("nothing copied"), null);
            JMenuItem refresh = null;
            JMenuBar bar = ProjectWindow.getFrame(window).getJMenuBar();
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
                copied[0] = (String) clipboard.getData(DataFlavor.stringFlavor);
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        });
        String[] cells = copied[0].split("\t", -1);
        assertEquals(columns[0], cells.length, copied[0]);
        assertEquals(String.valueOf(first[0]), cells[0]);
    }

    @Test
    void keyPairRefusesEmptyKeysAndMatchesBothIgnoringCase() {
        assertNull(KeyPair.of(null, "v"));
        assertNull(KeyPair.of("", "v"));
        assertNull(KeyPair.of("p", null));
        assertNull(KeyPair.of("p", ""));
        KeyPair pair = KeyPair.of("Name", "Value");
        assertTrue(pair.matches("NAME", "value"));
        assertFalse(pair.matches("Name", "Other"));
        assertFalse(pair.matches("Other", "Value"));
    }

}
