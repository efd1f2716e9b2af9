/*
 * Turns named entries from Messages into setting values held as strings, logging each value it
 * reads. Most readers look up one property and return null when its text is null or empty.
 * Otherwise they map a known text prefix to a small numeric code, pass through text that parses as
 * an int, or log an error and return null. readFallbackSetting tries two properties in turn, and
 * exportSettings copies every key's value, minus a fixed-length prefix, into a ModeState. Property
 * names, prefixes and log formats all come from the strings table, which the static block fills
 * when the class loads.
 */
package app.ui;

// Class to translate property names into settings values
public class SettingsReader {
    
    // Get 1st setting
    public static String readPrimarySetting() {
        // Stays null when the property is missing or empty, or when its text is not recognized.
        String result = null;
        String property = strings[20];
        String text = Messages.lookup(property);
        // Null or empty text returns null without any log entry. Other text is logged at INFO with
        // the property name behind the strings[34] prefix.
        if (text != null && !text.isEmpty()) {
            AppLogger.logFormat(LogLevel.INFO, strings[12], strings[34] + property, text);
            // Prefixes are tested in order and the first match wins. Because prefix checks run
            // before the integer check, numeric text that starts with a listed prefix yields that
            // prefix's code, not the number itself.
            if (text.startsWith(strings[23])) {
                result = String.valueOf(0);
            } else if (text.startsWith(strings[0])) {
                result = String.valueOf(1);
            } else if (text.startsWith(strings[21])) {
                result = String.valueOf(2);
            } else if (isInteger(text)) {
                result = text;
            } else {
                // Unrecognized text is only logged; the method still returns null.
                AppLogger.logFormat(LogLevel.ERROR, strings[5], strings[34] + property, text);
            }
        }
        return result;
    }
    
    // Get 2nd setting
    public static String readAltSetting() {
        String result = null;
        String property = strings[40];
        String text = Messages.lookup(property);
        if (text != null && !text.isEmpty()) {
            AppLogger.logFormat(LogLevel.INFO, strings[12], strings[34] + property, text);
            if (text.startsWith("")) {
                result = String.valueOf(2);
            } else if (text.startsWith("")) {
                result = String.valueOf(2);
            } else if (text.startsWith("")) {
                result = String.valueOf(0);
            } else if (text.startsWith(strings[9])) {
                result = String.valueOf(1);
            } else if (text.startsWith(strings[16])) {
                result = String.valueOf(3);
            } else if (text.startsWith("")) {
                result = String.valueOf(4);
            } else if (isInteger(text)) {
                result = text;
            } else {
                AppLogger.logFormat(LogLevel.ERROR, strings[5], strings[34] + property, text);
            }
        }
        return result;
    }

    // Get 3rd setting
    public static String readThirdSetting() {
        String result = null;
        // Reads the property named by strings[4] and handles absent, integer and unrecognized text
        // the same way as readPrimarySetting.
        String property = strings[4];
        String text = Messages.lookup(property);
        if (text != null && !text.isEmpty()) {
            AppLogger.logFormat(LogLevel.INFO, strings[12], strings[34] + property, text);
            if (text.startsWith("")) {
                result = String.valueOf(1);
            } else if (text.startsWith("")) {
                result = String.valueOf(0);
            } else if (isInteger(text)) {
                result = text;
            } else {
                AppLogger.logFormat(LogLevel.ERROR, strings[5], strings[34] + property, text);
            }
        }
        return result;
    }

    // Get 4th setting
    public static String readFourthSetting() {
        String result = null;
        String property = strings[38];
        String text = Messages.lookup(property);
        if (text != null && !text.isEmpty()) {
            AppLogger.logFormat(LogLevel.INFO, strings[12], strings[34] + property, text);
            // strings[33], strings[2] and strings[15] map to "0", "1" and "2", tested in that
            // order.
            if (text.startsWith(strings[33])) {
                result = String.valueOf(0);
            } else if (text.startsWith(strings[2])) {
                result = String.valueOf(1);
            } else if (text.startsWith(strings[15])) {
                result = String.valueOf(2);
            } else if (isInteger(text)) {
                result = text;
            } else {
                AppLogger.logFormat(LogLevel.ERROR, strings[5], strings[34] + property, text);
            }
        }
        return result;
    }
    
