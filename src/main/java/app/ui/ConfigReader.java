package app.ui;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Properties;

/**
 * The configuration and licence data read at start: one properties file, or every {@code .properties} file of a
 * folder. Plain settings answer from the loaded values. Licence, feature and device grants also need the data to be
 * valid, that is signed; no signing key ships with the program, so they answer no.
 */
final class ConfigReader {

    private static final Properties values = new Properties();
    private static boolean loaded;

    private ConfigReader() {
    }

    static synchronized void load(String path) throws IOException {
        values.clear();
        loaded = false;
        File source = new File(path);
        File[] files = source.isDirectory()
                ? source.listFiles((dir, name) -> name.endsWith(".properties"))
                : new File[] {source};
        if (files == null) {
            return;
        }
        Arrays.sort(files);
        for (File file : files) {
            try (InputStream in = Files.newInputStream(file.toPath())) {
                values.load(in);
            }
        }
        loaded = true;
    }

    static boolean isLoaded() {
        return loaded;
    }

    /** Whether the loaded data carries a signature this program can check. */
    static boolean isValid() {
        return false;
    }

    static boolean canVerify() {
        return isLoaded() && isValid();
    }

    static String value(String key) {
        String value = getString(key);
        return value == null ? "" : value;
    }

    static String getString(String key) {
        return key == null ? null : values.getProperty(key);
    }

    static int getInt(String key, int defaultValue) {
        try {
            return Integer.parseInt(value(key).trim());
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    static boolean readFlag(String key) {
        return Boolean.parseBoolean(value(key).trim());
    }

    /** Whether the configured debug level is at least the given one. */
    static boolean isEnabled(int level) {
        return getInt("debug", 0) >= level;
    }

    static String getConfigName() {
        return value("name");
    }

    static String getConfigVersion() {
        return value("version");
    }

    private static boolean granted(String key, String item) {
        if (!canVerify() || item == null) {
            return false;
        }
        for (String granted : value(key).split(",")) {
            if (granted.trim().equalsIgnoreCase(item)) {
                return true;
            }
        }
        return false;
    }

    static boolean allowsAll() {
        return granted("features", "*");
    }

    static boolean allows(String feature) {
        return granted("features", feature);
    }

    static boolean isScoped() {
        return canVerify() && !value("scope").isEmpty();
    }

    static boolean isInScope() {
        return granted("scope", DeviceInfo.current());
    }

    static boolean isBasicEnabled(String device) {
        return granted("basic", device);
    }

    static boolean isAdvancedEnabled(String device) {
        return granted("advanced", device);
    }

    static boolean isBasicAvailable(String device) {
        return granted("basic", "*") || isBasicEnabled(device);
    }

    static boolean isAdvancedAvailable(String device) {
        return granted("advanced", "*") || isAdvancedEnabled(device);
    }

    static boolean hasPrimaryFlag(String device) {
        return isBasicAvailable(device);
    }

    static boolean hasSecondaryFlag(String device) {
        return isAdvancedAvailable(device);
    }
}
