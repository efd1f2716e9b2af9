package app.ui;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;

import java.awt.GraphicsEnvironment;
import java.io.PrintWriter;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;
import org.junit.jupiter.api.io.TempDir;

/** Part 04 jobs: the CSV writer of the exports and the font list loader of the settings combo box. */
class Part04JobsTest {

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
}
