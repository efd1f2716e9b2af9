package app.ui;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/** Reads an XML part, handing each element to the listener registered under its name. */
public class ConfigLoader3 {
    private final Map<String, NodeFilter2> listeners = new HashMap<>();

    public void register(String elementName, NodeFilter2 listener) {
        listeners.put(elementName, listener);
    }

    public XmlNode load(File file) throws IOException, ConfigException {
        return XmlReader.read(file, listeners);
    }
}
