package app.ui;

import java.awt.GraphicsConfiguration;

import javax.swing.BoxLayout;
import javax.swing.JCheckBox;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

/**
 * Choice of what a pasted copy of an item takes over from its original: metadata, links, flags, dependencies,
 * stores, startup data and rules. The choice is asked when pasting and kept for the next paste.
 */
public class EventLog {

    private final AppContext project;
    private boolean metadata = true;
    private boolean links = true;
    private boolean flags = true;
    private boolean dependencies = true;
    private boolean stores = true;
    private boolean startupData = true;
    private boolean rules = true;

    public EventLog(AppContext project) {
        this.project = project;
    }

    /**
     * Asks what to copy with the item.
     *
     * @return false if nothing may be pasted (no item, editing not allowed) or the user cancelled
     */
    public boolean canPaste(Item2 item, GraphicsConfiguration gc) {
        if (item == null || !AppContext.isEditAllowed(project)) {
            return false;
        }
        JCheckBox cMetadata = new JCheckBox(LocalizedStrings.translate("Metadata"), metadata);
        JCheckBox cLinks = new JCheckBox(LocalizedStrings.translate("Links"), links);
        JCheckBox cFlags = new JCheckBox(LocalizedStrings.translate("Flags"), flags);
        JCheckBox cDependencies = new JCheckBox(LocalizedStrings.translate("Dependencies"), dependencies);
        JCheckBox cStores = new JCheckBox(LocalizedStrings.translate("Values"), stores);
        JCheckBox cStartup = new JCheckBox(LocalizedStrings.translate("Startup data"), startupData);
        JCheckBox cRules = new JCheckBox(LocalizedStrings.translate("Rules"), rules);
        JPanel panel = new JPanel();
        panel.setLayout(new BoxLayout(panel, BoxLayout.Y_AXIS));
        panel.add(cMetadata);
        panel.add(cLinks);
        panel.add(cFlags);
        panel.add(cDependencies);
        panel.add(cStores);
        panel.add(cStartup);
        panel.add(cRules);
        int answer = JOptionPane.showConfirmDialog(null, panel, String.valueOf(item),
                JOptionPane.OK_CANCEL_OPTION, JOptionPane.QUESTION_MESSAGE);
        if (answer != JOptionPane.OK_OPTION) {
            return false;
        }
        metadata = cMetadata.isSelected();
        links = cLinks.isSelected();
        flags = cFlags.isSelected();
        dependencies = cDependencies.isSelected();
        stores = cStores.isSelected();
        startupData = cStartup.isSelected();
        rules = cRules.isSelected();
        return true;
    }

    public boolean includeMetadata() {
        return metadata;
    }

    public boolean includeLinks() {
        return links;
    }

    public boolean includeFlags() {
        return flags;
    }

    public boolean includeDependencies() {
        return dependencies;
    }

    public boolean includeStores() {
        return stores;
    }

    public boolean includeStartupData() {
        return startupData;
    }

    public boolean includeRules() {
        return rules;
    }
}
