package app.ui;

/**
 * Shared constants and run state of the report/request handlers: the message ids AppLogger records
 * (logLookup line numbers), the error texts the request handlers send back, and the handlers' state
 * markers (flag, token, timestamp).
 */
public final class ChartUtil {

    // message ids recorded by AppLogger.logLookup
    public static final int UNKNOWN_ID = 1;
    public static final int INVALID_REF = 2;
    public static final int DUPLICATE_FIELD = 3;
    public static final int DUPLICATE_NAME = 4;
    public static final int DUPLICATE_METHOD = 5;
    public static final int BAD_VALUE = 6;
    public static final int BAD_KEY = 7;
    public static final int DUPLICATE_TYPE = 8;
    public static final int BAD_TYPE = 9;
    public static final int MISSING_TYPE = 10;
    public static final int MISSING_FIELD = 11;
    public static final int UNKNOWN_TAG = 12;
    public static final int MISSING = 13;
    public static final int REPEATED_BAD_TYPE = 14;

    // log levels used by the configuration loader (LogLevel has no level below INFO)
    public static final LogLevel DEBUG = LogLevel.INFO;
    public static final LogLevel INFO = LogLevel.INFO;

    // error texts sent back by the request handlers
    public static final String NOT_FOUND = "Not found";
    public static final String MSG_NOT_FOUND = "Message not found";
    public static final String MSG_INVALID = "Invalid message";
    public static final String DUPLICATE_NODE = "Node already exists";
    public static final String NAME_EXISTS = "Name already exists";

    private static String flag = "";
    private static long marker;

    private ChartUtil() {
    }

    public static String getFlag() {
        return flag;
    }

    public static void setFlag(String value) {
        flag = value;
    }

    /** Counts handled requests; returns the new count. */
    public static synchronized long getMarker() {
        return ++marker;
    }

    /** Token of the current request: the handling thread's name. */
    public static String currentToken() {
        return Thread.currentThread().getName();
    }

    public static String timestamp() {
        return String.valueOf(System.currentTimeMillis());
    }
}
