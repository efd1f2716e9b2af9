/*
 * A GroupNode created from a bare name with an empty second label, which always reports itself as
 * special.
 */
package app.ui;

public class NamedNode extends GroupNode {

    private static final String MESSAGE;
    
    static {
        char[] _ca = "".toCharArray();
        int _cl = _ca.length;
        int _ci = 0;
        while (_ci < _cl) {
            _ca[_ci] = (char) (_ca[_ci] ^ (50 ^ (_ci % 7 == 0 ? 21
                    : _ci % 7 == 1 ? 54 : _ci % 7 == 2 ? 1 : _ci % 7 == 3 ? 77
                    : _ci % 7 == 4 ? 5 : _ci % 7 == 5 ? 50 : 65)));
            _ci++;
        }
        MESSAGE = new String(_ca).intern();
    }
    
    public NamedNode(AppContext context,String name) {
        super(context,name,"");
        // Names without the marker prefix are logged together with a fixed message.
        if (!startsWithMarker(name)) {
            Log.logPair(MESSAGE,(Object) name);
        }
    }
    
    @Override
    public boolean isSpecial() {
        return true;
    }
}
