package app.ui;

import javax.swing.JFrame;

/** The choices that steer a ModelSynchronizer: what is copied from one model to the other. */
public interface SyncSettings {

    /** Lets the user confirm the choices (when asked to); false when the synchronisation is to stop. */
    boolean validate(JFrame owner, boolean ask);

    boolean isTracking();

    boolean copyValues();

    boolean clearFlags();

    boolean copyTags();

    boolean describeChanges();

    /** Called when the synchronizer is disposed; the choices are kept for the next run. */
    void release();
}
