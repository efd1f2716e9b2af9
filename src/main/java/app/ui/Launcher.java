package app.ui;

import java.awt.GraphicsConfiguration;
import java.awt.GraphicsEnvironment;

import javax.swing.SwingUtilities;

/**
 * The program's start: builds the session on a new document and opens the window whose class's simple name is the
 * first argument ({@code MainWindow} when there is none). Closing that window ends the program through its callback.
 * The other windows open from the windows and actions that already open them. A first argument ending in
 * {@code .xml} is instead the settings file of the licensed unattended start ({@link StorageLoader}).
 */
public final class Launcher {

    private Launcher() {
    }

    public static void main(final String[] args) throws Exception {
        final String name = args.length > 0 ? args[0] : "MainWindow";
        if (name.toLowerCase().endsWith(".xml")) {
            // the licensed unattended start: a settings file names the key, the data and the documents to load
            new StorageLoader(name, GraphicsEnvironment.getLocalGraphicsEnvironment().getDefaultScreenDevice()
                    .getDefaultConfiguration());
            return;
        }
        // the font names that the settings dialogs offer load in the background from the start
        StringTableLoader.startLoading();
        SwingUtilities.invokeAndWait(() -> {
            final GraphicsConfiguration gc = GraphicsEnvironment.getLocalGraphicsEnvironment()
                    .getDefaultScreenDevice().getDefaultConfiguration();
            try {
                open(name, newSession(gc), result -> System.exit(0), gc);
            } catch (ConnectionException e) {
                throw new IllegalStateException(e);
            }
        });
    }

    /** A session on a new, empty document. */
    static AppContext newSession(final GraphicsConfiguration gc) throws ConnectionException {
        return new AppContext(new NewDocument(), false, gc);
    }

    /** Opens the named window on the session through the window's own constructor. */
    static Object open(final String name, final AppContext session, final Callback callback,
            final GraphicsConfiguration gc) {
        switch (name) {
            case "MainWindow":
                return new MainWindow(session, callback, Category2.values()[0], name, gc);
            case "MainWindow2":
                return new MainWindow2(session, callback, name, gc);
            case "ProjectFrame":
                return new ProjectFrame(session, callback, name, gc);
            case "TreeTableWindow":
                return new TreeTableWindow(session, callback, name, gc);
            case "TreeWindow":
                return new TreeWindow(session, callback, name, gc);
            case "ItemListFrame":
                return new ItemListFrame(session, callback, name, gc);
            case "ItemListFrame2":
                return new ItemListFrame2(session, callback, name, gc);
            case "MainFrame":
                return new MainFrame(session, callback, name, gc);
            case "ListEditorFrame":
                return new ListEditorFrame(session, callback, name, gc);
            case "SplitPane":
                return new SplitPane((PromptHandler) null, gc);
            case "TreeListFrame":
                return new TreeListFrame(session, callback, name, gc);
            case "TableWindow":
                return new TableWindow(session, callback, name, gc);
            case "GroupAssignmentWindow":
                return new GroupAssignmentWindow(session, callback, name, gc);
            case "NodeTreeFrame":
                return new NodeTreeFrame(session, callback, name, gc);
            case "SettingsDialog2":
                return new SettingsDialog2(session, callback, name, gc);
            case "BrowserFrame2":
                return new BrowserFrame2(session, callback, name, gc);
            case "BrowserWindow":
                return new BrowserWindow(session, callback, name, gc);
            case "DualTreeFrame":
                return new DualTreeFrame(session, callback, name, gc);
            case "MainFrame2":
                return new MainFrame2(session, callback, name, gc);
            case "ProjectWindow":
                return new ProjectWindow(session, callback, name, gc);
            case "SchemaEditorFrame":
                return new SchemaEditorFrame(Category2.values()[0], session, callback, name, gc);
            default:
                throw new IllegalArgumentException("No window named " + name);
        }
    }

    /** The document of a new session: nothing to load, editable, and nothing saved until a file is chosen. */
    private static final class NewDocument extends PromptHandler {

        @Override
        public boolean isReady() {
            return false;
        }

        @Override
        public void setMessage(final String message) {
        }

        @Override
        public boolean confirm(final AppContext project, final boolean enabled,
                final GraphicsConfiguration configuration) {
            return true;
        }

        @Override
        public boolean check(final AppContext project, final GraphicsConfiguration configuration) {
            return false;
        }

        @Override
        public String getText() {
            return null;
        }

        @Override
        public void onAccept(final GraphicsConfiguration configuration) {
        }

        @Override
        public void onCancel(final GraphicsConfiguration configuration) {
        }

        @Override
        public String getTitle() {
            return "";
        }
    }
}
