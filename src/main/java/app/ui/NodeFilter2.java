package app.ui;

/** Called by the XML reader for each element registered under its name while the document is read. */
@FunctionalInterface
public interface NodeFilter2 {
    /** @return true to keep the element in the document tree, false to drop it once handled */
    boolean accept(XmlNode node);
}
