/*
 * Builds the report writers, ciphers, graph and XML helpers directly, with no windows, and checks
 * their output against fixed expectations. The writer tests route text into a StringWriter and
 * flush and close before reading it. The cipher tests work in place on byte arrays. The last test
 * captures grant rules with begin and checks that revert restores them even when called a second
 * time.
 */
package app.ui;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.GraphicsConfiguration;
import java.awt.GraphicsEnvironment;
import java.awt.Window;
import java.io.PrintWriter;
import java.nio.file.Files;
import java.nio.file.Path;
import java.io.StringWriter;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HexFormat;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.NoSuchElementException;
import java.util.concurrent.TimeUnit;

import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout.ThreadMode;
import org.junit.jupiter.api.Timeout;
import org.junit.jupiter.api.io.TempDir;

/** Part 02: the edit-history list window, the report text and table writers, the counter-mode cipher; then rules they rest on. */
class Part02JobsTest {

    @Test
    void textWriterCollectsPlainText() {
        // Writes are joined exactly as given, with no separator added between them.
        TextWriter writer = new TextWriter(Style.DEFAULT);
        writer.write("Total ");
        writer.write("12");
        assertEquals("Total 12", writer.toString());
    }

    @Test
    void reportTableWriterWritesEachRowsCells() {
        StringWriter text = new StringWriter();
        ReportTableWriter table = new ReportTableWriter(new PrintWriter(text), null);
        table.writeString("Alpha");
        table.writeInt(12);
        // Flushed and closed before reading so any text the writer still holds reaches the
        // StringWriter; the checks look only for the values, not the table layout.
        table.flush();
        table.close();
        String out = text.toString();
        assertTrue(out.contains("Alpha"), out);
        assertTrue(out.contains("12"), out);
    }

    @Test
    void fanOutLoggerWritesEverywhereIntoTheTableWriter() {
        StringWriter text = new StringWriter();
        ReportTableWriter table = new ReportTableWriter(new PrintWriter(text), null);
        // Only the table writer slot of the context is filled, and writeEverywhere must still
        // reach it.
        new FanOutLogger(new ReportContext(null, table, null)).writeEverywhere("Note 1");
        table.flush();
        table.close();
        assertTrue(text.toString().contains("Note 1"), text.toString());
    }

    @Test
    void grantTableGivesTheDefaultVerdictForATaggedLevelWithoutFieldAccess() {
        AppContext session = Launcher.newSession(null);
        Record level = new Record(session);
        level.addTag("tagged");
        GroupNode node = new GroupNode(session, "n", "c");
        // A level that carries a tag, asked about a node it has no field access to, gets the
        // default verdict ANY.
        assertEquals(Verdict.ANY, new GrantTable(session).getGrant(node, level, new Node2("option")));
    }

    @Test
    void teaCipherKeystreamIsItsOwnInverse() {
        TeaCipher cipher = new TeaCipher(TeaCipher.stringToKey("secret"));
        byte[] iv = TeaCipher.stringToBlock("vector");
        byte[] message = "hello world".getBytes(StandardCharsets.UTF_8);
        // xorKeystream works in place; with the same key and vector a second pass undoes the
        // first, since XOR with the same keystream cancels out.
        cipher.xorKeystream(iv, message);
        assertNotEquals("hello world", new String(message, StandardCharsets.UTF_8));
        cipher.xorKeystream(iv, message);
        assertEquals("hello world", new String(message, StandardCharsets.UTF_8));
    }

    @Test
    void teaCipherMatchesXteaVectorsAndRefusesPartialBlocks() {
        byte[] block = HexFormat.of().parseHex("4142434445464748");
        // encrypt changes the 8-byte block in place; the expected hex strings are fixed test
        // vectors for the given keys.
        TeaCipher.encrypt(new TeaCipher(new int[] {0x00010203, 0x04050607, 0x08090a0b, 0x0c0d0e0f}), block);
        assertEquals("497df3d072612cb5", HexFormat.of().formatHex(block));
        byte[] high = HexFormat.of().parseHex("f0f1f2f3f4f5f6f7");
        TeaCipher.encrypt(new TeaCipher(new int[] {0x80818283, 0x84858687, 0x88898a8b, 0x8c8d8e8f}), high);
        assertEquals("965344fd8f4aca09", HexFormat.of().formatHex(high));
        // A 7-byte buffer is not a whole block and is refused.
        assertThrows(IllegalArgumentException.class, () -> TeaCipher.encrypt(new TeaCipher(new int[4]), new byte[7]));
        // stringToBlock reorders the characters: here output byte i comes from input byte 3*i mod
        // 8, so position 3 takes 'b' from index 9 mod 8 = 1.
        assertEquals("adgbehcf", new String(TeaCipher.stringToBlock("abcdefgh"), StandardCharsets.US_ASCII));
        // stringToKey packs sixteen characters into four ints in a fixed order.
        assertArrayEquals(new int[] {0x61666b70, 0x666b7065, 0x6b70656a, 0x70656a6f},
                TeaCipher.stringToKey("abcdefghijklmnop"));
    }

