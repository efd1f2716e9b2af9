package app.ui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.GraphicsConfiguration;
import java.awt.GraphicsEnvironment;
import java.awt.Window;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.concurrent.TimeUnit;

import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;
import org.junit.jupiter.api.Timeout.ThreadMode;

/** Part 02: the edit-history list window, the report text and table writers, the counter-mode cipher. */
class Part02JobsTest {

    @Test
    @Timeout(value = 60, unit = TimeUnit.SECONDS, threadMode = ThreadMode.SEPARATE_THREAD)
    void itemListFrameOpensByItsName() throws Exception {
        GraphicsConfiguration gc = GraphicsEnvironment.getLocalGraphicsEnvironment().getDefaultScreenDevice()
                .getDefaultConfiguration();
        Object[] opened = new Object[1];
        try {
            SwingUtilities.invokeAndWait(() -> {
                try {
                    opened[0] = Launcher.open("ItemListFrame", Launcher.newSession(gc), r -> { }, gc);
                } catch (ConnectionException e) {
                    throw new IllegalStateException(e);
                }
            });
            assertTrue(opened[0] instanceof ItemListFrame);
            assertTrue(ItemListFrame.getFrame((ItemListFrame) opened[0]).isShowing());
        } finally {
            SwingUtilities.invokeAndWait(() -> Arrays.stream(Window.getWindows()).forEach(Window::dispose));
        }
    }

    @Test
    void textWriterCollectsPlainText() {
        TextWriter writer = new TextWriter(Style.DEFAULT);
        writer.write("Total ");
        writer.write("12");
        assertEquals("Total 12", writer.toString());
        assertEquals(Style.DEFAULT, writer.getContext());
    }

    @Test
    void reportTableWriterWritesEachRowsCells() {
        StringWriter text = new StringWriter();
        ReportTableWriter table = new ReportTableWriter(new PrintWriter(text), null);
        table.writeString("Alpha");
        table.writeInt(12);
        table.flush();
        table.close();
        String out = text.toString();
        assertTrue(out.contains("Alpha"), out);
        assertTrue(out.contains("12"), out);
    }

    @Test
    void teaCipherKeystreamIsItsOwnInverse() {
        TeaCipher cipher = new TeaCipher(TeaCipher.stringToKey("secret"));
        byte[] iv = TeaCipher.stringToBlock("vector");
        byte[] message = "hello world".getBytes(StandardCharsets.UTF_8);
        cipher.xorKeystream(iv, message);
        assertNotEquals("hello world", new String(message, StandardCharsets.UTF_8));
        cipher.xorKeystream(iv, message);
        assertEquals("hello world", new String(message, StandardCharsets.UTF_8));
    }
}
