/*
 * Builds the main application window, a JFrame holding a menu bar, a toolbar and a MainPanel, and
 * then shows it through WindowManager. Whether the window is read-only is decided once from
 * AppContext.isEditAllowed. Undo and redo controls are built only for editable windows, so
 * getFirstButton and getSecondButton return null when the window is read-only. Closing the frame
 * does not dispose it directly; FrameCloseListener receives the event. The window ends through
 * close, which reports 0 to the callback and clears the controller's caches, or through cancel,
 * which reports 1. The static accessors let the action and listener classes reach the window's
 * private state.
 */
package app.ui;

import java.awt.Container;
import java.awt.GraphicsConfiguration;

import javax.swing.Box;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JToolBar;
import javax.swing.WindowConstants;

public class MainWindow {

    private final JFrame frame;
    private final AppContext controller;
    private final Callback listener;
    private final String title;
    private final MainPanel mainPanel;
    private final boolean readOnly;
    private final UndoHistory buttonGroup = new UndoHistory();

    private boolean dirty;
    private UndoControl firstButton;
    private RedoControl secondButton;

    public MainWindow(
            final AppContext controller,
            final Callback listener, final Category2 category,
            String title, final GraphicsConfiguration gc) {
        this.controller = controller;
        this.listener = listener;
        readOnly = !AppContext.isEditAllowed(controller);
        this.title = title;
        frame = Messages.createFrame(this.title, gc);
        // Disabling the default close lets FrameCloseListener decide between close and cancel
        // instead of the frame simply vanishing.
        frame.setDefaultCloseOperation(
                WindowConstants.DO_NOTHING_ON_CLOSE);
        frame.addWindowListener(new FrameCloseListener(this, null));
        // Get the content pane.
        final Container content = frame.getContentPane();

        new WindowAction(this);
        final MainMenuAction mainMenuAction = new MainMenuAction(this);

        // Create the menu bar.
        final JMenuBar menuBar = new JMenuBar();
        frame.setJMenuBar(menuBar);

        // The menu labels come from decodedStrings and are localized in sentence style; the extra
        // menu below uses its entry without localizing it.
        JMenu menu = new JMenu(Messages.localize(
                MainWindow.decodedStrings[5], TextStyle.Sentence));
        menuBar.add(menu);
        menu.add(mainMenuAction);

        menu = new JMenu(Messages.localize(MainWindow.decodedStrings[1],
                TextStyle.Sentence));
        menuBar.add(menu);
        menu.add(new SecondaryMenuAction(this));

        menu = new JMenu(Messages.localize(MainWindow.decodedStrings[2], TextStyle.Sentence));
        menuBar.add(menu);


        /*
        Extra menu, only for exempt users
         */
        boolean isExempt = ExemptionRegistry.isExempt(MainWindow.decodedStrings[3]);
        if (isExempt) {
            menu = new JMenu(MainWindow.decodedStrings[0]);
            menuBar.add(menu);
            menu.add(new GraphicsAction(frame.getGraphicsConfiguration()));
        }


        // Create the toolbar.
        final JToolBar toolBar = new JToolBar();
        toolBar.setFloatable(false);
        // Capping the maximum size at the preferred size keeps the glue added later from
        // stretching the box. Its change events travel through ValueSyncListener to the main
        // panel.
        FillerBox slider = new FillerBox(1, 1);
        slider.setMaximumSize(slider.getPreferredSize());
        ValueSyncListener syncListener = new ValueSyncListener(this, slider);
        slider.addChangeListener(syncListener);
        toolBar.add(slider);
        // Both controls are registered with buttonGroup before being added, so the undo history
        // can drive their state.
        if (!readOnly) {
            toolBar.add(Box.createHorizontalGlue());
            firstButton = new UndoControl(this);
            secondButton = new RedoControl(this);
            buttonGroup.setActions(firstButton, secondButton);
            toolBar.add(firstButton);
            toolBar.add(secondButton);
        }
        toolBar.add(Box.createHorizontalGlue());
        // The controller's repaint scheduler is itself placed in the toolbar, after the glue, so
        // it sits toward the right end.
        toolBar.add(controller.getRepaintScheduler());
        toolBar.add(Box.createHorizontalStrut(10));
        toolBar.add(new ToolbarActionButton(this));
        toolBar.add(ToolbarFactory.create(MainWindow.decodedStrings[6]));
        toolBar.add(new TrailingToolbarButton(this));
        // The toolbar and the main panel are added with layout constraints taken from indexes 7
        // and 4 of decodedStrings.
        content.add(toolBar, MainWindow.decodedStrings[7]);

        // Create the main part of the window.
        mainPanel = new MainPanel(controller, this, buttonGroup,
                category, frame);
        content.add(mainPanel, MainWindow.decodedStrings[4]);
        // The frame is arranged before it is shown, so the layout is fixed when the window first
        // appears.
        WindowUtils.arrange(frame);
        WindowManager.show(controller, frame);
    }

