package app.ui;

/** A text node of a configuration document. */
public class ConfigText extends XmlNode {
    public ConfigText(String text) {
        super(null, text);
    }
}
