package app.ui;

/** Error in the content of a configuration or XML file. */
public class ConfigException extends Exception {

    private final String detail;

    public ConfigException(String message) {
        this(message, null, message);
    }

    /**
     * @param message short message
     * @param token   the offending input text
     * @param detail  full description (source, position, message)
     */
    public ConfigException(String message, String token, String detail) {
        super(message);
        this.detail = detail;
    }

    public ConfigException(String message, Throwable cause) {
        super(message, cause);
        this.detail = message;
    }

    /** The full description, as an exception that can be shown to the user. */
    public DetailedException getDetail() {
        return new DetailedException(detail != null ? detail : getMessage());
    }
}
