/*
 * Writes diagnostic text to one shared log that is opened lazily by the first call to log,
 * getLogPath or logDetails. Opening builds a file name from the current date, places it in the
 * directory named by a system property, and falls back to standard error if any step throws. It
 * then writes a header of system properties, edition, device and configuration details. All state
 * is static, so every caller in the process appends to the same writer.
 */
package app.ui;

import java.io.File;
import java.io.PrintWriter;
import java.nio.file.Files;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

public class DebugLog {
    /**
     * Stays null until openLog runs and is never reset afterwards, so the header is written once
     * per process.
     */
    private static PrintWriter logWriter;
    private static String logFileName;

    private static final String[] strings;

    // Decodes the string table
    static {
        String[] decoded = new String[14];
        int count = 0;
        String data = "";
        char chunkLength = '\n';
        int key = 27;
        boolean secondPart = false;
        int index = -1;
        while (true) {
            if (data.isEmpty()) break;
            index++;
            char[] chars = data.substring(index, index + chunkLength).toCharArray();
            int position = 0;
            do {
                chars[position] = (char) (chars[position] ^ (key ^ mask(position)));
                position++;
            } while (position < chars.length);
            decoded[count++] = new String(chars).intern();
            index += chunkLength;
            if (index < data.length()) {
                chunkLength = data.charAt(index);
                continue;
            }
            if (secondPart) {
                break;
            }
            secondPart = true;
            data = "";
            chunkLength = '\f';
            key = 61;
            index = -1;
        }
        strings = decoded;
    }

    private static int mask(int position) {
        switch (position % 7) {
            case 0:
                return 83;
            case 1:
                return 110;
            case 2:
                return 70;
            case 3:
                return 104;
            case 4:
                return 23;
            case 5:
                return 89;
            default:
                return 81;
        }
    }

    private static void openLog() {
        if (logWriter == null) {
            try {
                DateFormat df = new SimpleDateFormat(strings[4]);
                // The name is assigned before the stream is created, so if creating the stream
                // fails, getLogPath still reports this name while output goes to standard error.
                logFileName = "" + df.format(new Date()) + strings[1];
                String userDir = System.getProperty(strings[13]);
                File file = new File(userDir, logFileName);
                // The true flag turns on auto-flush for println, so each logged line reaches the
                // file without an explicit flush.
                logWriter = new PrintWriter(Files.newOutputStream(file.toPath()), true);
            } catch (Exception ex) {
                logWriter = new PrintWriter(System.err);
            }

            // These header lines are written even when the standard error fallback is in use.
            logSystemProperty(strings[8]);
            logSystemProperty(strings[0]);
            logSystemProperty(strings[7]);
            logSystemProperty(strings[12]);
            logSystemProperty(strings[9]);
            logWriter.println(Edition.editionName() + strings[10] + DeviceInfo.describe() + "");
            logWriter.println(ConfigReader.getConfigName() + " " + ConfigReader.getConfigVersion());
        }

    }

    private static void logSystemProperty(String name) {
        // A property that is not set prints as an empty value rather than null.
        logWriter.println(name + strings[5] + System.getProperty(name, ""));
    }

    public static void log(String message) {
        openLog();
        logWriter.println(message);
    }

    public static String getLogPath() {
        openLog();
        return strings[6] + logFileName;
    }

    public static void logException(Throwable exception, String message) {
        logDetails(exception, message, null, new Object[0]);
    }

    public static void logDetails(Throwable exception, String message, String detail, Object... objects) {
        openLog();
        if (message != null) {
            logWriter.println(message);
        }

        if (detail != null) {
            logWriter.println(detail);
        }

        // Each extra object goes on its own line, prefixed with the simple name of its runtime
        // class; a null object prints a fixed placeholder line instead.
        if (objects != null) {
            for (Object obj : objects) {
                if (obj == null) {
                    logWriter.println(strings[11]);
                } else {
                    String msg = obj.getClass().getSimpleName() + strings[2] + obj;
                    logWriter.println(msg);
                }
            }
        }

        if (exception != null) {
            // This replaces the exception's own stack trace rather than a copy, so any later
            // printing elsewhere also shows the shortened trace.
            exception.setStackTrace(trimStackTrace(exception));
            exception.printStackTrace(logWriter);
        }

    }

    /**
     * Cuts the trace after the first frame whose class name starts with a fixed prefix, keeping
     * that frame. For example, a match at index 3 of 10 frames returns frames 0 to 3. With no
     * match the full trace is returned.
     */
    private static StackTraceElement[] trimStackTrace(Throwable t) {
        StackTraceElement[] trace = t.getStackTrace();

        for (int i = 0; i < trace.length; i++) {
            if (trace[i].getClassName().startsWith(strings[3])) {
                StackTraceElement[] result = new StackTraceElement[i + 1];
                System.arraycopy(trace, 0, result, 0, result.length);
                return result;
            }
        }

        return trace;
    }
}
