package app.ui;

/**
 * State of an option of an item for one asset: switched on, switched off, or set by hand.
 */
public enum OptionState {
    ON,
    OFF,
    MANUAL
}
