/*
 * Reports a null argument by logging the caller's class, method and line number, followed by a
 * message. The log text is unmasked once in a static block. checkNotNull hands off to logNull,
 * whose fixed stack depth assumes it is reached only through checkNotNull.
 */
package app.ui;

public class NullChecker {
    public static void checkNotNull(Object o) {
        if (o == null) {
            // o is null here, so string concatenation puts the word null before the message.
            logNull(o + messages[0]);
        }
    }

    private static void logNull(String s) {
        Throwable t = new Throwable().fillInStackTrace();
        StackTraceElement[] stackTrace = t.getStackTrace();
        // Frame 0 is logNull, frame 1 is checkNotNull and frame 2 is whoever called checkNotNull;
        // that caller is what gets logged.
        StackTraceElement e = stackTrace[2];
        Log.logFormat(messages[1], e.getClassName(), e.getMethodName(), e.getLineNumber());
        Log.log(s);
    }
    
    private static final String[] messages;
    static {
        String[] decoded = new String[2];
        int count = 0;
        String data = "";
        int pos = 0;
        int len = 8;
        // Length-prefixed chunks, each unmasked character by character
        while (true) {
            if (data.isEmpty()) break;
            char[] chars = data.substring(pos, pos + len).toCharArray();
            int j = 0;
            do {
                // Same XOR scheme as FileSelector.decode, using key 13 and this class's own 7-step
                // mask cycle.
                chars[j] = (char) (chars[j] ^ (13 ^ mask(j)));
                j++;
            } while (j < chars.length);
            decoded[count++] = new String(chars).intern();
            pos += len;
            if (pos >= data.length()) {
                break;
            }
            len = data.charAt(pos);
            pos++;
        }
        messages = decoded;
    }

    private static int mask(int index) {
        switch (index % 7) {
            case 0:
                return 80;
            case 1:
                return 82;
            case 2:
                return 61;
            case 3:
                return 116;
            case 4:
                return 68;
            case 5:
                return 12;
            default:
                return 79;
        }
    }
}
