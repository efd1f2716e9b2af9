package app.ui;

import java.util.List;

/**
 * A report page that lists items; subclasses choose the items from the page's configuration element.
 */
public abstract class ListPage {
    private final ConfigElement config;

    protected ListPage(ConfigElement config) {
        this.config = config;
    }

    public ConfigElement getConfig() {
        return config;
    }

    public abstract String getTitle();

    public abstract int getItemCount();

    public abstract List<?> getItems();

    abstract String labelOf(Object obj);
}
