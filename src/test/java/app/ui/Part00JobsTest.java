/*
 * Unit and window tests for many app.ui parts: ciphers, filter parsing, splitting, undo history,
 * AND criteria, registries, node trees, valuation, and MainWindow driven through its menus,
 * toolbar, level box and mouse events. Window tests run their Swing work in invokeAndWait under a
 * 60-second timeout on a separate thread. The find helper locates buttons by their action's class,
 * and blocking dialogs are answered by a Swing Timer or by polling Window.getWindows().
 */
package app.ui;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.GraphicsConfiguration;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.datatransfer.DataFlavor;
import java.awt.event.MouseEvent;
import java.awt.event.WindowEvent;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import javax.swing.AbstractAction;
import javax.swing.AbstractButton;
import javax.swing.Action;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JToolBar;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.Timer;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout.ThreadMode;
import org.junit.jupiter.api.Timeout;
import org.junit.jupiter.api.io.TempDir;

/** Part 00 jobs that run with the hidden string tables empty: the main window, codecs, readers, writers and the content dialog. */
class Part00JobsTest extends WindowTests {

    /**
     * The encoded form must not contain the plain word "secret", and decoding must return the
     * exact text, the non-ASCII "é" included.
     */
    @Test
    void stringCipherDecodesWhatItEncodes() {
        String encoded = StringCipher.encodeString("héllo secret");
        assertFalse(encoded.contains("secret"));
        assertEquals("héllo secret", StringCipher.decodeString(encoded));
    }

