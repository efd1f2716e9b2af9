/*
 * Chooses the icon, text and colours for each node of a JTree according to the runtime type of the
 * node's user object. A renderer registered through registerRenderer for the object's exact class
 * takes over the whole cell. Otherwise, iconOf and labelOf walk ordered instanceof chains, some of
 * which recurse into wrapped values. The label is then coloured by row parity, selection, the
 * tree's filter check and a CellState label. The optional AppContext decides which columns,
 * modules, class nodes and assets show the excluded icon, and mode 1 switches CellState nodes to
 * model-based icons and text.
 */
package app.ui;

import java.awt.Color;
import java.awt.Component;
import java.util.HashMap;
import java.util.Map;

import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.JTree;
import javax.swing.SwingConstants;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreeCellRenderer;

public class TreeNodeCellRenderer extends JLabel implements javax.swing.tree.TreeCellRenderer {

    /**
     * This may be null, in which case every item counts as accepted and no excluded icon is shown.
     */
    private final AppContext filter;

    public TreeNodeCellRenderer(final AppContext filter) {
        this.filter = filter;
        setOpaque(true);
        setVerticalTextPosition(JLabel.TOP);
        setVerticalAlignment(SwingConstants.TOP);
    }

    private static final String[] texts;

    @Override
    public Component getTreeCellRendererComponent(final JTree jTree,
            final Object item, final boolean selected, final boolean expanded,
            final boolean leaf, final int row, final boolean focused) {
        String sTag = SelectableTree2.getSessionTag();
        // Only a SelectableTree2 supplies the filter test below; in any other JTree the yellow
        // highlight never applies.
        SelectableTree2 source = null;
        if (jTree instanceof SelectableTree2) {
            SelectableTree2 set1 = (SelectableTree2) jTree;
            source = set1;
        }
        Object nodeValue = ((DefaultMutableTreeNode) item).getUserObject();
        // The lookup uses the exact runtime class, so a subclass of a registered class is not
        // matched; a null user object makes getClass throw.
        TreeCellRenderer tcr = this.renderersByClass.get(nodeValue.getClass());

        if (tcr != null) {
            // The delegate renders the whole cell, so none of this label's icon, text or colours
            // are set on this path.
            return tcr.getTreeCellRendererComponent(jTree, item, selected, expanded, leaf, row, focused);
        }

        Icon icon = this.iconOf(nodeValue, expanded);
        String text = this.labelOf(nodeValue);

        this.setIcon(icon);
        this.setText(text);

        // Colours are layered in this order: row parity, then selection, then the tree's filter,
        // then the CellState highlight, with each later step overriding the earlier ones.
        this.setBackground(Messages.rowBackgrounds[row & 1]);

        if (selected) {
            this.setBackground(Color.BLUE);
            this.setForeground(Color.WHITE);
            // With no session tag, a selected row returns at once as white on blue. With a tag, it
            // falls through, keeps the blue background unless a later step replaces it, and ends
            // with dark grey text.
            if (sTag == null) {
                return this;
            }
        }
        if (source != null && source.isInFilter(nodeValue)) {
            this.setBackground(Color.YELLOW);
            this.setForeground(Color.BLACK);
            // The same pattern applies here: without a tag, the yellow cell with black text is
            // final.
            if (sTag == null) {
                return this;
            }
        }
        boolean nodeString = false;
        if (nodeValue instanceof CellState) {
            CellState nodeData = (CellState) nodeValue;
            String label = nodeData.getLabel();

            nodeString = label != null && !label.isEmpty();

        }

        // Only a CellState with a non-null, non-empty label gets the highlight background; an
        // empty label counts as none.
        if (nodeString) {
            this.setBackground(FilterApplier.highlight);
        }
        // Every path that reaches this line ends with dark grey text, including selected or
        // filtered rows when a session tag is set.
        this.setForeground(Color.DARK_GRAY);
        return this;
    }

