package app.ui;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.GraphicsEnvironment;
import java.awt.Window;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;
import org.junit.jupiter.api.io.TempDir;

/** Part 04 jobs: the CSV writer, the font list loader, the reset of the type list, the list editor's ok and the item editor; CSV and record table rules. */
class Part04JobsTest extends WindowTests {

    @Test
    void csvWriterWritesQuotedRowsToAFile(@TempDir Path dir) throws Exception {
        Path file = dir.resolve("rows.csv");
        try (PrintWriter out = new PrintWriter(file.toFile(), StandardCharsets.UTF_8.name())) {
            CsvWriter csv = new CsvWriter(out, Launcher.newSession(null));
            csv.writeString("a");
            csv.writeString("b,c");
            csv.writeInt(3);
            csv.flush();
        }
        assertEquals("\"a\",\"b,c\",3,", Files.readAllLines(file, StandardCharsets.UTF_8).get(0));
    }

    @Test
    @Timeout(value = 30, unit = TimeUnit.SECONDS)
    void stringTableLoaderLoadsTheFontFamilies() {
        StringTableLoader.startLoading();
        assertArrayEquals(GraphicsEnvironment.getLocalGraphicsEnvironment().getAvailableFontFamilyNames(),
                StringTableLoader.awaitStrings());
    }

    @Test
    @Timeout(value = 60, unit = TimeUnit.SECONDS)
    void applyActionResetsTheTypeListAndClosesIt() throws Exception {
        AtomicInteger result = new AtomicInteger(-1);
        TreeListFrame[] window = new TreeListFrame[1];
        SwingUtilities.invokeAndWait(() -> window[0] = (TreeListFrame) Launcher.open("TreeListFrame",
                Launcher.newSession(screen()), result::set, screen()));
        JFrame frame = TreeListFrame.getFrame(window[0]);
        SwingUtilities.invokeAndWait(button(frame, ApplyAction.class)::doClick);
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
        assertFalse(session[0].isDirty());
        SwingUtilities.invokeAndWait(button(frame, HelpAction3.class)::doClick);
        assertEquals(0, result.get());
        assertFalse(frame.isDisplayable());
        assertTrue(session[0].isDirty());
    }

    @Test
    @Timeout(value = 60, unit = TimeUnit.SECONDS)
    void editItemDialogSavesTheNewItemIntoTheList() throws Exception {
        ItemListFrame list = openItemList();
        SwingUtilities.invokeAndWait(button(ItemListFrame.getFrame(list), ActionOne.class)::doClick);
        JDialog dialog = showingDialog(ItemListFrame.getFrame(list));
        SwingUtilities.invokeAndWait(() -> {
            ((JTextField) find(dialog, JTextField.class)).setText("alpha");
            button(dialog, SaveAction.class).doClick();
        });
        assertFalse(dialog.isDisplayable());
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
        assertFalse(ItemListFrame.isActive(list));
        SwingUtilities.invokeAndWait(button(dialog, ConfirmAction.class)::doClick);
        assertFalse(dialog.isDisplayable());
        assertTrue(ItemListFrame.isActive(list));
        assertEquals(0, ItemListFrame.getModel(list).size());
    }

    @Test
    void csvWriterEscapesQuotesAndGuardsLeadingDashes() {
        StringWriter text = new StringWriter();
        CsvWriter csv = new CsvWriter(new PrintWriter(text), Launcher.newSession(null));
        csv.writeString("say \"hi\"").writeString("-1").writeString("-").writeString("").writeString(null);
        csv.writeDouble(0);
        csv.beginArray().writeKey("x\"y").writeKey("z").endObject();
        csv.flush();
        csv.writeInt(1).flush();
        assertArrayEquals(new String[] {"\"say \"\"hi\"\"\",\"_-1\",\"-\",,,,\"x\"\"yz\",", "1,"},
                text.toString().split("\\R"));
    }

    @Test
    void recordTableKeepsABlankRowAndTracksEdits() {
        NameValueList source = new NameValueList();
        source.addEntry("a", "b", "c");
        RecordTableModel model = new RecordTableModel(source, false);
        assertEquals(6, model.getRowCount());
        assertFalse(model.isDirty());
        model.setValueAt("n", 3, 0);
        model.setValueAt("note", 3, 2);
        assertEquals(4, model.getRecords().size());
        assertEquals(Arrays.asList("n", "n", "note"),
                Arrays.asList(model.getValueAt(3, 0), model.getValueAt(3, 1), model.getValueAt(3, 2)));
        assertTrue(model.isDirty());
        assertEquals(1, source.size());
        for (int row = 4; row < 6; row++) {
            model.setValueAt("x" + row, row, 2);
        }
        assertEquals(7, model.getRowCount());
        RecordTableModel readOnly = new RecordTableModel(source, true);
        assertFalse(readOnly.isCellEditable(0, 0));
        readOnly.setValueAt("q", 0, 2);
        assertFalse(readOnly.isDirty());
    }

    private static ItemListFrame openItemList() throws Exception {
        ItemListFrame[] list = new ItemListFrame[1];
        SwingUtilities.invokeAndWait(() -> list[0] = (ItemListFrame) Launcher.open("ItemListFrame",
                Launcher.newSession(screen()), r -> { }, screen()));
        return list[0];
    }

    private static JDialog showingDialog(Window owner) {
        return (JDialog) Arrays.stream(owner.getOwnedWindows()).filter(w -> w instanceof JDialog && w.isShowing())
                .findFirst().orElseThrow();
    }

    /** The first component that is of the type or is a button whose action is of the type. */
    private static Component find(Container root, Class<?> type) {
        for (Component c : root.getComponents()) {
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
        return (AbstractButton) find(root, action);
    }
}
