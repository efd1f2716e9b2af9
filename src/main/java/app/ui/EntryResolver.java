package app.ui;

import java.awt.GraphicsConfiguration;
import java.awt.GridLayout;
import java.awt.Rectangle;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

/** Settles the group and the record a chart is drawn for, asking the user when the project offers a choice. */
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
        if (group == null && !groups.isEmpty()) {
            group = groups.get(0);
        }
        if (record == null && !records.isEmpty()) {
            record = records.get(0);
        }
        if (groups.size() <= 1 && records.size() <= 1) {
            return true;
        }
        JComboBox<GroupNode> groupBox = new JComboBox<>(groups.toArray(new GroupNode[0]));
        groupBox.setSelectedItem(group);
        JComboBox<Record> recordBox = new JComboBox<>(records.toArray(new Record[0]));
        recordBox.setSelectedItem(record);
        JPanel panel = new JPanel(new GridLayout(0, 2, 5, 5));
        panel.add(new JLabel(Messages.get(groupLabel)));
        panel.add(groupBox);
        panel.add(new JLabel(Messages.get(recordLabel)));
        panel.add(recordBox);
        groupBox.setEnabled(groups.size() > 1);
        recordBox.setEnabled(records.size() > 1);
        JOptionPane pane = new JOptionPane(panel, JOptionPane.QUESTION_MESSAGE, JOptionPane.OK_CANCEL_OPTION);
        JDialog dialog = pane.createDialog(null, title);
        if (configuration != null) {
            Rectangle bounds = configuration.getBounds();
            dialog.setLocation(bounds.x + (bounds.width - dialog.getWidth()) / 2,
                    bounds.y + (bounds.height - dialog.getHeight()) / 2);
        }
        dialog.setVisible(true);
        dialog.dispose();
        Object choice = pane.getValue();
        if (!(choice instanceof Integer) || (Integer) choice != JOptionPane.OK_OPTION) {
            return false;
        }
        group = (GroupNode) groupBox.getSelectedItem();
        record = (Record) recordBox.getSelectedItem();
        return true;
    }

    GroupNode getGroup() {
        return group;
    }

    Record getRecord() {
        return record;
    }

    private static final String groupLabel = "group";
    private static final String recordLabel = "record";
}
