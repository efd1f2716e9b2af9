/*
 * Shows a checkable tree that pairs each node group of a source context with one node of a target
 * context. buildTree gives each source group a checkbox branch holding a label child and one radio
 * button child per target node, with a button preselected where names are equal. The mouse adapter
 * and renderer act on the ToggleItem user objects, and collectMappings walks the same two-level
 * shape to turn the checked groups and their selected buttons into a NodeIndex.
 */
package app.ui;

import java.awt.Color;
import java.util.List;

import javax.swing.ButtonGroup;
import javax.swing.JCheckBox;
import javax.swing.JRadioButton;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;

public class FieldMappingTree extends JTree
{
    private final List<GroupNode> items;
    private final AppContext source;
    private final AppContext target;
    /**
     * Built once in the constructor; collectMappings walks its children.
     */
    private final DefaultMutableTreeNode root;

    /**
     * Fields are assigned before buildTree because it reads items, source and target.
     */
    private FieldMappingTree(List<GroupNode> items, AppContext src, AppContext tgt)
    {
        this.items = items;
        this.source = src;
        this.target = tgt;

        root = buildTree();
        ((DefaultTreeModel)getModel()).setRoot(root);
        TreeHelper.setExpandedAll(this,true);

        addMouseListener(new FieldMouseAdapter(this));

        setCellRenderer(new ToggleItemRenderer(null));
    }

    private DefaultMutableTreeNode buildTree()
    {
        // Declaring root node text, that describes the source context
        String text = String.format(labels[0],Messages.styled(labels[3],TextStyle.Upper),source.toString());
        DefaultMutableTreeNode rootNode = new DefaultMutableTreeNode(text);

        for(GroupNode item: items)
        {
            // Every source group starts checked, so by default each one takes part in
            // collectMappings.
            JCheckBox itemToggle = new JCheckBox(item.toString());
            itemToggle.setSelected(true);
            itemToggle.setBackground(Color.WHITE);
            ToggleItem group = new ToggleItem(0,item,itemToggle);
            DefaultMutableTreeNode groupNode = new DefaultMutableTreeNode(group);
            rootNode.add(groupNode);

            // Target context, that contains match items
            ButtonGroup buttons = new ButtonGroup();
            text = String.format(labels[2],Messages.styled(labels[1],TextStyle.Upper),target.toString());
            // The label is the first child of each group branch; it holds a String, so the
            // ToggleItem cast in collectMappings fails on it and the label is skipped.
            groupNode.add(new DefaultMutableTreeNode(text));

            for(GroupNode ref: target.getNodeRegistry().getNodes())
            {
                JRadioButton button = new JRadioButton(ref.toString());
                // ButtonGroup.add clears a selected button when the group already has one, so if
                // two target nodes share the name only the first keeps its selection; with no
                // equal name, no button is selected and the group yields no mapping.
                button.setSelected(ref.getName().equals(item.getName()));
                button.setBackground(Color.WHITE);
                // A new ButtonGroup for each source group keeps the radio buttons exclusive within
                // one branch only.
                buttons.add(button);
                ToggleItem match = new ToggleItem(2,ref,button);
                DefaultMutableTreeNode matchNode = new DefaultMutableTreeNode(match);
                groupNode.add(matchNode);
            }
        }

        return rootNode;
    }

    public static FieldMappingTree create(AppContext src, AppContext tgt)
    {
        List<GroupNode> items = src.getNodeRegistry().getNodes();
        return new FieldMappingTree(items,src,tgt);
    }

    /**
     * The target argument only seeds the NodeIndex; candidates came from the context given at
     * creation. Example: group A checked with button X selected and group B unchecked gives just A
     * to X.
     */
    public NodeIndex collectMappings(AppContext target)
    {
        NodeIndex result = new NodeIndex(target);

        int childCount = root.getChildCount();

        for(int i=0; i<childCount; i++)
        {
            // A failure on one root child is swallowed, so only that group is dropped and the loop
            // goes on.
            try
            {
                DefaultMutableTreeNode rootChild = (DefaultMutableTreeNode)root.getChildAt(i);
                // Root child is a sign of source context
                ToggleItem group = (ToggleItem)rootChild.getUserObject();

                // Skipping unselected source items
                if(!group.toggle.isSelected()) continue;

                // Iterating through the target matches
                int matchCount = rootChild.getChildCount();

                for(int j=0; j<matchCount; j++)
                {
                    // Label nodes hold no toggle and are skipped by the failed cast
                    try
                    {
                        DefaultMutableTreeNode matchChild = (DefaultMutableTreeNode)rootChild.getChildAt(j);

                        ToggleItem match = (ToggleItem)matchChild.getUserObject();

                        if(match.toggle.isSelected())
                            result.addChild(group.item,match.item);
                    }
                    catch(Exception e) {}
                }
            }
            catch(Exception e) {}
        }

        return result;
    }

    /**
     * Filled by the static block; buildTree uses slots 0 and 2 as String.format patterns and slots
     * 3 and 1 as the styled arguments.
     */
    private static final String[] labels;

    static
    {
        String[] decoded = new String[4];
        int next = 0;
        // Two packed blocks, each a run of length-prefixed chunks
        String packed = "";
        char length = 6;
        int key = 95;
        boolean last = false;
        int pos = -1;
        for(;;)
        {
            if (packed.isEmpty()) break;
            pos++;
            char[] chars = packed.substring(pos,pos+length).toCharArray();
            int j = 0;
            do
            {
                int mask;
                switch(j%7)
                {
                case 0: mask = 96; break;
                case 1: mask = 79; break;
                case 2: mask = 54; break;
                case 3: mask = 84; break;
                case 4: mask = 94; break;
                case 5: mask = 83; break;
                default: mask = 123; break;
                }
                chars[j] ^= key^mask;
            }
            while(++j<chars.length);
            decoded[next++] = new String(chars).intern();

            // The character after a chunk gives the next chunk's length; pos++ at the loop top
            // then steps past it.
            if((pos += length)<packed.length())
            {
                length = packed.charAt(pos);
                continue;
            }
            if(last) break;

            // Switches to the second block with its own start length and key; last makes the end
            // of this block end the loop.
            packed = "";
            length = 6;
            key = 84;
            pos = -1;
            last = true;
        }
        labels = decoded;
    }
}
