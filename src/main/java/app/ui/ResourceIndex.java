/*
 * Both load methods open a stream, let read parse it as UTF-8 properties into a new index, and
 * close the stream afterwards; lookup then answers topic keys from those entries.
 */
package app.ui;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Properties;

/** A help index: maps topic keys to document paths, read from a properties file or URL. */
public class ResourceIndex {

    private final Properties entries = new Properties();

    private ResourceIndex() {
    }

    public static ResourceIndex load(File file) throws IOException {
        try (InputStream in = new FileInputStream(file)) {
            return read(in);
        }
    }

    public static ResourceIndex load(URL url) throws IOException {
        try (InputStream in = url.openStream()) {
            return read(in);
        }
    }

    private static ResourceIndex read(InputStream in) throws IOException {
        ResourceIndex index = new ResourceIndex();
        // Reading through a UTF-8 reader lets the file hold non-ASCII text directly.
        try (Reader reader = new InputStreamReader(in, StandardCharsets.UTF_8)) {
            index.entries.load(reader);
        }
        return index;
    }

    /**
     * A null key, or a key with no entry, gives null; found paths come back with surrounding
     * whitespace trimmed.
     */
    public String lookup(String key) {
        if (key == null) {
            return null;
        }
        String path = this.entries.getProperty(key);
        return path == null ? null : path.trim();
    }
}
