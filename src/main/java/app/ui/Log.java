package app.ui;

import java.io.File;
import java.io.PrintWriter;
import java.nio.file.Files;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashSet;
import java.util.Set;

/**
 * A logging facility using a PrintWriter.
 * <p/>
 * The PrintWriter is only opened when one of the logging methods is invoked. The output goes
 * to a time-stamped file in a directory named by a system property, or to standard error if
 * that file cannot be opened.
 * <p/>
 * Most of the methods write only when {@link AppState} reports their key as enabled.
 */
public class Log{
    private static PrintWriter writer;
    private static Set<String> enabledKeys;
    private static final Set<String> seenKeys;
    private static int level;

    /**
     * This is the standard way to open the output PrintWriter.
     */
    private static void openWriter(){
        if (writer != null){
            return;
        }
        try{
            final DateFormat df = new SimpleDateFormat(strings[5]);
            String filename = df.format(new Date()) + strings[1];
            String tmp = System.getProperty(strings[6]);
            File tmpFile = new File(tmp, filename);
            writer = new PrintWriter(Files.newOutputStream(tmpFile.toPath()), true);
        } catch(Exception e){
            writer = new PrintWriter(System.err);
        }
    }

    /**
     * Writes an arbitrary object to the output stream when logging is enabled.
     */
    public static void log(Object o){
        if (!AppState.isEnabled(strings[8])){
            return;
        }
        openWriter();
        writer.println(o);
    }

    /**
     * Writes a string to the output stream when logging is enabled.
     */
    public static void log(String s){
        if (!AppState.isEnabled(strings[8])){
            return;
        }
        openWriter();
        writer.println(s);
    }

    /**
     * Writes a string and an object to the output stream when logging is enabled.
     */
    public static void logPair(String s, Object obj){
        if (AppState.isEnabled(strings[8])){
            openWriter();
            writer.print(s);
            writer.print(' ');
            writer.println(obj);
        }
    }

    /**
     * Writes the given key and object when logging is enabled and the key has not been written before.
     */
    public static void logIfEnabled(Object o, String s){
        if (!AppState.isEnabled(strings[8])){
            return;
        }
        if (seenKeys.add(s)){
            openWriter();
            writer.printf(strings[7], s, o);
            return;
        }
    }

    /**
     * Used to break up output for legibility.
     */
    public static void logNewline(){
        if (!AppState.isEnabled(strings[8])){
            return;
        }
        openWriter();
        writer.println();
    }

    /**
     * See {@link PrintWriter#printf(java.lang.String, java.lang.Object[])}.
     * @param s the format
     * @param args the arguments
     */
    public static void logFormat(String s, Object... args){
        if (!AppState.isEnabled(strings[0])){
            return;
        }
        openWriter();
        writer.printf(s, args);
    }

    /**
     * Useful for debugging errors in places that catch and swallow exceptions.
     * @param t the throwable
     */
    public static void logException(Throwable t){
        if (!AppState.isEnabled(strings[8])){
            return;
        }
        openWriter();
        t.printStackTrace(writer);
    }

    /**
     * Logs the stack trace elements whose class name starts with a fixed prefix, then the whole stack trace.
     * @param t the throwable
     */
    public static void logStackTrace(Throwable t){
        boolean live = MessageDialogs.isLive();
        openWriter();
        final StackTraceElement[] stack = t.getStackTrace();
        for (StackTraceElement ste : stack){
            if (!live){
                return;
            }
            if (ste.getClassName().startsWith(strings[2])){
                writer.println(ste);
            }
        }
        t.printStackTrace(writer);
    }

    /**
     * Logs the given string with a prefix, followed by the caller's position.
     * @param s the string
     */
    public static void logTrace(String s){
        log(strings[4] + s);
        logCaller();
    }

    /**
     * Writes the caller's class, method, and line to the output stream when logging is enabled.
     */
    public static void logCaller(){
        final Exception exception = new Exception();
        exception.fillInStackTrace();
        final StackTraceElement ste = exception.getStackTrace()[1];

        logFormat(strings[3], ste.getClassName(), ste.getMethodName(), ste.getLineNumber());

        logNewline();
    }

    /**
     * Sets the log level from the given text. Text that is not a number is ignored.
     * @param s the level as text
     */
    public static void setLevel(String s){
        try{
            level = Integer.parseInt(s);
        } catch(Exception e){
            // no action
        }
    }

    private static final String[] strings;
    static{
        // Decodes the string constants: two blocks of segments, each segment preceded by its length.
        String[] decoded = new String[9];
        int count = 0;
        String data = "";
        int dataLength = "".length();
        char segmentLength = '\f';
        int key = 33;
        boolean secondPart = false;
        int index = -1;
        while (true){
            if (data.isEmpty()) break;
            index++;
            char[] chars = data.substring(index, index + segmentLength).toCharArray();
            for (int pos = 0; pos < chars.length; pos++){
                int mask;
                switch (pos % 7){
                    case 0:
                        mask = 58;
                        break;
                    case 1:
                        mask = 55;
                        break;
                    case 2:
                        mask = 30;
                        break;
                    case 3:
                        mask = 113;
                        break;
                    case 4:
                        mask = 78;
                        break;
                    case 5:
                        mask = 19;
                        break;
                    default:
                        mask = 11;
                        break;
                }
                chars[pos] = (char)(chars[pos] ^ (key ^ mask));
            }
            decoded[count++] = new String(chars).intern();
            if ((index += segmentLength) < dataLength){
                segmentLength = data.charAt(index);
            } else if (!secondPart){
                data = "";
                dataLength = "".length();
                segmentLength = '\n';
                index = -1;
                key = 38;
                secondPart = true;
            } else{
                break;
            }
        }
        strings = decoded;
        seenKeys = new HashSet<>();
        level = 0;
    }
}
