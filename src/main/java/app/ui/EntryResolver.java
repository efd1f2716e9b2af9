/*
 * Fills in a missing group or record with the first one the registries offer. When there is more
 * than one group or more than one record, it lets the user pick both in a tree inside an OK/Cancel
 * dialog. Callers read the outcome through the getters after resolve.
 */
package app.ui;

import java.awt.GraphicsConfiguration;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JOptionPane;

/** Settles the group and the record a chart is drawn for, asking the user in a tree of both when the project offers a choice. */
class EntryResolver {
    private final AppContext context;
    private final String title;
    private final GraphicsConfiguration configuration;
    private GroupNode group;
    private Record record;

    EntryResolver(AppContext context, String title, GroupNode group, Record record, GraphicsConfiguration configuration) {
        this.context = context;
        this.title = title;
        this.group = group;
        this.record = record;
        this.configuration = configuration;
    }

    /** Answers false when the user cancels the choice. */
    boolean resolve() {
        List<GroupNode> groups = new ArrayList<>(context.getNodeRegistry().getFlatNodes());
        List<Record> records = new ArrayList<>(context.getCommandBinder().getRecords());
        // Defaults apply only to null arguments; with an empty list the value stays null.
        if (group == null && !groups.isEmpty()) {
            group = groups.get(0);
        }
        if (record == null && !records.isEmpty()) {
            record = records.get(0);
        }
        // The dialog appears only when there is something to choose: one group with three records
        // still shows it, while one group with one record does not.
        if (groups.size() <= 1 && records.size() <= 1) {
            return true;
        }
        HierarchyTreePanel panel = new HierarchyTreePanel(context, group, record);
        SizeCappedScrollPaneHierarchyTreeOwner scrollPane = new SizeCappedScrollPaneHierarchyTreeOwner(this, panel, panel);
        int answer = JOptionPane.showConfirmDialog(Messages.parentFor(configuration), scrollPane, title,
                JOptionPane.OK_CANCEL_OPTION, JOptionPane.PLAIN_MESSAGE);
        // Cancelling or closing the dialog returns false and keeps the defaulted values.
        if (answer != JOptionPane.OK_OPTION) {
            return false;
        }
        group = panel.getSelectedEntry();
        record = panel.getSelectedItem();
        return true;
    }

    GroupNode getGroup() {
        return group;
    }

    Record getRecord() {
        return record;
    }
}
