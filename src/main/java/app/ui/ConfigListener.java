package app.ui;

/** Adds a sheet to the workbook for each sheet element of the workbook part. */
public class ConfigListener implements NodeFilter2 {
    private final ArchiveStore store;

    public ConfigListener(ArchiveStore store) {
        this.store = store;
    }

    @Override
    public boolean accept(XmlNode node) {
        store.getEntries().add(new ArchiveEntry(node.getAttribute("name"), store.getIndex()));
        return false;
    }
}
