package app.ui;

import java.util.List;

/**
 * A report page that lists items; subclasses choose the items from the page's configuration element.
 */
public abstract class ListPage {
    private final XmlNode config;

    protected ListPage(XmlNode config) {
        this.config = config;
    }

    public XmlNode getConfig() {
        return config;
    }

    public abstract String getTitle();

    public abstract int getItemCount();

    public abstract List<?> getItems();

    abstract String labelOf(Object obj);
}
