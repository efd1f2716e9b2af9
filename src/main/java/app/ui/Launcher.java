package app.ui;

import java.awt.GraphicsConfiguration;
import java.awt.GraphicsEnvironment;

import javax.swing.SwingUtilities;

/**
 * The program's start: builds the session on a new document and opens the window whose class's simple name is the
 * first argument ({@code MainWindow} when there is none). Closing that window ends the program through its callback.
 */
public final class Launcher {

    private Launcher() {
    }

    public static void main(final String[] args) throws Exception {
        final String name = args.length > 0 ? args[0] : "MainWindow";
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
