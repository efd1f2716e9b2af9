/*
 * A named set of GroupNodes from an owning Tree with a single save and restore snapshot and a
 * lock. The lock blocks only setName and setSelected. toString builds a cached text that the
 * methods changing the selection reset.
 */
package app.ui;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

public class NodeSelection {

    private String name,savedName;
    private final Tree owner;
    private Set<GroupNode> selected,savedSelected;
    private boolean locked;
    /**
     * This count is shared by all instances and counts every NodeSelection ever constructed, not
     * just this one.
     */
    private static int instanceCount;
    private static final String marker = "";

    static String getMarker() {
        return marker;
    }
    private String cachedString;
    
    private static final String[] LABELS;
    
    static {
        // Unpacks length-prefixed, XOR-masked strings.
        String[] _sa=new String[3];
        int _n=0;
        String _s="";
        int _pos=0;
        int _len=4;
        while (true) {
            if (_s.isEmpty()) break;
            char[] _ca=_s.substring(_pos, _pos + _len).toCharArray();
            for (int _ci=0; _ci<_ca.length; _ci++) {
                _ca[_ci]=(char) (_ca[_ci] ^ (57 ^ (_ci % 7 == 0 ? 25
                        : _ci % 7 == 1 ? 102 : _ci % 7 == 2 ? 22 : _ci % 7 == 3 ? 90
                        : _ci % 7 == 4 ? 20 : _ci % 7 == 5 ? 127 : 65)));
            }
            _sa[_n++]=new String(_ca).intern();
            _pos+=_len;
            if (_pos >= _s.length()) {
                break;
            }
            _len=_s.charAt(_pos);
            _pos++;
        }
        LABELS=_sa;
    }
    
    public NodeSelection(Tree owner,String name) {
        selected=new HashSet<GroupNode>();
        savedSelected=new HashSet<GroupNode>();
        instanceCount++;
        this.owner=owner;
        this.name=name;
    }
    
    void lock() {
        locked=true;
    }

    public void saveState()
    {
        savedName=name;
        savedSelected.clear();
        savedSelected.addAll(selected);
    }

    /**
     * The cache is cleared here, but not in saveState, because only a restore changes what
     * toString would print.
     */
    public void restoreState()
    {
        this.name= savedName;
        this.selected.clear();
        this.selected.addAll(savedSelected);
        this.cachedString=null;
    }
    
    public void setName(String name) {
        if (locked)
            return;
        this.name=name;
        cachedString=null;
    }
    
    public String getName() {
        return name;
    }

    public String describe(boolean numbered)
    {
        if (numbered) {
           // The numbered form adds the total instance count at the time of the call, not a number
           // fixed for this object.
           return LABELS[0]+instanceCount;
        }
        else
           return name;
    }
    
    public void setSelected(GroupNode node,Boolean state) {
        if (locked)
            return;
        // state is unboxed here, so it must not be null.
        if (state) {
            selected.add(node);
        } else {
            selected.remove(node);
        }
        cachedString=null;
    }
    
    /**
     * Replaces the selection with all of the owner's flat nodes even when the selection is locked.
     */
    public void selectAll() {
        selected.clear();
        selected.addAll(owner.getFlatNodes());
        cachedString=null;
        }
    
    public boolean isSelected(GroupNode node) {
        return selected.contains(node);
    }
    
    @Override
    public String toString() {
        // Nodes are listed in the owner's flat-node order, with a separator only between entries,
        // so selected nodes missing from the owner are left out. The text is rebuilt only after a
        // mutator has cleared the cache.
        if (cachedString == null) {
            boolean _modicum=false;
            StringBuilder _out=new StringBuilder();
            _out.append(name).append(LABELS[2]);
            Iterator<GroupNode> _iterator=owner.getFlatNodes().iterator();
            while (_iterator.hasNext()) {
                GroupNode _gn2 =_iterator.next();
                if (selected.contains(_gn2)) {
                    if (_modicum) {
                         _out.append(LABELS[1]);
                    }
                    _out.append(_gn2.getName());
                    _modicum=true;
                }
            }
            _out.append("");
            cachedString=_out.toString();
        }
        return cachedString;
    }
}