    private Icon iconOf(Object item, boolean expanded) {

        // A TreeItem2 is replaced by its value; for any other type the cast throws and the
        // exception is ignored, which leaves the object as it was.
        try {
            item = ((TreeItem2) item).getValue();
        } catch (Exception e) {
        }
        if (item == null) {
            return null;
        }
        if (item instanceof String) {
            return null;
        }

        // The first matching branch wins, so an object that is an instance of several listed types
        // gets the icon of the earliest one; for example, Item2 is checked before Item.
        if (item instanceof AppContext) {
            return Icons.getContainerIcon();
        }
        if (item instanceof ItemRegistry) {
            return Icons.getContainerIcon();
        } else if (item instanceof NamedEntry) {
            return Icons.getNamedEntryIcon();
        } else if (item instanceof Item2) {
            Item2 node = (Item2) item;
            return this.rowIcon(node, expanded);
        } else if (item instanceof GroupNode) {
            return Icons.getGroupIcon();
        } else if (item instanceof Member) {
            return Icons.getMemberIcon();
        } else if (item instanceof CommandRegistry) {
            return Icons.getContainerIcon();
        } else if (item instanceof Column) {
            Column column = (Column) item;
            return this.filterItemIcon(column);
        } else if (item instanceof ItemList2) {
            return Icons.getContainerIcon();
        } else if (item instanceof Mode2) {
            Mode2 flag = (Mode2) item;
            return this.flagIcon(flag);
        } else if (item instanceof TypeRegistry) {
            return Icons.getContainerIcon();
        } else if (item instanceof ClassNode) {
            ClassNode classItem = (ClassNode) item;
            return this.folderIcon(classItem, expanded);
        } else if (item instanceof AssetRegistry) {
            return Icons.getContainerIcon();
        } else if (item instanceof Asset) {
            Asset asset = (Asset) item;
            return this.selectionIcon(asset);

        } else if (item instanceof NodeTree) {
            return Icons.getContainerIcon();
        } else if (item instanceof Report) {
            return Icons.getContainerIcon();
        } else if (item instanceof CatalogItem) {
            CatalogItem nodeBase = (CatalogItem) item;
            return nodeBase.getIcon();
        } else if (item instanceof Node2) {
            Node2 node2 = (Node2) item;
            return node2.getIcon();
        } else if (item instanceof ModuleRegistry) {
            return Icons.getContainerIcon();
        } else if (item instanceof ModuleItem) {
            ModuleItem node = (ModuleItem) item;
            return this.countedIcon(node, expanded);
        } else if (item instanceof LayerList) {
            return Icons.getContainerIcon();
        } else if (item instanceof Item) {
            Item sizedItem = (Item) item;
            return this.sizedIcon(sizedItem, expanded);
        } else if (item instanceof NodeRef) {
            return Icons.getReferenceIcon();
        } else if (item instanceof PairItem) {
            PairItem pair = (PairItem) item;
            // A PairItem takes its icon from its second element, which chooses by the expanded
            // state.
            return pair.getSecond().getIcon(expanded);
        } else if (item instanceof Wrapper) {
            Wrapper wrapper = (Wrapper) item;
            return this.wrappedIcon(wrapper);
        } else if (item instanceof CellState) {
            CellState nodeData = (CellState) item;
            // For a CellState, a formula takes precedence over mode. In mode 1 without a formula
            // the model icon is used; in mode 0 the period is handled like an asset and may show
            // as excluded.
            if (nodeData.getFormula() != null) {
                return Icons.getFormulaIcon();
            }
            if (this.mode == 1) {
                return Icons.getModelIcon();
            }
            return this.nodeIcon(nodeData);
        } else if (item instanceof PathNode) {
            return Icons.getFormulaIcon();
        } else if (item instanceof TreeItem) {
            TreeItem sb = (TreeItem) item;
            return sb.getIcon();
        } else if (item instanceof ValueWrapper) {
            ValueWrapper lValue = (ValueWrapper) item;
            // Wrapped values are resolved by recursion, so nested ValueWrapper or NodeData values
            // reach whichever type finally matches.
            return this.iconOf(lValue.value, expanded);
        } else if (item instanceof ItemRow) {
            return null;
        } else if (item instanceof TotalItem) {
            return null;
        } else if (item instanceof DetailItem) {
            return Icons.getAssetIcon();
        } else if (item instanceof NodeData) {
            NodeData selection = (NodeData) item;
            // NodeData's own icon wins; the wrapped value is used only when that icon is null.
            if (selection.getIcon() != null) {
                return selection.getIcon();
            }
            return this.iconOf(selection.getValue(), expanded);

        }
        // Any type not listed above gets no icon; ItemRow and TotalItem also return null
        // explicitly.
        return null;
    }

    private Icon filterItemIcon(Column item) {
        // Rejected columns get the excluded icon; with no filter, every column gets the column
        // icon.
        if (filter != null && !filter.accepts(item)) {
            return Icons.getExcludedIcon();
        } else {
            return Icons.getColumnIcon();
        }
    }

    private Icon flagIcon(Mode2 item) {
        // This is decided by the flag's own state, not by the filter.
        if (item.isActive()) {
            return Icons.getActiveIcon();
        } else {
            return Icons.getExcludedIcon();
        }
    }

    private Icon rowIcon(Item2 node, boolean expanded) {

        Icon icon = node.getIcon(expanded);

        return icon;
    }

