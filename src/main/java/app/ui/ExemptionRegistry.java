package app.ui;

import java.util.HashSet;
import java.util.Set;

/**
 * Registry of the exemptions granted to the user: named extras (developer menus, hidden entries, optional modules)
 * are available only when their name has been registered. Nothing is exempt until it is registered.
 */
final class ExemptionRegistry {

    /** Name under which the basic extras are registered. */
    static final String BASE = "base";
    /** Name under which all extras are registered. */
    static final String ROOT = "root";
    /** Names of the two optional modules. */
    static final String FIRST_MODULE = "module1";
    static final String SECOND_MODULE = "module2";

    private static final Set<String> exemptions = new HashSet<>();
    private static int level;
    private static String mode = "standard";

    private ExemptionRegistry() {
    }

    /** Registers an exemption for the user. */
    static synchronized void register(String name) {
        if (name != null) {
            exemptions.add(name);
        }
    }

    /** Withdraws an exemption. */
    static synchronized void unregister(String name) {
        exemptions.remove(name);
    }

    static synchronized void setLevel(int newLevel) {
        level = newLevel;
    }

    static synchronized void setMode(String newMode) {
        mode = newMode;
    }

    /** Whether the named exemption has been registered. */
    static synchronized boolean isExempt(String name) {
        return name != null && exemptions.contains(name);
    }

    static boolean isBaseExempt() {
        return isExempt(BASE) || isRootExempt();
    }

    static boolean isRootExempt() {
        return isExempt(ROOT);
    }

    static boolean isFeatureEnabled(String feature) {
        return isExempt(feature);
    }

    static boolean isSupported(String name) {
        return isExempt(name);
    }

    static boolean isFirstModuleEnabled() {
        return isExempt(FIRST_MODULE);
    }

    static boolean isSecondModuleEnabled() {
        return isExempt(SECOND_MODULE);
    }

    static synchronized int getLevel() {
        return level;
    }

    static synchronized String getMode() {
        return mode;
    }
}
