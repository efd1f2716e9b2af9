package app.ui;

import java.awt.GraphicsEnvironment;

// Loads the strings offered by the settings combo box (the font family names of this system) off the event
// thread, then releases whoever waits in StringTableLoader.awaitStrings().
class StringTableLoaderThread extends Thread {

    StringTableLoaderThread() {
        setDaemon(true);
    }

    @Override
    public void run() {
        try {
            String[] names;
            try {
                names = GraphicsEnvironment.getLocalGraphicsEnvironment().getAvailableFontFamilyNames();
            } catch (Throwable e) {
                names = new String[0];
            }
            StringTableLoader.storeStrings(names);
        } finally {
            StringTableLoader.getLatch().countDown();
        }
    }
}
