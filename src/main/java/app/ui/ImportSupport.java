/*
 * Attaches up to two appearance flags to an item. Each name is trimmed and normalized, looked up
 * in the type registry, and created through the instance registry's lookup-or-create when that
 * lookup finds nothing.
 */
package app.ui;

/**
 * Helpers shared by the configuration importers.
 */
public final class ImportSupport {

    private ImportSupport() {
    }

    public static void applyAppearance(Item2 item, String primaryFlag, String secondaryFlag) {
        addFlag(item, primaryFlag);
        addFlag(item, secondaryFlag);
    }

    private static void addFlag(Item2 item, String name) {
        // A null item or a blank name is skipped, so either flag argument may be left empty or
        // null.
        if (item == null || TextUtil.isBlank(name)) {
            return;
        }
        String normalized = Registry.getInstance().normalizeName(name.trim());
        ClassNode flag = Registry.getTypeRegistry().find(normalized);
        if (flag == null) {
            flag = Registry.getInstance().lookupOrCreate(normalized);
        }
        item.addFlag(flag);
    }
}
