package app.ui;

/**
 * A window whose closing ends the program (see {@link ExitOnCloseHandler}).
 */
interface ExitHost {
}
