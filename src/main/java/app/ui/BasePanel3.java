/*
 * Declares the contract for a panel that is placed with a given layout manager and must support
 * node display, level and index changes, clipboard actions, reading and writing content, and tree
 * filtering and collapsing. Subclasses supply every operation, and the only state kept here is one
 * static int array shared by all panels.
 */
package app.ui;

import java.awt.GraphicsConfiguration;
import java.awt.LayoutManager;
import java.io.PrintWriter;
import java.io.Reader;
import java.util.List;

import javax.swing.JPanel;

abstract public class BasePanel3 extends JPanel {

    public static void setSharedSlots(int[] sharedSlots) {
        BasePanel3.sharedSlots = sharedSlots;
    }

    public static int[] getSharedSlots() {
        return sharedSlots;
    }

    /**
     * Static, so every subclass instance reads and writes the same array through the accessors;
     * the setter stores the reference it is given rather than a copy.
     */
    private static int[] sharedSlots;

    static {
        if (getSharedSlots() != null) {
            setSharedSlots(new int[4]);
        }
    }

    /**
     * The layout is handed straight to JPanel; no other state is set here.
     */
    public BasePanel3(LayoutManager layout) {

        super(layout);
    }

    abstract boolean hasChanges();

    abstract void showNode(Node2 n);

    abstract void setLevel(int level);

    abstract void setIndex(int index);

    abstract void setItem(Verdict item, boolean flag);

    abstract void refresh();

    abstract void reset();

    abstract void setEnabledState(boolean on);

    abstract void toggleListPanel();

    abstract void selectByTags(GraphicsConfiguration gc);

    abstract void start();

    abstract void stop();

    abstract Record getContent();

    abstract Record getHeader();

    abstract void pasteClipboard();

    abstract void copySelection();

    abstract void cutSelection();

    abstract void reloadItems();

    abstract void loadFrom(Reader in);

    abstract void writeTo(PrintWriter out, boolean temp);

    abstract void showTreeReport(GraphicsConfiguration gc);

    abstract void resetFilter();

    abstract CollapsingRowTree getTree();

    abstract void addItem(ProjectItem item);

    abstract void removeItem(ProjectItem item);

    abstract void setSelectable(boolean ok);

    abstract RuleEvaluator getTreeFilter();

    abstract DataTable getTable();

    abstract UsageFilter getRenderer();

    abstract void expandSelected();

    abstract void collapseEmpty();

    abstract void collapseDisabled();

    abstract void collapseMatching();

    abstract public void rebuild();
    abstract public List<Node4> getEntries();
    abstract public void setWrap(boolean on);
}
