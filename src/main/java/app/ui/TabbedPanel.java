package app.ui;

import java.util.Map;

import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextArea;

/** One tab per group, each showing how that group's rule node explains the item; tabs where the node does not apply are disabled. */
class TabbedPanel extends JTabbedPane {

    TabbedPanel(AppContext context, Map<GroupNode, PermissionNode> panels, CatalogItem item) {
        for (Map.Entry<GroupNode, PermissionNode> entry : panels.entrySet()) {
            PermissionNode node = entry.getValue();
            JTextArea text = new JTextArea(node.explain(item), 12, 48);
            text.setEditable(false);
            text.setLineWrap(true);
            text.setWrapStyleWord(true);
            addTab(String.valueOf(entry.getKey()), new JScrollPane(text));
            setEnabledAt(getTabCount() - 1, node.isApplicable(item));
        }
    }
}
