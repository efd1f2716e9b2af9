/*
 * Reads display switches for a report element from boolean attributes of its settings node. Each
 * show method names one attribute and its fallback: links, flags, metadata, summary and comment
 * fall back to shown, while link maps, special and ancestors fall back to hidden.
 */
package app.ui;

/** Which parts of a member's details a report element asks for, read from the element's attributes. */
public class Filter {
    private final AppContext context;
    private final XmlNode settings;

    public Filter(AppContext context, XmlNode settings) {
        this.context = context;
        this.settings = settings;
    }

    public AppContext getContext() {
        return context;
    }

    public boolean showLinkSet() {
        return flag("links", true);
    }

    public boolean showFlags() {
        return flag("flags", true);
    }

    public boolean showMetadata() {
        return flag("metadata", true);
    }

    public boolean showLinkMaps() {
        return flag("linkMaps", false);
    }

    public boolean showSpecial() {
        return flag("special", false);
    }

    public boolean showSummary() {
        return flag("summary", true);
    }

    public boolean showComment() {
        return flag("comment", true);
    }

    public boolean showAncestors() {
        return flag("ancestors", false);
    }

    private boolean flag(String key, boolean def) {
        // A null settings node gives every switch its fallback; otherwise the fallback is passed
        // to getBooleanAttribute.
        return settings == null ? def : settings.getBooleanAttribute(key, def);
    }
}