    /**
     * Rejected modules show as excluded. Accepted modules show the state icon for the expanded
     * flag when they have at least one child, and the empty-node icon when childCount() is 0.
     */
    private Icon countedIcon(ModuleItem node, boolean expanded) {
        Icon icon = null;
        boolean accepted = true;
        if (filter != null && !filter.accepts(node)) {
            accepted = false;
        }
        if (accepted) {
            if (node.childCount() > 0) {
                icon = Icons.getStateIcon(expanded);
            } else {
                return Icons.getEmptyNodeIcon();
            }
        } else {
            return Icons.getExcludedIcon();
        }

        return icon;
    }

    private Icon sizedIcon(Item item, boolean expanded) {
        Icon icon = null;
        // There is no filter check here; only a schema of size zero changes the icon.
        if (item.getSchema().size() > 0) {
            icon = Icons.getStateIcon(expanded);
        } else {
            return Icons.getEmptyItemIcon();
        }

        return icon;
    }

    private Icon folderIcon(ClassNode node, boolean expanded) {
        Icon icon = null;
        // The filter is checked before the child count, so a rejected class node shows as excluded
        // even if it has visible children.
        if (filter != null && !filter.accepts(node)) {
            return Icons.getExcludedIcon();
        }
        if (node.countVisibleChildren() > 0) {
            icon = Icons.getStateIcon(expanded);
        } else {
            return Icons.getEmptyClassIcon();
        }

        return icon;
    }

    /**
     * This is shared by Asset, Wrapper and CellState nodes, so the filter decides their icon in
     * the same way.
     */
    private Icon selectionIcon(Asset item) {
        if (filter != null && !filter.accepts(item)) {
            return Icons.getExcludedIcon();
        } else {
            return Icons.getAssetIcon();
        }
    }

    private Icon wrappedIcon(Wrapper wrapper) {
        return this.selectionIcon(wrapper.getAsset());

    }

    private Icon nodeIcon(CellState nodeData) {
        return this.selectionIcon(nodeData.getPeriod());

    }

    /**
     * The order of checks differs from iconOf in places: for example, NamedEntry is tested after
     * CellState here but before it there, and a TreeItem2 is not unwrapped. Unmatched objects fall
     * back to toString.
     */
    private String labelOf(Object item) {

        if (item == null) {

            // texts[3] is the label for a null object, including a NodeData whose value is null.
            return texts[3];
        }
        if (item instanceof Item2) {
            Item2 node = (Item2) item;
            return this.rowText(node);
        }

        if (item instanceof Column) {
            Column column = (Column) item;
            return this.filterItemText(column);
        }
        if (item instanceof Mode2) {
            Mode2 flag = (Mode2) item;
            return this.flagText(flag);
        }
        if (item instanceof ClassNode) {
            ClassNode classItem = (ClassNode) item;
            return this.folderText(classItem);
        }
        if (item instanceof Asset) {
            Asset asset = (Asset) item;
            return this.selectionText(asset);

        }
        if (item instanceof ModuleItem) {
            ModuleItem node = (ModuleItem) item;
            return this.countText(node);
        }
        if (item instanceof Item) {
            Item sizedItem = (Item) item;
            return this.sizeText(sizedItem);
        }
        if (item instanceof PairItem) {
            PairItem pair = (PairItem) item;
            return this.objectText(pair);
        }

        if (item instanceof Wrapper) {
            Wrapper wrapper = (Wrapper) item;
            return this.wrappedText(wrapper);
        }
        if (item instanceof CellState) {
            CellState nodeData = (CellState) item;
            return this.nodeText(nodeData);
        }

        if (item instanceof NamedEntry) {
            NamedEntry en = (NamedEntry) item;
            return this.namedText(en);
        }

        if (item instanceof PathNode) {
            PathNode selection = (PathNode) item;
            return this.formatEntry(selection);
        }

        if (item instanceof TreeItem) {
            TreeItem sb = (TreeItem) item;
            return sb.toString();
        }
        // These row types are labelled by the object they refer to: an ItemRow by its column, a
        // TotalItem by its node, and a DetailItem by its asset.
        if (item instanceof ItemRow) {
            ItemRow mVal = (ItemRow) item;
            return this.filterItemText(mVal.getColumn());
        }
        if (item instanceof TotalItem) {
            TotalItem mVal = (TotalItem) item;
            return this.rowText(mVal.getNode());
        }

        if (item instanceof DetailItem) {
            DetailItem selection = (DetailItem) item;
            return this.selectionText(selection.getAsset());
        }
        if (item instanceof NodeData) {
            NodeData selection = (NodeData) item;

            // A non-null own label wins even if it is empty; otherwise the wrapped value is
            // labelled by recursion.
            if (selection.getLabel() != null) {
                return selection.getLabel();
            }
            return this.labelOf(selection.getValue());
        }
        return item.toString();
    }

