/*
 * Decides which Node2 nodes are retained by setting a bit, indexed by node index, for each node
 * that matches the source tags and element kinds or has a matching descendant. ensureMarked builds
 * these marks on the first query from the options tree's nodes for the program's owner. apply()
 * discards them, so the next isRetained or isMarked call rebuilds them. create chooses between
 * this class with an empty option tree and ExportSettings.
 */
package app.ui;

import java.util.BitSet;
import java.util.EnumSet;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class UsageFilter extends FilterBase {

    private final NodeTree options;
    private final GroupNode program;
    private final Set<Tag> sources;
    private EnumSet<ElementKind> kinds;
    private boolean strict;
    private BitSet marked;

    /**
     * When DeviceInfo.matches(2021, 2) holds, the supplied options are ignored and a fresh
     * NodeTree is used.
     */
    public static UsageFilter create(GroupNode program, NodeTree options){
        if(DeviceInfo.matches(2021,2)){
            return new UsageFilter(program,new NodeTree());
        }
        return new ExportSettings(program,options);
    }

    protected UsageFilter(GroupNode program, NodeTree options) {
        this.program = program;
        this.options = options;
        this.sources = new HashSet<>();
        this.strict = true;
    }

    /**
     * Copies the given tags, and null just clears them; an empty set makes matchesSources accept
     * every node. Marks that are already built stay until apply() is called.
     */
    public void setSources(Set<Tag> set) {
        this.sources.clear();
        if(set != null){
            this.sources.addAll(set);
        }
    }

    void setStrict(boolean strict) {
        this.strict = strict;
    }

    public GroupNode getProgram() {
        return this.program;
    }

    public Set<Tag> getSourceSet() {
        return this.sources;
    }

    private void ensureMarked(){
        if (this.marked != null){
            return;
        }
        this.marked = new BitSet();
        List<Node2> usages = this.options.getNodesFor(this.getRoots());
        this.markAll(usages);
    }

    private void markAll(List<Node2> nodes){
        int[] sharedSlots = SlotRegistry.getSharedSlots();
        for (Node2 node : nodes) {
            this.markRecursive(node, false);
            if(sharedSlots != null){
                break;
            }
        }
    }

    /**
     * Once a node matches the sources, true is passed down as the strict argument, so every
     * descendant counts as a source match. A node is marked if it fits and its kind matches, or if
     * any child was marked, and every child is visited.
     */
    private boolean markRecursive(Node2 node, boolean strict) {
        int[] sharedSlots = SlotRegistry.getSharedSlots();
        boolean fits = strict || this.matchesSources(node);
        boolean usagesKind = fits && this.matchesKind(node);
        boolean mark = usagesKind;
        for (Node2 child : node.getChildren()) {
            mark |= markRecursive(child,fits);
            if(sharedSlots != null){
                return mark;
            }
            if(sharedSlots != null){
                break;
            }
        }
        if (mark){
            this.marked.set(node.getIndex());
        }
        return mark;
    }

    private boolean matchesSources(Node2 node){
        if (this.sources == null || this.sources.size()==0){
            return true;
        }
        if(this.program == null){
            return true;
        }
        ItemSet evaluate = node.getProperty(this.program);
        return this.anyInSet(this.sources,evaluate);
    }

    private boolean matchesKind(Node2 node){
        if(this.kinds == null){
            return true;
        }
        return this.kinds.contains(node.getKind());
    }

    /**
     * With strict on, which is the default, a marked node is retained even when the program's
     * allowsField rejects it; isMarked always applies that check.
     */
    public boolean isRetained(Node2 node){
        this.ensureMarked();
        boolean marked = this.marked.get(node.getIndex());
        boolean same = this.strict || this.program.allowsField(node);
        return marked && same;
    }

    public boolean isMarked(Node2 node){
        this.ensureMarked();
        return this.marked.get(node.getIndex()) && this.program.allowsField(node);
    }

    private boolean anyInSet(Set<Tag> set, ItemSet itemSet) {
        int[] sharedSlots = SlotRegistry.getSharedSlots();
        if (set == null || set.isEmpty()){
            return false;
        }
        if (itemSet == null || itemSet.isEmpty()){
            return false;
        }
        for (Tag tag : itemSet) {
            boolean contains = set.contains(tag);
            if(sharedSlots != null){
                return contains;
            }
            if (contains){
                return true;
            }
            if(sharedSlots != null){
                break;
            }
        }
        return false;
    }

    public AppContext getRoots(){
        return this.program.getOwner();
    }

    @Override
    public void apply(){
        this.marked = null;
    }

}
