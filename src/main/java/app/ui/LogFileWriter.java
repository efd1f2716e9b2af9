/*
 * Appends timestamped messages to a log file that the user picks in a save dialog the first time a
 * message arrives. The first call builds a default file name from the current date, asks for a
 * path, and opens a writer that every later call reuses. Cancelling the dialog or any failure sets
 * logFailed, which silently drops all later messages. startSession and endSession do nothing.
 */
package app.ui;

import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintWriter;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

import javax.swing.JFileChooser;

public class LogFileWriter {
    private static final DateFormat timestampFormat;
    /**
     * Created once by the first successful log call and kept open for every later message.
     */
    private static PrintWriter logWriter;
    /**
     * Null means logging has not been turned off; once it is true, log returns at once for the
     * rest of the run.
     */
    private static Boolean logFailed;

    static void log(String message) {
        // The null check comes first because unboxing a null Boolean would throw
        // NullPointerException.
        if (logFailed != null && logFailed) {
            return;
        }
        try {
            if (logWriter == null) {
                // The pattern in strings[1] formats today's date, and the result fills the file
                // name pattern in strings[4].
                DateFormat startDateFormat = new SimpleDateFormat(strings[1]);
                String fileName = String.format(strings[4], startDateFormat.format(new Date()));
                File f = new File(fileName);
                JFileChooser fc = new JFileChooser();
                fc.setDialogTitle(Edition.editionName());
                fc.setSelectedFile(f);
                // showSaveDialog returns 0 only when the user approves, so cancelling turns
                // logging off instead of asking again for each message.
                if (fc.showSaveDialog(WindowManager.currentWindow(null)) != 0) {
                    logFailed = true;
                    return;
                }
                File selectedFile = fc.getSelectedFile();
                AppLogger.logLocalized(LogLevel.INFO, selectedFile.getAbsolutePath());
                FileOutputStream fos = new FileOutputStream(selectedFile);
                // Autoflush is on, so each printf is flushed to the file straight away.
                logWriter = new PrintWriter(fos, true);
            }
            logWriter.printf(strings[3], timestampFormat.format(new Date()), message);
        } catch (Exception ex) {
            // If opening or writing fails, the error dialog appears once and logFailed stops any
            // further attempts.
            MessageDialogs.showError(strings[2], ex);
            logFailed = true;
        }
    }

    /**
     * Does nothing, so calls around a batch of messages leave the writer and logFailed as they
     * are.
     */
    static void startSession() {
    }

    static void endSession() {
    }

    /**
     * Filled once in the static block. log reads entry 1 and entry 4 for the file name, entry 3
     * for the line format and entry 2 for the error dialog.
     */
    private static final String[] strings;

    static {
        String[] result = new String[5];
        int resultIndex = 0;
        String data = "";
        int dataLength = "".length();
        char tokenSize = '\b';
        int offset = -1;
        int decoderKey = 3;
        boolean secondTable = false;
        // Decodes two tables of XOR-masked tokens; the character after each token holds the next token's length.
        while (true) {
            if (data.isEmpty()) break;
            offset++;
            char[] chars = data.substring(offset, offset + tokenSize).toCharArray();
            int charIndex = 0;
            do {
                int mask;
                switch (charIndex % 7) {
                    case 0:
                        mask = 87;
                        break;
                    case 1:
                        mask = 44;
                        break;
                    case 2:
                        mask = 102;
                        break;
                    case 3:
                        mask = 50;
                        break;
                    case 4:
                        mask = 19;
                        break;
                    case 5:
                        mask = 64;
                        break;
                    default:
                        mask = 59;
                        break;
                }
                // The mask repeats every 7 characters and is combined with the current table's
                // key.
                chars[charIndex] = (char) (chars[charIndex] ^ (decoderKey ^ mask));
                charIndex++;
            } while (charIndex < chars.length);
            result[resultIndex++] = new String(chars).intern();
            offset += tokenSize;
            if (offset < dataLength) {
                tokenSize = data.charAt(offset);
                continue;
            }
            if (secondTable) {
                break;
            }
            data = "";
            dataLength = "".length();
            tokenSize = '\t';
            offset = -1;
            decoderKey = 44;
            secondTable = true;
        }
        strings = result;
        // Builds timestampFormat only when strings[0] is not null, since SimpleDateFormat rejects
        // a null pattern.
        timestampFormat = strings[0] == null ? null : new SimpleDateFormat(strings[0]);
    }

}