    private String rowText(Item2 node) {
        String text = node.getDisplayText();
        return text;
    }

    private String countText(ModuleItem node) {
        return node.getDescription();
    }

    private String sizeText(Item item) {

        return item.getName();
    }

    private String folderText(ClassNode node) {
        return node.getLabel();
    }

    private String filterItemText(Column item) {
        return item.getDisplayName();
    }

    private String flagText(Mode2 item) {
        return item.getDisplayName();
    }

    private String selectionText(Asset item) {
        return item.getDisplayName();
    }

    private String objectText(PairItem pair) {
        String text = pair.getSecond().toString();
        return text;
    }

    private String wrappedText(Wrapper wrapper) {

        return wrapper.getAsset().getDisplayName();
    }

    private String nodeText(CellState nodeData) {
        PathNode f = nodeData.getFormula();
        // Without a formula, the label is the model's string in mode 1 and the period's display
        // name otherwise.
        if (f == null) {
            if (this.mode == 1) {

                return nodeData.getModel().toString();
            }
            return nodeData.getPeriod().getDisplayName();
        }

        // The formula's context must be non-null here, because getName is called on it directly;
        // appendPathTo then adds the path after the class name.
        ClassNode c = f.getContext();
        StringBuilder buf = new StringBuilder();
        buf.append(c.getName());
        f.appendPathTo(buf);
        String name = buf.toString();

        // In mode 1, the model serial is appended after texts[1] and closed with ']', so serial 7
        // gives the name, then texts[1], then "7]".
        if (this.mode == 1) {
            buf = new StringBuilder();
            buf.append(name);
            buf.append(texts[1])
                    .append(nodeData.getModel().getSerial()).append(']');
            name = buf.toString();
        }
        return name;
    }

    private String namedText(NamedEntry selection) {
        return selection.getDisplayText();
    }

    private String formatEntry(PathNode selection) {
        try {
            ClassNode theClass = selection.getContext();
            Item2 member = selection.getLink();
            String label = null;
            // texts[0] takes three arguments: the class name, the member name and the entry's
            // string. When there is no context, texts[2] takes the member name and the entry
            // itself.
            if (theClass != null) {
                label = String.format(texts[0], theClass.getName(), member.getName(),
                        selection.toString());
            } else {
                label = String.format(texts[2], member.getName(),
                        selection);
            }

            return label;
        } catch (Exception e) {
            return e.getMessage();
        }
    }

    /**
     * The mode is 0 by default, and only the value 1 changes behaviour, for CellState icons and
     * labels.
     */
    private int mode = 0;

    void setMode(int mode) {
        this.mode = mode;
    }

    /**
     * Keyed by exact class; registering the same class again replaces the earlier renderer.
     */
    private Map<Class, TreeCellRenderer> renderersByClass = new HashMap<>();

    public void registerRenderer(Class objClass, TreeCellRenderer renderer) {
        this.renderersByClass.put(objClass, renderer);
    }

    static {
        // Decodes the encrypted string table, chunk by chunk, from two blocks.
        String[] strings = new String[4];
        // The table has four slots: texts[0] and texts[2] are used as format strings, texts[1] as
        // the text before a model serial, and texts[3] as the label for null. Chunks are read the
        // same way as in SelectionTreeCellRenderer: the character after each chunk gives the next
        // chunk's length, and a second block follows with key 122 and a first length of 5. Each
        // character is XORed with key ^ mask, and the mask cycles every 7 positions.
        int stringIndex = 0;
        String encoded = "";
        int length = encoded.length();
        int chunkLength = 12;
        int position = -1;
        int key = 33;
        boolean lastBlock = false;
        while (true) {
            if (encoded.isEmpty()) break;
            position++;
            char[] chars = encoded.substring(position, position + chunkLength).toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 77;
                        break;
                    case 1:
                        mask = 80;
                        break;
                    case 2:
                        mask = 8;
                        break;
                    case 3:
                        mask = 9;
                        break;
                    case 4:
                        mask = 52;
                        break;
                    case 5:
                        mask = 70;
                        break;
                    default:
                        mask = 60;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (key ^ mask));
                index++;
            } while (index < chars.length);
            strings[stringIndex++] = new String(chars).intern();
            position += chunkLength;
            if (position < length) {
                chunkLength = encoded.charAt(position);
                continue;
            }
            if (lastBlock) {
                break;
            }
            encoded = "";
            length = encoded.length();
            chunkLength = 5;
            position = -1;
            key = 122;
            lastBlock = true;
        }
        texts = strings;
    }
}
