/*
 * Decodes a date pattern and a build date text once, when the class loads, and turns that date
 * into epoch milliseconds. Both conversions between LocalDateTime and epoch millis use the system
 * default time zone, so buildMillis depends on the zone of the running machine.
 */
package app.ui;

import java.time.Instant;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;

/**
 * Build time stamp and conversions between local times and epoch millis.
 */

public class BuildClock {

    public static final String buildDateText;

    public static final LocalDateTime buildDate;

    public static final long buildMillis;

    static {
        // Decodes the packed texts: [0] is the date pattern, [1] the build date
        String[] parts = new String[2];
        int count = 0;
        String packed = "";
        int packedLength = packed.length();
        // The first chunk has this fixed length, and each later chunk's length is read from the
        // character that follows the previous chunk.
        int chunkLength = 19;
        int pos = -1;
        while (true) {
            if (packed.isEmpty()) break;
            // Steps over that length character; on the first pass it moves pos from -1 to 0.
            pos++;
            char[] chars = packed.substring(pos, pos + chunkLength).toCharArray();
            int j = 0;
            do {
                int key;
                switch (j % 7) {
                    case 0:
                        key = 4;
                        break;
                    case 1:
                        key = 69;
                        break;
                    case 2:
                        key = 20;
                        break;
                    case 3:
                        key = 83;
                        break;
                    case 4:
                        key = 12;
                        break;
                    case 5:
                        key = 127;
                        break;
                    default:
                        key = 94;
                        break;
                }
                // Each character is XORed with a key that cycles through seven values, so position
                // 7 reuses the key of position 0.
                chars[j] = (char) (chars[j] ^ (86 ^ key));
            } while (++j < chars.length);
            parts[count++] = new String(chars).intern();
            pos += chunkLength;
            if (pos >= packedLength) {
                break;
            }
            chunkLength = packed.charAt(pos);
        }
        buildDateText = parts[1];
        // Without a decoded pattern the date falls back to 1970-01-01T00:00. A text that does not
        // match the pattern makes parse throw, which fails class initialization.
        buildDate = parts[0] == null ? LocalDateTime.of(1970, 1, 1, 0, 0)
                : LocalDateTime.parse(buildDateText, DateTimeFormatter.ofPattern(parts[0]));
        buildMillis = toMillis(buildDate);
    }

    /** @return the localtime in UTC millis */
    public static long toMillis(LocalDateTime ldt) {
        return ldt.atZone(ZoneId.systemDefault()).toInstant().toEpochMilli();
    }

    /**
     * @param        millis is assumed to be UTC in millis
     */
    public static LocalDateTime fromMillis(long millis) {
        Instant instant = Instant.ofEpochMilli(millis);
        return LocalDateTime.ofInstant(instant, ZoneId.systemDefault());
    }
}
