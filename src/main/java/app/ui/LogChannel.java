package app.ui;

import java.util.HashMap;
import java.util.Map;

/** Texts of module items, by qualified item name. */
public class LogChannel {

    private final Map<String, String> texts = new HashMap<>();

    public void put(String qualifiedName, String text) {
        texts.put(qualifiedName, text);
    }

    /** The text for the item, or null. */
    public String get(String qualifiedName) {
        return texts.get(qualifiedName);
    }
}
