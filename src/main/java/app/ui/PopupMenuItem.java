/*
 * Fills the constraints popup with one item per report plus a "none" item, each disabled when the
 * editor is read-only. Choosing "none" drops all constraint targets and relations; choosing a
 * report opens a multi-select list of its items and, on OK, rebinds the node to the chosen ones.
 * Either way the editor's constraints text, the node source and the table are then refreshed,
 * while a cancelled list changes nothing.
 */
package app.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JList;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;

/**
 * Item of the constraints popup of a {@link NodeEditorDialog}: without a report it clears the node's
 * constraints, with a report it picks which of the report's items the node is bound to.
 */
class PopupMenuItem extends JMenuItem implements ActionListener {
    final NodeEditorDialog owner;
    private final Report report;

    PopupMenuItem(NodeEditorDialog owner) {
        this(owner, null);
    }

    PopupMenuItem(NodeEditorDialog owner, Report report) {
        super(report == null ? Messages.localize("none") : report.getLabel());
        this.owner = owner;
        this.report = report;
        setEnabled(!NodeEditorDialog.isReadOnly(owner));
        addActionListener(this);
    }

    @Override
    public void actionPerformed(ActionEvent event) {
        NodeSource settings = NodeEditorDialog.getNodeSource(this.owner);
        if (this.report == null) {
            settings.removeConstraintTargets(null);
            settings.setConstraintRelations(null);
        } else if (!pickBindings(settings)) {
            return;
        }
        // Runs after both branches so the field shows the constraints as just set.
        NodeEditorDialog.getConstraintsField(this.owner).setText(settings.getConstraintsText());
        settings.reset2();
        NodeEditorDialog.getTableModel(this.owner).fireTableDataChanged();
    }

    private boolean pickBindings(NodeSource settings) {
        List<CatalogItem> kept = new ArrayList<>();
        List<CatalogItem> bound = new ArrayList<>();
        // Bodies from this report go to bound so they can be preselected; bodies from other
        // reports go to kept so they survive, and null bodies are skipped.
        for (TreeNode3 constraint : settings.getChildren()) {
            CatalogItem body = constraint.getBody();
            if (body == null) {
                continue;
            }
            if (body.getRegistry() == this.report) {
                bound.add(body);
            } else {
                kept.add(body);
            }
        }
        List<CatalogItem> items = this.report.getItems();
        JList<CatalogItem> list = new JList<>(items.toArray(new CatalogItem[0]));
        list.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
        List<Integer> indices = new ArrayList<>();
        for (int i = 0; i < items.size(); i++) {
            if (bound.contains(items.get(i))) {
                indices.add(i);
            }
        }
        list.setSelectedIndices(indices.stream().mapToInt(Integer::intValue).toArray());
        int answer = JOptionPane.showConfirmDialog(NodeEditorDialog.getFrame(this.owner), new JScrollPane(list),
                this.report.getLabel(), JOptionPane.OK_CANCEL_OPTION, JOptionPane.PLAIN_MESSAGE);
        if (answer != JOptionPane.OK_OPTION) {
            return false;
        }
        // The new relations are the kept items followed by the selection: e.g. kept [a] from
        // another report and selected [c, d] here gives [a, c, d], replacing whatever this report
        // had bound.
        kept.addAll(list.getSelectedValuesList());
        settings.setConstraintRelations(kept);
        return true;
    }
}
