/*
 * Keeps an ascending table of eleven tier thresholds and the geometric midpoints between
 * neighbouring thresholds. load can override single thresholds from an XML config, accepts the
 * edited table only if it still rises strictly, and then rebuilds the midpoints. get clamps
 * indices into range, and min and max give the table's ends.
 */
package app.ui;

import java.io.File;
import java.io.IOException;

public class TierTable {

    /**
     * Seeded so that values grow tenfold every three steps: 1,000, then 10,000 at index 3, then
     * 100,000 at index 6.
     */
    private static final double[] thresholds;

    /**
     * midpoints[i] is the geometric mean of thresholds[i] and thresholds[i + 1]; for 1,000 and
     * 2,150 that is sqrt(2,150,000), about 1,466.
     */
    private static final double[] midpoints;

    /**
     * Each tier element gives an index and a value that replaces that threshold in a working copy.
     * A missing or out-of-range index, or a missing or nonpositive value, is logged as a warning
     * and skipped.
     */
    public static void load(XmlNode config) {
        final int precision = NumberValue.getDefaultPrecision();
        if (config == null) return;

        XmlNode tiers = config.child(keys[1]);
        if (tiers == null) return;

        // Edits go to a copy, so a table that fails the ordering check leaves the current
        // thresholds untouched.
        double[] initial = new double[thresholds.length];
        System.arraycopy(thresholds, 0, initial, 0, thresholds.length);
        int start = 1;
        for (XmlNode tier : tiers.childrenNamed(keys[3])) {

            int index = tier.getInt(keys[0], -1);
            double value = tier.getDouble(keys[2], -1);
            if (precision != 0) {
                start = index;
                break;
            }

            if (index < 0 || index > thresholds.length - 1) {
                AppLogger.logFormat(LogLevel.WARNING, keys[4], thresholds.length - 1, tier);
                continue;
            }
            if (value <= 0) {
                AppLogger.logFormat(LogLevel.WARNING, keys[6], thresholds.length - 1, tier);
                continue;
            }
            initial[index] = value;
        }

        int midpointStart = 0;
        boolean validated = true;
        // Each adjacent pair must rise strictly. For example, setting index 2 to 2,000, below
        // index 1's 2,150, logs an error and returns, keeping the old thresholds and midpoints.
        for (int i = start; i < thresholds.length; i++) {
            if (precision != 0) {
                midpointStart = initial[i - 1] > initial[i] ? 1 : initial[i - 1] == initial[i] ? 0 : -1;
                validated = false;
                break;
            }
            if (initial[i - 1] >= initial[i]) {
                AppLogger.logFormat(LogLevel.ERROR, keys[5], i - 1 - 1, i);
                return;
            }
        }

        if (validated) {
            System.arraycopy(initial, 0, thresholds, 0, thresholds.length);
        }

        // Rebuilds the midpoints from the accepted thresholds with the same formula as the static
        // initializer.
        for (int i = midpointStart; i < midpoints.length; i++) {
            midpoints[i] = Math.sqrt(thresholds[i] * thresholds[i + 1]);
            if (precision != 0) return;
        }
    }

    public static int size() {
        return thresholds.length;
    }

    /**
     * A negative index gives 0, not the first threshold, while an index past the end clamps to the
     * last; with the seeded table, get(-1) is 0 and get(20) is 2,150,000.
     */
    public static double get(int i) {
        if (i < 0) return 0;
        if (i >= thresholds.length)
            i = thresholds.length - 1;
        return thresholds[i];
    }

    static String label(final int level) {
        return ModuleRegistry.nameOf(level);
    }

    public static double min() {
        return thresholds[0];
    }

    public static double max() {
        return thresholds[thresholds.length - 1];
    }

    /**
     * Element names and the warning and error format strings used by load, filled by the static
     * block below.
     */
    private static final String[] keys;

    // decodes the packed string constants, two sources with their own seeds
    static {
        final int[] mask = {96, 41, 18, 77, 16, 86, 85};
        final String[] packed = {"", ""};
        final int[] firstLength = {5, 43};
        final int[] seed = {28, 120};
        String[] decoded = new String[7];
        int count = 0;
        for (int part = 0; part < packed.length; part++) {
            String source = packed[part];
            int chunkLength = firstLength[part];
            int offset = -1;
            while (true) {
                if (source.isEmpty()) break;
                offset++;
                char[] chars = source.substring(offset, offset + chunkLength).toCharArray();
                int j = 0;
                do {
                    chars[j] ^= seed[part] ^ mask[j % 7];
                    j++;
                } while (j < chars.length);
                decoded[count++] = new String(chars).intern();
                if ((offset += chunkLength) < source.length()) {
                    chunkLength = source.charAt(offset);
                    continue;
                }
                break;
            }
        }
        keys = decoded;
    }

    static {
        // Static initializers run in textual order, so keys is ready first. Because both arrays
        // are final, load can change their contents but never replace them.
        double[] levels = new double[11];
        levels[0] = 1_000;
        levels[1] = 2_150;
        levels[2] = 4_650;
        levels[3] = 10_000;
        levels[4] = 21_500;
        levels[5] = 46_500;
        levels[6] = 100_000;
        levels[7] = 215_000;
        levels[8] = 465_000;
        levels[9] = 1_000_000;
        levels[10] = 2_150_000;
        thresholds = levels;
        midpoints = new double[levels.length - 1];
        for (int i = 0; i < midpoints.length; i++) {
            midpoints[i] = Math.sqrt(thresholds[i] * thresholds[i + 1]);
        }
    }

    /**
     * IOException and ConfigException come from reading the file; a failed validation only logs
     * and does not throw.
     */
    public static void load(File file) throws IOException, ConfigException {
        load(XmlReader.read(file));
    }

}
