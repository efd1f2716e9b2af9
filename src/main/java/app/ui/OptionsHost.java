package app.ui;

import javax.swing.JFrame;

/** A window of options closed either keeping its edits (save) or dropping them (dismiss), asking first when dirty. */
interface OptionsHost {

    boolean isDirty();

    void dismiss();

    void save();

    String getTitle();

    JFrame getFrame();

    static boolean isDirty(OptionsHost host) {
        return host.isDirty();
    }

    static void dismiss(OptionsHost host) {
        host.dismiss();
    }

    static void save(OptionsHost host) {
        host.save();
    }

    static String getTitle(OptionsHost host) {
        return host.getTitle();
    }

    static JFrame getFrame(OptionsHost host) {
        return host.getFrame();
    }
}