    @Test
    void textParserReadsTheScoreRangeOfAFilter() throws Exception {
        // The parsed range must take 42 and reject 41, one below it.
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
        // The plain text is 35 bytes, more than one 16-byte block, so masking has to cross a block
        // edge within a single call.
        ByteCodec codec = new CipherKeyState(counter, key);
        codec.maskBlock(data, 0, data.length);
        assertNotEquals(new String(plain, StandardCharsets.UTF_8), new String(data, StandardCharsets.UTF_8));
        // A fresh CipherKeyState built from the same counter and key starts its stream where the
        // masking one started. Reusing codec would continue from where masking stopped, as the
        // chunking test below shows.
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
    @Timeout(value = 60, unit = TimeUnit.SECONDS, threadMode = ThreadMode.SEPARATE_THREAD)
    void mainWindowClosesKeepingChangesFromItsMenuAndDroppingThemFromItsToolbar() throws Exception {
        // Collects the code each window hands its result callback. The first window closes through
        // the first item of the first menu, the second through the TrailingToolbarButton. The
        // expected 0 then 1 is therefore the menu answer followed by the toolbar answer.
        List<Integer> answers = new ArrayList<>();
        SwingUtilities.invokeAndWait(() -> {
            for (int keep = 1; keep >= 0; keep--) {
                MainWindow window = (MainWindow) Launcher.open("MainWindow", Launcher.newSession(screen()),
                        answers::add, screen());
                JFrame frame = MainWindow.getFrame(window);
                frame.getJMenuBar().getMenu(1).getItem(0).doClick();
                if (keep == 1) {
                    frame.getJMenuBar().getMenu(0).getItem(0).doClick();
                } else {
                    find(frame.getContentPane(), TrailingToolbarButton.class).doClick();
                }
                assertFalse(frame.isShowing());
            }
        });
        assertEquals(List.of(0, 1), answers);
    }

    @Test
    @Timeout(value = 60, unit = TimeUnit.SECONDS, threadMode = ThreadMode.SEPARATE_THREAD)
    void mainWindowLevelBoxOpensTheEntryTreeAgain() throws Exception {
        SwingUtilities.invokeAndWait(() -> {
            MainWindow window = (MainWindow) Launcher.open("MainWindow", Launcher.newSession(screen()), r -> { },
                    screen());
            // These casts and child indexes rely on MainWindow's layout: a scroll pane first in
            // the main panel, wrapping the tree, and a toolbar first in the content pane with the
            // FillerBox at its start.
            JTree tree = (JTree) ((JScrollPane) MainWindow.getMainPanel(window).getComponent(0)).getViewport()
                    .getView();
            tree.collapseRow(0);
            assertEquals(1, tree.getRowCount());
            JToolBar toolBar = (JToolBar) MainWindow.getFrame(window).getContentPane().getComponent(0);
            FillerBox levels = (FillerBox) toolBar.getComponent(0);
            ((JButton) levels.getComponent(2)).doClick();
            assertEquals(2, levels.getValue());
            assertEquals(2, tree.getRowCount());
        });
    }

    @Test
    @Timeout(value = 60, unit = TimeUnit.SECONDS, threadMode = ThreadMode.SEPARATE_THREAD)
    void mainWindowClosedByItsFrameWithoutChangesIsCancelled() throws Exception {
        List<Integer> answers = new ArrayList<>();
        SwingUtilities.invokeAndWait(() -> {
            JFrame frame = MainWindow.getFrame((MainWindow) Launcher.open("MainWindow",
                    Launcher.newSession(screen()), answers::add, screen()));
            // Dispatching WINDOW_CLOSING acts like the frame's close button. With nothing changed,
            // the single answer expected is 1.
            frame.dispatchEvent(new WindowEvent(frame, WindowEvent.WINDOW_CLOSING));
            assertFalse(frame.isShowing());
        });
        assertEquals(List.of(1), answers);
    }

    @Test
    @Timeout(value = 60, unit = TimeUnit.SECONDS, threadMode = ThreadMode.SEPARATE_THREAD)
    void mainWindowRenamingAnEntryLeavesUnsavedChanges() throws Exception {
        // the event class is loaded before a window shows: loading it on the event thread can wait on the X thread
        new MouseEvent(new JLabel(), MouseEvent.MOUSE_CLICKED, 0, 0, 0, 0, 2, false);
        SwingUtilities.invokeAndWait(() -> {
            AppContext session = Launcher.newSession(screen());
            // One entry is added to the first category before the window opens, so the tree has a
            // row 1 to double-click.
            Category2 category = Category2.values()[0];
            session.getChannel(category).addEntry(new Item(category, session, "entry", ""));
            MainWindow window = (MainWindow) Launcher.open("MainWindow", session, r -> { }, screen());
            JTree tree = (JTree) ((JScrollPane) MainWindow.getMainPanel(window).getComponent(0)).getViewport()
                    .getView();
            // The rename prompt opens while dispatchEvent is still running on the event thread, so
            // this one-shot timer answers it. It fires 200 ms later from the dialog's own event
            // loop, sets "renamed" as the input and presses OK.
            Timer ok = new Timer(200, e -> Arrays.stream(Window.getWindows())
                    .filter(w -> w instanceof JDialog && w.isShowing()).findFirst().ifPresent(w -> {
                        JOptionPane pane = (JOptionPane) ((JDialog) w).getContentPane().getComponent(0);
                        pane.setInputValue("renamed");
                        pane.setValue(JOptionPane.OK_OPTION);
                    }));
            ok.setRepeats(false);
            ok.start();
            java.awt.Rectangle row = tree.getRowBounds(1);
            // A click count of 2, one pixel inside row 1's bounds, is what opens the rename. The
            // same row then has to hold the renamed Item.
            tree.dispatchEvent(new MouseEvent(tree, MouseEvent.MOUSE_CLICKED, 0, 0, row.x + 1, row.y + 1, 2, false));
            assertEquals("renamed", ((Item) ((javax.swing.tree.DefaultMutableTreeNode) tree.getPathForRow(1)
                    .getLastPathComponent()).getUserObject()).getName());
            assertTrue(MainWindow.isDirtyOf(window));
        });
    }

    @Test
    @Timeout(value = 60, unit = TimeUnit.SECONDS, threadMode = ThreadMode.SEPARATE_THREAD)
    void contentDialogAnswersCancel() throws Exception {
        GraphicsConfiguration gc = screen();
        CompletableFuture<Integer> result = new CompletableFuture<>();
        // showDialog blocks until the dialog closes, so it runs through invokeLater and hands its
        // answer to the future. This leaves the test thread free to find the dialog and click it.
        SwingUtilities.invokeLater(() -> result.complete(new ContentDialog("t", new JLabel("x"), gc).showDialog()));
        // The one-element array lets the lambda store the found dialog, since a local variable
        // used in a lambda must be effectively final.
        JDialog[] dialog = {null};
        while (dialog[0] == null) {
            Thread.sleep(100);
            SwingUtilities.invokeAndWait(() -> dialog[0] = (JDialog) Arrays.stream(Window.getWindows())
                    .filter(w -> w instanceof JDialog && w.isShowing()).findFirst().orElse(null));
        }
        SwingUtilities.invokeAndWait(() -> find(dialog[0], ContentDialogCancelAction.class).doClick());
        assertEquals(-1, result.get(30, TimeUnit.SECONDS));
    }

    @Test
    void undoHistoryUndoesGroupsBackwardsAndANewChangeDropsTheRedo() {
        List<String> log = new ArrayList<>();
        Action undo = new AbstractAction() {
            @Override
            public void actionPerformed(java.awt.event.ActionEvent e) {
            }
        };
        Action redo = new AbstractAction() {
            @Override
            public void actionPerformed(java.awt.event.ActionEvent e) {
            }
        };
        UndoHistory history = new UndoHistory();
        history.setActions(undo, redo);
        assertFalse(undo.isEnabled());
        history.newGroup();
        history.add(step(log, "a"));
        history.add(step(log, "b"));
        history.newGroup();
        // A second newGroup with no step in between must not leave an empty group to undo: the two
        // undo calls below reach c, then b and a, in that reverse order.
        history.newGroup();
        history.add(step(log, "c"));
        history.undo();
        history.undo();
        assertEquals(List.of("-c", "-b", "-a"), log);
        assertFalse(undo.isEnabled());
        assertTrue(redo.isEnabled());
        // Redo reapplies the older group in its original order, a then b. The later change d then
        // drops c from the redo list.
        history.redo();
        history.newGroup();
        history.add(step(log, "d"));
        assertFalse(redo.isEnabled());
        // With the redo list gone, this call adds nothing to the log. The undo reverses only d,
        // and undo stays enabled because the a-and-b group remains.
        history.redo();
        history.undo();
        assertEquals(List.of("-c", "-b", "-a", "+a", "+b", "-d"), log);
        assertTrue(undo.isEnabled());
    }

    /**
     * Each step logs "-" plus its name on undo and "+" plus its name on redo, so the log shows the
     * order in which the history called them.
     */
    private static UndoStep step(List<String> log, String name) {
        return new UndoStep() {
            @Override
            public void undo() {
                log.add("-" + name);
            }

            @Override
            public void redo() {
                log.add("+" + name);
            }
        };
    }

    @Test
    void stringSplitterTrimsTokensAndSkipsEmptyOnes() {
        // In " a ; b;;c ;", tokens are trimmed and the empty ones from ";;" and the trailing ";"
        // are dropped. splitOnAny breaks on any of the given characters and returns the whole text
        // when none occurs. "a, b c" yields three tokens, with no empty one from the comma-space
        // pair.
        assertEquals(List.of("a", "b", "c"), StringSplitter.splitToList(" a ; b;;c ;", ';'));
        assertTrue(StringSplitter.splitToList("", ';').isEmpty());
        assertArrayEquals(new String[] {"k", "v", "w"}, StringSplitter.splitOnAny("k=v,w", '=', ','));
        assertArrayEquals(new String[] {"k v"}, StringSplitter.splitOnAny("k v", '='));
        assertEquals(List.of("a", "b", "c"), StringSplitter.splitOnCommaOrSpace("a, b c"));
    }

    @Test
    void byteCodecCarriesItsKeyStreamAcrossCallsAndBlocks() {
        byte[] counter = new byte[16];
        Arrays.fill(counter, (byte) 7);
        byte[] key = new byte[24];
        for (int i = 0; i < key.length; i++) {
            key[i] = (byte) (i * 13 + 1);
        }
        // Forty zero bytes are masked in chunks of 5, 20 and 15, so the block edges at 16 and 32
        // fall inside calls. A fresh codec masking one zero byte at a time must give the same
        // bytes, so the stream position carries over between calls whatever the chunk sizes.
        byte[] chunked = new byte[40];
        ByteCodec codec = new CipherKeyState(counter, key);
        codec.maskBlock(chunked, 0, 5);
        codec.maskBlock(chunked, 5, 20);
        codec.maskBlock(chunked, 25, 15);
        ByteCodec single = new CipherKeyState(counter, key);
        for (byte b : chunked) {
            assertEquals(b, single.maskByte((byte) 0));
        }
        // The first two 16-byte blocks of masked output must differ, so each block gets its own
        // stream bytes rather than a repeat.
        assertFalse(Arrays.equals(Arrays.copyOf(chunked, 16), Arrays.copyOfRange(chunked, 16, 32)));
    }

    @Test
    void stringCipherPadsShortTextsAndReadsLowerCaseHex() {
        String empty = StringCipher.encodeString("");
        assertEquals(16, empty.length());
        assertEquals("", StringCipher.decodeString(empty));
        // Per these assertions, short texts are padded, so a seven-character text encodes to 18
        // characters. Decoding also accepts the encoded form after toLowerCase.
        assertEquals(18, StringCipher.encodeString("seven!!").length());
        assertEquals("Ab", StringCipher.decodeString(StringCipher.encodeString("Ab").toLowerCase()));
    }

    @Test
    void totalModeCountsEveryLevelAndNoneCountsNone() {
        assertEquals(Integer.MAX_VALUE, Mode2.TOTAL.count());
        assertEquals(0, Mode2.NONE.count());
    }

    /**
     * Searches nested containers depth-first for the first AbstractButton whose action is an
     * instance of the given class, subclasses included. Returns null when no button matches.
     */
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

    @Test
    void copyTableValuesActionPutsEachLogRowOnItsOwnLine() throws Exception {
        LogTableModel model = new LogTableModel();
        model.addRow(LogLevel.INFO, "first\nsecond\n");
        // The static field m of AppLogger is given a model with one INFO row whose text spans two
        // lines. The finally block sets the field back to null even if the action throws.
        java.lang.reflect.Field field = AppLogger.class.getDeclaredField("m");
        field.setAccessible(true);
        field.set(null, model);
        try {
            new CopyTableValuesAction(null).actionPerformed(null);
        } finally {
            field.set(null, null);
        }
        assertEquals("first\nsecond\n", Toolkit.getDefaultToolkit().getSystemClipboard().getData(DataFlavor.stringFlavor));
    }

    @Test
    void andCriterionScoresAndCostsTheLeastOfItsMatchingChildren() {
        AndCriterion and = new AndCriterion();
        // The two children score 0.75 and 0.25 and cost twice that, 1.5 and 0.5. The AND must give
        // the smaller of each, 0.25 and 0.5.
        for (double value : new double[] {0.75, 0.25}) {
            and.add(new FilterSpec2() {
                @Override
                public double score(GroupNode group, NodeSet index) {
                    return value;
                }

                @Override
                public double cost(Context context) {
                    return value * 2;
                }
            });
        }
        assertEquals(0.25, and.score(null, new NodeSet(new Node4[0])));
        assertEquals(0.5, and.cost(null));
    }

    @Test
    void andCriterionKeepsTheTagsAndKindsAllItsChildrenShare() {
        ClassNode one = new ClassNode("one", "one", (ClassNode) null);
        ClassNode two = new ClassNode("two", "two", (ClassNode) null);
        Column first = new Column("first", "first", 1);
        Column second = new Column("second", "second", 2);
        FilterSpec2 both = new FilterSpec2();
        both.addClass(one);
        both.addClass(two);
        both.addField(first);
        both.addField(second);
        FilterSpec2 single = new FilterSpec2();
        single.addClass(two);
        single.addField(first);
        AndCriterion and = new AndCriterion();
        and.add(both);
        and.add(single);
        // This third child has no classes or fields, yet the result stays {two} and {first}, the
        // overlap of the first two children. A child with none is left out of the intersection
        // rather than emptying it.
        and.add(new FilterSpec2());
        assertEquals(Set.of(two), and.getTags());
        assertEquals(Set.of(first), and.getKinds());
    }

    @Test
    void moduleRegistryGivesTheLargestIndexOfRegisteredAndLoadedItems() {
        ModuleItem loaded = new ModuleItem("loaded", "loaded", null, 12);
        assertEquals(12, ModuleRegistry.findMaxIndex(List.of(loaded, ModuleRegistry.getItem(1))));
    }

    @Test
    void loadingANodeTreeAgainForgetsTheAliasesOfTheLastLoad() {
        NodeTree tree = new NodeTree();
        tree.putAlias("old", new Node2("old"));
        // Loading again, here with null arguments, must drop the alias "old", after which
        // getOrCreateNode("old") answers null.
        tree.load(null, null);
        assertEquals(null, tree.getOrCreateNode("old"));
    }

    @Test
    @Timeout(value = 10, unit = TimeUnit.SECONDS, threadMode = ThreadMode.SEPARATE_THREAD)
    void iteratingATagSetGivesItsClassesAndEnds() {
        ClassNode one = new ClassNode("iterated", "iterated", (ClassNode) null);
        // The class is attached to the type registry the set is then built from. Iteration must
        // yield exactly that one class and then end within the 10-second limit.
        Registry.getTypeRegistry().attach(null, one);
        NodeTree2 set = new NodeTree2(Registry.getTypeRegistry());
        set.add(one);
        List<ClassNode> seen = new ArrayList<>();
        set.forEach(seen::add);
        assertEquals(List.of(one), seen);
    }

    @Test
    void positionWithoutARateGivesItsOverallValuesForEachRecord() {
        AppContext session = Launcher.newSession(null);
        Record record = new Record(session);
        // The record is registered with the session's command binder before the valuation is asked
        // about it. Each per-record value must then equal the position's overall one, with zero
        // bounds and a weight of 0.0.
        session.getCommandBinder().add(record);
        ClassNode type = new ClassNode("type", "type", Registry.getTypeRegistry());
        type.setInfo(new EnvironmentDescriptor());
        PathNode portfolio = PathNode.create(type, new Item(Category2.PHYS, session, "item", "item"));
        PositionValuation position = PositionValuation.create(portfolio, new Column("key", "key", 0));
        assertEquals(NumberValue.zero(), position.getBoundsFor(record));
        assertEquals(position.getCost(), position.getCostFor(record));
        assertEquals(position.getColor(), position.getColorFor(record));
        assertEquals(position.getSpan(), position.getSpanFor(record));
        assertEquals(0.0, position.weightFor(record));
    }

    @Test
    void comparingOnAChoiceWithoutAResolvedAliasFallsBackToItsOptions() {
        AppContext session = Launcher.newSession(null);
        // The overrides give a group whose isEmptyTags answers false and a node of kind 2 with two
        // hidden options. Both records carry the tag "tagged", and with a new NodeTree the
        // evaluation must give ColorMarker.NONE.
        GroupNode group = new GroupNode(session, "group", "group") {
            @Override
            public boolean isEmptyTags() {
                return false;
            }
        };
        Node2 choice = new Node2("choice") {
            @Override
            public int getKind() {
                return 2;
            }
        };
        for (String name : new String[] {"a", "b"}) {
            Node2 option = new Node2(name);
            option.setHidden(true);
            choice.addChild(option);
        }
        Record first = new Record(session);
        first.addTag("tagged");
        Record second = new Record(session);
        second.addTag("tagged");
        assertEquals(ColorMarker.NONE, new RuleEvaluator(group, new NodeTree()).evaluateRecord(choice, first, second));
    }
}
