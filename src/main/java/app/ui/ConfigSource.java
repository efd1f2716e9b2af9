package app.ui;

/** Marks a reader that yields a configuration element tree together with its declared name/value pairs. */
public interface ConfigSource {
}
