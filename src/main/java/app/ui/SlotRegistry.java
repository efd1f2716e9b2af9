package app.ui;

/**
 * Shared slot table of the usage filters. No table is installed, so
 * {@link #getSharedSlots()} returns null and the filters visit every node.
 */
public final class SlotRegistry {

    private static int[] sharedSlots;

    private SlotRegistry() {
    }

    public static int[] getSharedSlots() {
        return sharedSlots;
    }
}