    // Get 5th setting
    public static String readFifthSetting() {
        String result = null;
        String property = strings[35];
        String text = Messages.lookup(property);
        if (text != null && !text.isEmpty()) {
            AppLogger.logFormat(LogLevel.INFO, strings[12], strings[34] + property, text);
            // Two different prefixes, strings[19] and strings[37], both give "0"; strings[22]
            // gives "1".
            if (text.startsWith(strings[19])) {
                result = String.valueOf(0);
            } else if (text.startsWith(strings[37])) {
                result = String.valueOf(0);
            } else if (text.startsWith(strings[22])) {
                result = String.valueOf(1);
            } else if (isInteger(text)) {
                result = text;
            } else {
                AppLogger.logFormat(LogLevel.ERROR, strings[5], strings[34] + property, text);
            }
        }
        return result;
    }
    
    // Get the setting from the first property, falling back to the second one
    public static String readFallbackSetting() {
        // Holds only the second property's outcome, because any success on the first property
        // returns directly.
        String result = null;

        String property = strings[1];
        String text = Messages.lookup(property);
        // Here only null skips a property; empty text is still logged and checked with
        // Messages.isSet, unlike in the single-property readers.
        if (text != null) {
            AppLogger.logFormat(LogLevel.INFO, strings[12], strings[34] + property, text);
            // When the first property is set, "1" is returned and the second property is never
            // read. Otherwise, integer text from the first property is returned.
            if (Messages.isSet(property)) {
                return String.valueOf(1);
            } else if (isInteger(text)) {
                return text;
            } else {
                // An unusable first value is logged, and the method goes on to the second property
                // instead of returning.
                AppLogger.logFormat(LogLevel.ERROR, strings[5], strings[34] + property, text);
            }
        }
        
        property = strings[36];
        text = Messages.lookup(property);
        if (text != null) {
            AppLogger.logFormat(LogLevel.INFO, strings[12], strings[34] + property, text);
            // The second property gives "2" when set, or else its integer text. If both properties
            // fail, the result is null.
            if (Messages.isSet(property)) {
                result = String.valueOf(2);
            } else if (isInteger(text)) {
                result = text;
            } else {
                AppLogger.logFormat(LogLevel.ERROR, strings[5], strings[34] + property, text);
            }
        }
        return result;
    }    
    
    // Get 6th setting
    public static String readSixthSetting() {
        String result = null;
        String property = strings[27];
        String text = Messages.lookup(property);
        if (text != null && !text.isEmpty()) {
            AppLogger.logFormat(LogLevel.INFO, strings[12], strings[34] + property, text);
            // strings[13] gives "0" and strings[10] gives "1"; any other non-integer text is
            // logged as an error.
            if (text.startsWith(strings[13])) {
                result = String.valueOf(0);
            } else if (text.startsWith(strings[10])) {
                result = String.valueOf(1);
            } else if (isInteger(text)) {
                result = text;
            } else {
                AppLogger.logFormat(LogLevel.ERROR, strings[5], strings[34] + property, text);
            }
        }
        return result;
    }
    
    // Get 7th setting
    public static String readSeventhSetting() {
        String result = null;
        String property = strings[7];
        String text = Messages.lookup(property);
        if (text != null && !text.isEmpty()) {
            AppLogger.logFormat(LogLevel.INFO, strings[12], strings[34] + property, text);
            // strings[30] maps to "0" and strings[28] to "1", with the usual integer pass-through
            // after them.
            if (text.startsWith(strings[30])) {
                result = String.valueOf(0);
            } else if (text.startsWith(strings[28])) {
                result = String.valueOf(1);
            } else if (isInteger(text)) {
                result = text;
            } else {
                AppLogger.logFormat(LogLevel.ERROR, strings[5], strings[34] + property, text);
            }
        }
        return result;
    }
    
