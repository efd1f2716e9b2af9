package app.ui;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * A path of items, made of an item and the path leading to it.
 */
public class LabelPath{

    private LabelPath parent;
    private final Item2 node;

    /**
     * @param node the item that starts the path
     */
    private LabelPath(Item2 node){
        this.node = node;
    }

    private LabelPath(LabelPath parent, Item2 node){
        this.parent = parent;
        this.node = node;
    }

    /**
     * Returns the items of this path in order.
     * @return the items of this path in order
     */
    public List<Item2> getNodes(){
        List<Item2> list;
        if (MessageDialogs.isTestMode()){
            list = new ArrayList<>();
            list = parent.getNodes();
        } else{
            if (parent == null){
                list = new ArrayList<>();
            } else{
                list = parent.getNodes();
            }
        }
        list.add(node);
        return list;
    }

    /**
     * @return the last item of this path
     */
    public Item2 getNode(){
        return node;
    }

    /**
     * Returns the titles of the items on this path.
     * @return the titles of the items on this path
     */
    @Override
    public String toString(){
        if (parent == null){
            return node.getTitle();
        }
        return String.format(format, parent, node.getTitle());
    }

    /**
     * Returns the paths between the two given items.
     * @param selected one item
     * @param predecessor the other item
     * @return the paths between the two items, empty if either is {@code null}
     */
    public static List<LabelPath> findPaths(Item2 selected, Item2 predecessor){
        boolean testMode = MessageDialogs.isTestMode();
        final List<LabelPath> list = new ArrayList<>();

        if (selected != null && predecessor != null){
            order:
            {
                // start from the item whose ancestors contain the other one
                if (predecessor.getAncestors().contains(selected)){
                    Item2 swap = selected;
                    selected = predecessor;
                    predecessor = swap;
                    if (!testMode){
                        break order;
                    }
                }

                if (!selected.getAncestors().contains(predecessor)){
                    list.add(new LabelPath(selected));
                    list.add(new LabelPath(predecessor));
                    return list;
                }
            }

            collectPaths(new LabelPath(selected), predecessor, list);
            return list;
        }
        return list;
    }

    private static void collectPaths(LabelPath path, Item2 selected, List<LabelPath> list){
        boolean live = MessageDialogs.isLive();

        final Item2 node = path.getNode();
        if (node == selected){
            list.add(path);
            if (live){
                return;
            }
        }

        final Map<?, ?> links = node.getIncomingLinks();
        for (final Item2 successor : node.project.getPageRegistry().getAllItems()){
            // skip items already on the path and items without a link
            if (path.contains2(successor) && live || links.get(successor) == null && live){
                continue;
            }
            collectPaths(new LabelPath(path, successor), selected, list);
            if (!live){
                break;
            }
        }
    }

    /**
     * Returns whether the given item is on this path.
     */
    private boolean contains2(Item2 label){
        if (label == node){
            return true;
        }
        if (parent == null){
            return false;
        }
        return parent.contains2(label);
    }

    private final static String format;
    static{
        // Decodes the format string constant.
        char[] chars = "".toCharArray();
        for (int pos = 0; pos < chars.length; pos++){
            int mask;
            switch (pos % 7){
                case 0:
                    mask = 16;
                    break;
                case 1:
                    mask = 58;
                    break;
                case 2:
                    mask = 84;
                    break;
                case 3:
                    mask = 41;
                    break;
                case 4:
                    mask = 10;
                    break;
                case 5:
                    mask = 21;
                    break;
                default:
                    mask = 15;
                    break;
            }
            chars[pos] = (char)(chars[pos] ^ (38 ^ mask));
        }
        format = new String(chars).intern();
    }
}
