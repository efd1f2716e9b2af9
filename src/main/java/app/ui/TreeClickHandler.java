/*
 * Swaps the right side of a PropertyDialog split pane when a leaf of its JTree is clicked. The
 * TopicNode name of the clicked node selects a panel from the dialog's panel map. That panel is
 * shown in a scroll pane, or an empty JPanel takes its place, and the divider is then put back
 * where it was. Any exception during the click is logged rather than propagated.
 */
package app.ui;

import java.awt.Component;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

class TreeClickHandler extends MouseAdapter
{

    final JTree         tree;
    final PropertyDialog splitView;


    TreeClickHandler(final PropertyDialog dialog, JTree tree)
    {
        splitView   = dialog;
        this.tree   = tree;
    }


    @Override
    public void mouseClicked(MouseEvent e)
    {
        final String[] names = CatalogItem.getSharedKeys();
        try
        {
            // A click outside any row gives a null path, so the next line throws and the catch
            // block logs it; clicks on non-leaf nodes change nothing.
            TreePath selPath = tree.getPathForLocation(e.getX(), e.getY());

            final DefaultMutableTreeNode selectedNode = (DefaultMutableTreeNode) selPath.getLastPathComponent();
            final String propertyName = ((TopicNode) selectedNode.getUserObject()).name;

            if (selectedNode.isLeaf())
            {
                // Saved first because replacing the right component can move the divider.
                int dividerLocation = PropertyDialog.getSplitPane(splitView).getDividerLocation();

                Component splitComponent = PropertyDialog.getSplitPane(splitView).getRightComponent();
                if (splitComponent != null)
                    PropertyDialog.getSplitPane(splitView).remove(splitComponent);

                JPanel panel = (JPanel) PropertyDialog.getPanels(splitView).get(propertyName);

                if (panel != null)
                {
                    PropertyDialog.getSplitPane(splitView).setRightComponent(new JScrollPane(panel));
                    // When the shared keys are non-null, the panel just placed is replaced by an
                    // empty JPanel.
                    if (names != null)
                    {
                        PropertyDialog.getSplitPane(splitView).setRightComponent(new JPanel());
                    }
                } else
                {
                    // A name with no registered panel shows an empty JPanel.
                    PropertyDialog.getSplitPane(splitView).setRightComponent(new JPanel());
                }

                PropertyDialog.getSplitPane(splitView).invalidate();
                PropertyDialog.getSplitPane(splitView).setDividerLocation(dividerLocation);
            }
        } catch (Exception ex)
        {
            Log.logException(ex);
        }
    }
}