    // Get 8th setting
    public static String readEighthSetting() {
        String result = null;
        String property = strings[31];
        String text = Messages.lookup(property);
        if (text != null && !text.isEmpty()) {
            AppLogger.logFormat(LogLevel.INFO, strings[12], strings[34] + property, text);
            // strings[17] maps to "0" and strings[39] to "1".
            if (text.startsWith(strings[17])) {
                result = String.valueOf(0);
            } else if (text.startsWith(strings[39])) {
                result = String.valueOf(1);
            } else if (isInteger(text)) {
                result = text;
            } else {
                AppLogger.logFormat(LogLevel.ERROR, strings[5], strings[34] + property, text);
            }
        }
        return result;
    }

    // Get 9th setting
    public static String readNinthSetting() {
        String result = null;
        String property = strings[6];
        String text = Messages.lookup(property);
        if (text != null && !text.isEmpty()) {
            AppLogger.logFormat(LogLevel.INFO, strings[12], strings[34] + property, text);
            if (text.startsWith("")) {
                result = String.valueOf(0);
            } else if (text.startsWith("")) {
                result = String.valueOf(1);
            } else if (text.startsWith("")) {
                result = String.valueOf(2);
            } else if (isInteger(text)) {
                result = text;
            } else {
                AppLogger.logFormat(LogLevel.ERROR, strings[5], strings[34] + property, text);
            }
        }
        return result;
    }

    // Get 10th setting
    public static String readTenthSetting() {
        String result = null;
        String property = strings[26];
        String text = Messages.lookup(property);
        if (text != null && !text.isEmpty()) {
            AppLogger.logFormat(LogLevel.INFO, strings[12], strings[34] + property, text);
            // The branch depends on Messages.isSet for the property, not on the text, which is
            // only logged.
            if (Messages.isSet(property)) {
                result = "";
            } else {
                result = "";
            }
        }
        return result;
    }
    
    // Get 11th setting
    public static String readEleventhSetting() {
        String result = null;
        String property = strings[14];
        String text = Messages.lookup(property);
        if (text != null && !text.isEmpty()) {
            AppLogger.logFormat(LogLevel.INFO, strings[12], strings[34] + property, text);
            // strings[18] maps to "0" and strings[25] to "1".
            if (text.startsWith(strings[18])) {
                result = String.valueOf(0);
            } else if (text.startsWith(strings[25])) {
                result = String.valueOf(1);
            } else if (isInteger(text)) {
                result = text;
            } else {
                AppLogger.logFormat(LogLevel.ERROR, strings[5], strings[34] + property, text);
            }
        }
        return result;
    }

    // Get 12th setting
    public static String readTwelfthSetting() {
        String result = null;
        String property = strings[41];
        String text = Messages.lookup(property);
        if (text != null && !text.isEmpty()) {
            AppLogger.logFormat(LogLevel.INFO, strings[12], strings[34] + property, text);
            // As in readTenthSetting, Messages.isSet on the property named by strings[41] decides
            // the branch.
            if (Messages.isSet(property)) {
                result = "";
            } else {
                result = "";
            }
        }
        return result;
    }
    
    // Get 13th setting
    public static String readThirteenthSetting() {
        String result = null;
        String property = strings[8];
        String text = Messages.lookup(property);
        if (text != null && !text.isEmpty()) {
            AppLogger.logFormat(LogLevel.INFO, strings[12], strings[34] + property, text);
            if (Messages.isSet(property)) {
                result = "";
            } else {
                result = "";
            }
        }
        return result;
    }
    
    // Get 14th setting
    public static String readFourteenthSetting() {
        String result = null;
        String property = strings[44];
        String text = Messages.lookup(property);
        if (text != null && !text.isEmpty()) {
            // This reader logs with strings[42] and strings[24] and reports errors with
            // strings[3], where the others use strings[12], strings[34] and strings[5]. Its error
            // line still puts strings[34] before the property.
            AppLogger.logFormat(LogLevel.INFO, strings[42], strings[24] + property, text);
            if (text.startsWith(strings[32])) {
                result = "";
            } else if (text.startsWith(strings[11])) {
                result = "";
            } else if (isInteger(text)) {
                result = text;
            } else {
                AppLogger.logFormat(LogLevel.ERROR, strings[3], strings[34] + property, text);
            }
        }
        return result;
    }

