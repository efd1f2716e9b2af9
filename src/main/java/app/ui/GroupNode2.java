/*
 * A GroupNode whose two label strings come from a packed table and which reports the Verdict given
 * at construction as its tier level; isSpecial is inherited unchanged.
 */
package app.ui;

class GroupNode2 extends GroupNode {
    
    private final Verdict group;
 
    private static final String[] NAMES;
    
    static {
        // Unpacks length-prefixed, XOR-masked strings.
        String[] _sa=new String[2];
        // Segments are read in order: the first is five characters long, and after each segment
        // one character gives the next segment's length.
        int _n=0;
        String _s="";
        int _pos=0;
        int _len=5;
        while (true) {
            if (_s.isEmpty()) break;
            char[] _ca=_s.substring(_pos, _pos + _len).toCharArray();
            for (int _ci=0; _ci<_ca.length; _ci++) {
                _ca[_ci]=(char) (_ca[_ci] ^ (58 ^ (_ci % 7 == 0 ? 44
                        : _ci % 7 == 1 ? 116 : _ci % 7 == 2 ? 13 : _ci % 7 == 3 ? 79
                        : _ci % 7 == 4 ? 117 : _ci % 7 == 5 ? 18 : 42)));
            }
            _sa[_n++]=new String(_ca).intern();
            _pos+=_len;
            if (_pos >= _s.length()) {
                break;
            }
            _len=_s.charAt(_pos);
            _pos++;
        }
        NAMES=_sa;
    }
	
    public GroupNode2(AppContext context,Verdict group) {
        // The second unpacked string is passed as the name and the first as the other label.
        super(context,NAMES[1],NAMES[0]);
        this.group=group;
    }

    @Override
    public Verdict getTierLevel() {
         return group;
    }
    
    @Override
    public boolean isSpecial(){
        return super.isSpecial();
    }
}
