package app.ui;

/**
 * One slot of the {@link ExitStateCache}.
 */
public final class ExitStateEntry {
}