    private boolean isDirty() {
        return dirty;
    }

    private void close() {
        if (listener != null) {
            listener.onResult(0);
        }
        // Only close clears the controller's caches; cancel dismisses the window without doing so.
        controller.clearCaches();
        WindowManager.dismiss(controller);
    }

    private void cancel() {
        if (listener != null) {
            listener.onResult(1);
        }
        WindowManager.dismiss(controller);
    }

    static boolean isReadOnly(MainWindow window) {
        return window.readOnly;
    }

    static MainPanel getMainPanel(MainWindow window) {
        return window.mainPanel;
    }

    static void requestClose(MainWindow window) {
        window.close();
    }

    static boolean isDirtyOf(MainWindow window) {
        return window.isDirty();
    }

    /**
     * Nothing in this class resets dirty, so once marked, a window stays dirty for its lifetime.
     */
    static void markDirty(MainWindow window) {
        window.dirty = true;
    }

    static JFrame getFrame(MainWindow window) {
        return window.frame;
    }

    static String getTitle(MainWindow window) {
        return window.title;
    }

    static void requestCancel(MainWindow window) {
        window.cancel();
    }

    static AppContext getController(MainWindow window) {
        return window.controller;
    }

    static UndoControl getFirstButton(MainWindow window) {
        return window.firstButton;
    }

    static RedoControl getSecondButton(MainWindow window) {
        return window.secondButton;
    }

    static UndoHistory getButtonGroup(MainWindow window) {
        return window.buttonGroup;
    }

    private static final String[] decodedStrings;

    static {
        // Fills the eight strings used for the menu labels, the exemption key, the toolbar factory
        // and the layout constraints. It runs in two passes, and the second pass has its own
        // parameters. Once the second pass has run, lastPart stops the loop.
        final String[] strings = new String[8];
        int index = 0;
        String tmp = "";
        int length = tmp.length();
        char key = 4;
        int offset = -1;
        int mask = 95;
        boolean lastPart = false;

        while (true) {
            if (tmp.isEmpty()) break;
            offset++;
            char[] chars = tmp.substring(offset, offset + key).toCharArray();
            int chunkIndex = 0;
            do {
                int modulus;
                switch (chunkIndex % 7) {
                    case 0:
                        modulus = 62;
                        break;
                    case 1:
                        modulus = 110;
                        break;
                    case 2:
                        modulus = 58;
                        break;
                    case 3:
                        modulus = 101;
                        break;
                    case 4:
                        modulus = 80;
                        break;
                    case 5:
                        modulus = 42;
                        break;
                    default:
                        modulus = 46;
                        break;
                }
                chars[chunkIndex] ^= modulus ^ mask;
            } while (++chunkIndex < chars.length);

            final String item = (new String(chars)).intern();
            strings[index++] = item;
            if ((offset += key) < length) {
                key = tmp.charAt(offset);
                continue;
            }
            if (lastPart) {
                break;
            }

            // The remaining strings come from a second block with its own mask.
            tmp = "";
            length = tmp.length();
            key = 7;
            offset = -1;
            mask = 85;
            lastPart = true;
        }
        decodedStrings = strings;
    }

} // End class MainWindow
