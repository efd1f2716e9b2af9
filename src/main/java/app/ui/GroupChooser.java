/*
 * Builds a modal dialog listing every group collected from the group tree's root and shows it from
 * the constructor. Because the dialog is modal, setVisible blocks until OK, cancel or closing
 * disposes it, so getGroup() can be read as soon as the constructor returns. Only OK writes the
 * result field.
 */
package app.ui;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.GraphicsConfiguration;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;

// Modal list of the context's groups; getGroup() answers the chosen one, or null when cancelled.
class GroupChooser {
    /**
     * Stays null after cancel or close, and also after OK with nothing selected.
     */
    private GroupNode group;

    GroupChooser(AppContext context, Object current, GraphicsConfiguration configuration) {
        List<GroupNode> groups = new ArrayList<>();
        GroupNode root = context.groupTree().getRoot();
        // A tree without a root leaves the list empty.
        if (root != null) {
            root.collectDescendants(groups);
        }
        final JDialog dialog = new JDialog((java.awt.Frame) null, Messages.get(title), true, configuration);
        dialog.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
        final JList<GroupNode> list = new JList<>(groups.toArray(new GroupNode[0]));
        list.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        // Only a GroupNode is preselected; passing true scrolls the list to it.
        if (current instanceof GroupNode) {
            list.setSelectedValue(current, true);
        }
        JButton ok = new JButton(Messages.get(okLabel));
        ok.addActionListener(e -> {
            group = list.getSelectedValue();
            dialog.dispose();
        });
        JButton cancel = new JButton(Messages.get(cancelLabel));
        cancel.addActionListener(e -> dialog.dispose());
        JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        buttons.add(ok);
        buttons.add(cancel);
        dialog.getContentPane().add(new JScrollPane(list), BorderLayout.CENTER);
        dialog.getContentPane().add(buttons, BorderLayout.SOUTH);
        // The default button lets Enter confirm the selection just like OK.
        dialog.getRootPane().setDefaultButton(ok);
        dialog.pack();
        dialog.setLocationRelativeTo(null);
        // This call blocks until the dialog is disposed, since the dialog is modal.
        dialog.setVisible(true);
    }

    GroupNode getGroup() {
        return group;
    }

    private static final String title = "group";
    private static final String okLabel = "ok";
    private static final String cancelLabel = "cancel";
}