    // Get 15th setting
    public static String readFifteenthSetting() {
        String result = null;
        String property = strings[43];
        String text = Messages.lookup(property);
        if (text != null && !text.isEmpty()) {
            AppLogger.logFormat(LogLevel.INFO, strings[12], strings[34] + property, text);
            // Only integer text is accepted, with no prefix mapping, so any other text is logged
            // and null is returned.
            if (isInteger(text)) {
                result = text;
            } else {
                AppLogger.logFormat(LogLevel.ERROR, strings[5], strings[34] + property, text);
            }
        }
        return result;
    }
    
    // Check if string is integer
    private static boolean isInteger(String string) {
        // parseInt accepts an optional leading sign and values within int range, so "2147483648",
        // "1.5" or " 3" give false. Null throws NumberFormatException, which the catch also turns
        // into false.
        try {
            Integer.parseInt(string);
            return true;
        } catch (Exception e) {
            return false;
        }
    }
    
    // Copies every known key, without its prefix, into the given settings
    public static void exportSettings(ModeState settings) {
        // Read once before the loop, so every iteration sees the same mode.
        boolean testMode = MessageDialogs.isTestMode();
        for (String key : Messages.keys()) {
            try {
                // The first strings[29].length() characters of each key are dropped without
                // checking what they are, so a shorter key throws StringIndexOutOfBoundsException.
                // That failure, or any from getValue or put, is logged with the key's detail, and
                // the loop moves on.
                settings.put(key.substring(strings[29].length()), Messages.getValue(key));
            } catch (Exception e) {
                AppLogger.logFormat(LogLevel.ERROR, strings[5], key, Messages.getDetail(key));
            }
            // In test mode the method returns after handling only the first key.
            if (testMode) {
                return;
            }
        }
    }
    
    // Strings, decoded once from the packed data
    private static final String[] strings;

    static {
        // Forty-five slots bound the total number of chunks across both parts, since count indexes
        // the array directly.
        String[] decoded = new String[45];
        int count = 0;
        String data = "";
        int dataLength = data.length();
        int chunkLength = 3;
        int key = 113;
        boolean lastPart = false;
        int index = -1;
        // After each chunk, one character gives the next chunk's length, and index++ skips over
        // it. The first chunk is 3 characters at index 0, so its length character sits at index 3
        // and the next chunk begins at 4.
        while (true) {
            if (data.isEmpty()) break;
            index++;
            char[] chars = data.substring(index, index + chunkLength).toCharArray();
            int position = 0;
            // Each chunk is XOR-ed with the part key and a rotating mask
            do {
                int mask;
                switch (position % 7) {
                    case 0:
                        mask = 70;
                        break;
                    case 1:
                        mask = 49;
                        break;
                    case 2:
                        mask = 21;
                        break;
                    case 3:
                        mask = 126;
                        break;
                    case 4:
                        mask = 72;
                        break;
                    case 5:
                        mask = 82;
                        break;
                    default:
                        mask = 63;
                        break;
                }
                // Each character is XOR-ed with key ^ mask, and the mask cycles every seven
                // positions. In the first part, position 0 uses 113 ^ 70 = 55.
                chars[position] = (char) (chars[position] ^ (key ^ mask));
                position++;
            } while (position < chars.length);
            decoded[count++] = new String(chars).intern();
            if ((index += chunkLength) < dataLength) {
                chunkLength = data.charAt(index);
                continue;
            }
            // The second part is decoded only once, starting with length 11 and key 29; when it
            // runs out, the loop ends.
            if (lastPart) {
                break;
            }
            // Switch to the second packed part
            data = "";
            dataLength = data.length();
            chunkLength = 11;
            key = 29;
            lastPart = true;
            index = -1;
        }
        // Assigned only after both parts are decoded, so the table is complete before any reader
        // uses it.
        strings = decoded;
    }

}
