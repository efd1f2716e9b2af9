package app.ui;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.GraphicsConfiguration;
import java.awt.GraphicsEnvironment;
import java.awt.Window;
import java.io.InputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;
import org.junit.jupiter.api.Timeout.ThreadMode;
import org.junit.jupiter.api.io.TempDir;

/** Part 00 jobs that run with the hidden string tables empty: codecs, readers, writers and the content dialog. */
class Part00JobsTest {

    @Test
    void stringCipherDecodesWhatItEncodes() {
        String encoded = StringCipher.encodeString("héllo secret");
        assertFalse(encoded.contains("secret"));
        assertEquals("héllo secret", StringCipher.decodeString(encoded));
    }

    @Test
    void textParserReadsTheScoreRangeOfAFilter() throws Exception {
        Match range = new FilterSpec2("R=42").find();
        assertTrue(range.accepts(42));
        assertFalse(range.accepts(41));
    }

    @Test
    void byteCodecUnmasksWhatItMasks() {
        byte[] counter = new byte[16];
        Arrays.fill(counter, (byte) 7);
        byte[] key = new byte[16];
        byte[] plain = "a text longer than one cipher block".getBytes(StandardCharsets.UTF_8);
        byte[] data = plain.clone();
        ByteCodec codec = new CipherKeyState(counter, key);
        codec.maskBlock(data, 0, data.length);
        assertNotEquals(new String(plain, StandardCharsets.UTF_8), new String(data, StandardCharsets.UTF_8));
        new CipherKeyState(counter, key).unmaskBlock(data, 0, data.length);
        assertArrayEquals(plain, data);
    }

    @Test
    void encryptedFileReadsAPlainFileAsItIs(@TempDir Path dir) throws Exception {
        Path file = Files.writeString(dir.resolve("plain.txt"), "plain text");
        EncryptedFile encrypted = new EncryptedFile(file.toFile());
        try (InputStream in = encrypted.openInput(null)) {
            assertEquals("plain text", new String(in.readAllBytes(), StandardCharsets.UTF_8));
        }
        assertFalse(encrypted.isEncrypted());
    }

    @Test
    void structuredWriterWritesCsvCells() {
        StringWriter text = new StringWriter();
        StructuredWriter writer = new CsvWriter(new PrintWriter(text), null);
        writer.writeInt(3).writeString("x");
        writer.flush();
        writer.close();
        assertEquals("3,\"x\",", text.toString().trim());
    }

    @Test
    @Timeout(value = 60, unit = TimeUnit.SECONDS, threadMode = ThreadMode.SEPARATE_THREAD)
    void contentDialogAnswersCancel() throws Exception {
        GraphicsConfiguration gc = GraphicsEnvironment.getLocalGraphicsEnvironment().getDefaultScreenDevice()
                .getDefaultConfiguration();
        CompletableFuture<Integer> result = new CompletableFuture<>();
        SwingUtilities.invokeLater(() -> result.complete(new ContentDialog("t", new JLabel("x"), gc).showDialog()));
        JDialog dialog = null;
        while (dialog == null) {
            Thread.sleep(100);
            dialog = (JDialog) Arrays.stream(Window.getWindows()).filter(w -> w instanceof JDialog && w.isShowing())
                    .findFirst().orElse(null);
        }
        AbstractButton cancel = find(dialog, ContentDialogCancelAction.class);
        SwingUtilities.invokeAndWait(cancel::doClick);
        assertEquals(-1, result.get(30, TimeUnit.SECONDS));
        SwingUtilities.invokeAndWait(() -> Arrays.stream(Window.getWindows()).forEach(Window::dispose));
    }

    private static AbstractButton find(java.awt.Container root, Class<?> action) {
        for (java.awt.Component c : root.getComponents()) {
            if (c instanceof AbstractButton && action.isInstance(((AbstractButton) c).getAction())) {
                return (AbstractButton) c;
            }
            if (c instanceof java.awt.Container) {
                AbstractButton found = find((java.awt.Container) c, action);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
