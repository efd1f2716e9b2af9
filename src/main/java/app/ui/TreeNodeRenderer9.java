/*
 * Renders tree cells for a Browser, reusing one tri-state check box and one label for every cell.
 * Nodes whose user object is an ItemRegistry, a NamedEntry or an Item2 get the check box, with a
 * state computed from the browser's selected items. Other nodes, and any exception while computing
 * a state, fall back to the label showing the node's text. Each call restyles both components for
 * selection first, so colours left by the previous cell are overwritten.
 */
package app.ui;

import java.awt.Color;
import java.awt.Component;
import java.util.Collection;
import java.util.Collections;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreeCellRenderer;

class TreeNodeRenderer9 implements TreeCellRenderer
{

    private final JLabel l;
    private final TriStateCheckBox cb;
    final Browser browser;

    TreeNodeRenderer9(Browser bp)
    {
        this.browser = bp;

        l = new JLabel();
        l.setOpaque(true);
        l.setBackground(ThemeDefaults.getBackgroundColor());
        l.setForeground(ThemeDefaults.getForegroundColor());

        cb = new TriStateCheckBox();
        cb.setOpaque(true);
        cb.setBackground(ThemeDefaults.getBackgroundColor());
        cb.setForeground(ThemeDefaults.getForegroundColor());

    }

    @Override
    public Component getTreeCellRendererComponent(JTree tree, Object value,
    boolean selected, boolean expanded, boolean leaf,
    int row, boolean hasFocus)
    {

        // The browser's background is set to white on every cell render.
        browser.setBackground(Color.WHITE);

        styleComponent(cb, selected);
        styleComponent(l, selected);

        try
        {
            DefaultMutableTreeNode treeNode = (DefaultMutableTreeNode)value;
            Object uo = treeNode.getUserObject();

            if (uo instanceof ItemRegistry)
            {
                CheckState st = this.computeRootState();
                return this.renderNode(st, value.toString());
            }
            else if (uo instanceof NamedEntry)
            {
                NamedEntry na1 = (NamedEntry)uo;
                CheckState st = this.stateOf(na1);
                return this.renderNode(st, value.toString());
            }
            else if (uo instanceof Item2)
            {
                Item2 l = (Item2)uo;
                CheckState st = this.stateOf(l);
                return this.renderNode(st, value.toString());
            }

        } catch (Exception exception)
        {
            Log.logException(exception);
        }

        // Reached for unmatched user objects and after a logged exception; the label already
        // carries this cell's selection colours.
        l.setText(value.toString());
        return l;
    }

    private void styleComponent(JComponent c, boolean $selected)
    {
        if ($selected)
        {
            c.setBackground(Color.blue);
            c.setForeground(Color.white);
        }
        else
        {
            c.setBackground(Color.white);
            c.setForeground(Color.darkGray);
        }
    }

    Component renderNode(CheckState st, String txt)
    {

        // The same check box serves every node, so its state and text must be set on each call.
        cb.setState(st);
        cb.setText(txt);

        return cb;

    }

    /**
     * The root is N when nothing is selected, Y when the selection covers every graph item, and H
     * otherwise.
     */
    CheckState computeRootState()
    {
        if (Browser.selectedItems(browser).isEmpty())
            return CheckState.N;

        if (Browser.selectedItems(browser).containsAll(Browser.graphItems(browser)))
            return CheckState.Y;

        return CheckState.H;
    }

    /**
     * No items gives N, all selected gives Y, none selected gives N, and a partial selection gives
     * H; with items {a, b} and only a selected, the result is H.
     */
    private CheckState stateOf(NamedEntry na1)
    {
        {
            CheckState st;
            Collection<Item2> all1 = Browser.itemsFor(browser, na1);
            if (all1.isEmpty())
                st = CheckState.N;
            else if (Browser.selectedItems(browser).containsAll(all1))
                st = CheckState.Y;
            else if (Collections.disjoint(Browser.selectedItems(browser), all1))
                st = CheckState.N;
            else
                st = CheckState.H;
            return st;
        }
    }

    /**
     * Applies the same rule as the NamedEntry overload to the items the browser returns for a
     * single Item2.
     */
    private CheckState stateOf(Item2 l_1)
    {
        {
            CheckState st;
            Collection<Item2> all2 = Browser.itemsFor(browser, l_1);
            if (all2.isEmpty())
                st = CheckState.N;
            else if (Browser.selectedItems(browser).containsAll(all2))
                st = CheckState.Y;
            else if (Collections.disjoint(Browser.selectedItems(browser), all2))
                st = CheckState.N;
            else
                st = CheckState.H;
            return st;
        }
    }
}
