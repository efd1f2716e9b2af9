package app.ui;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Part 03 jobs that run with the hidden string tables empty: the level field's action and the config parser. */
class Part03JobsTest {

    @Test
    void levelFieldAppliesANumberAndRestoresTheLevelOnOtherInput() throws Exception {
        AtomicReference<String> after = new AtomicReference<>();
        List<Integer> levels = new ArrayList<>();
        SwingUtilities.invokeAndWait(() -> {
            FillerBox box = new FillerBox(1, 1);
            JTextField field = FillerBox.getField(box);
            field.setText(" 4 ");
            field.postActionEvent();
            levels.add(box.getValue());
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
        loader.register("item", node -> seen.add(node.getAttribute("name", "?")) && !"x".equals(seen.get(seen.size() - 1)));
        XmlNode root = loader.load(file.toFile());
        assertEquals(List.of("x", "y"), seen);
        assertEquals("1 & 2", root.getAttribute("a", ""));
        assertEquals("[<item name=\"y\">text</item>, <other/>]", root.getChildren().toString());
    }
}