    @Test
    void cycleFinderListsEachElementaryCircuitOnce() {
        // The links 0-1, 0-1-2-0, 3-4 and 4-5 form the cycles; the link from 2 to 3 and node 6,
        // which only points into 0, belong to none.
        Map<Integer, List<Integer>> links = new HashMap<>();
        links.put(0, List.of(1));
        links.put(1, List.of(0, 2));
        links.put(2, List.of(0, 3));
        links.put(3, List.of(4));
        links.put(4, List.of(3, 5));
        links.put(5, List.of(4));
        links.put(6, List.of(0));
        // Each cycle appears once, written from its smallest node, and the order of the list is
        // checked exactly.
        assertEquals(List.of(List.of(0, 1), List.of(0, 1, 2), List.of(3, 4), List.of(4, 5)),
                new CycleFinder(7, links).findCycles());
    }

    @Test
    void childIteratorSkipsTextAndOtherNamesThenEnds() throws Exception {
        // The text pieces 't' and 'x' sit between elements and must never come out of the
        // iterator.
        XmlNode root = XmlReader.fromString("<r>t<a n='1'/>x<b/><a n='2'>in</a></r>");
        List<String> named = new ArrayList<>();
        // The second argument of getAttribute is the fallback used when the attribute is missing.
        root.childIterator("a").forEachRemaining(node -> named.add(node.getAttribute("n", "?")));
        assertEquals(List.of("1", "2"), named);
        List<String> any = new ArrayList<>();
        // A null name matches every child element, in document order.
        Iterator<XmlNode> all = root.childIterator(null);
        all.forEachRemaining(node -> any.add(node.getName()));
        assertEquals(List.of("a", "b", "a"), any);
        // An exhausted iterator throws NoSuchElementException, and a name with no matches gives an
        // iterator that is empty from the start.
        assertThrows(NoSuchElementException.class, all::next);
        assertFalse(root.childIterator("c").hasNext());
    }

    @Test
    void sharedStringTableKeepsEachEntrysPosition(@TempDir Path dir) throws Exception {
        // The repeated 'a' is kept as its own entry, so positions stay aligned with the file:
        // three entries, with 'b' at index 2.
        Path file = Files.writeString(dir.resolve("sharedStrings.xml"),
                "<sst><si><t>a</t></si><si><t>a</t></si><si><t>b</t></si></sst>");
        ZipIndex index = new ZipIndex(file.toFile());
        assertEquals(3, index.size());
        assertEquals("b", index.get(2));
    }

    @Test
    void revertingAgainRestoresTheSavedScopesAndRulesAfterEditsMadeSinceTheFirstRevert() {
        AppContext session = Launcher.newSession(null);
        GrantTable grants = session.getModelStore();
        GroupNode node = new GroupNode(session, "n", "c");
        Record level = new Record(session);
        Edge key = new Edge(node, level);
        CatalogItem parent = new ConditionalNode(null, null, null);
        CatalogItem saved = new ConditionalNode(null, null, null);
        KeyMap scope = new KeyMap(node, level);
        // The scope maps parent to saved before begin, so saved is part of the captured state.
        scope.register(parent, saved, session);
        session.getCounter().getScopes().put(key, scope);
        grants.addRule(node, level, new Node2("first"));
        // begin captures the scopes and a rule set holding only 'first'; revert returns to that
        // capture.
        grants.begin();
        grants.revert();
        // Edits made after the first revert: the scope now maps parent to a new node and a second
        // rule is added.
        session.getCounter().getScopes().get(key).register(parent, new ConditionalNode(null, null, null), session);
        grants.addRule(node, level, new Node2("second"));
        // The second revert must again give the state from begin, so the first revert must leave
        // that capture intact.
        grants.revert();
        assertEquals(saved, session.getCounter().getScopes().get(key).lookup(parent));
        // Only the rule added before begin remains bound for this key.
        assertEquals(1, grants.getBindings().get(key).getMap().size());
    }
}
