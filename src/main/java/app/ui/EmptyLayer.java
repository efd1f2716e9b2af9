/*
 * A Value that always reports itself as null, built by passing null to the superclass, whose
 * toString returns a fixed text decoded once when the class loads.
 */
package app.ui;

final class EmptyLayer extends Value {
    private static final String text;
    EmptyLayer() {
        super(null);
    }
    
    @Override
    public boolean isNull() {
        return true;
    }
    
    @Override
    public String toString() {
        return text;
    }

    // Decodes the packed display text.
    static {
        char[] chars = "".toCharArray();
        int key = 13;
        int j = 0;
        if (chars.length > 0) do {
            if (chars.length == 0) break;
            int mask;
            switch (j % 7) {
                case 0:
                    mask = 85;
                    break;
                case 1:
                    mask = 25;
                    break;
                case 2:
                    mask = 12;
                    break;
                case 3:
                    mask = 11;
                    break;
                case 4:
                    mask = 107;
                    break;
                case 5:
                    mask = 116;
                    break;
                default:
                    mask = 36;
                    break;
            }
            // XOR with key ^ mask, where mask is picked by position modulo 7, so applying the same
            // values again gives back the original characters.
            chars[j] = (char) (chars[j] ^ (key ^ mask));
            j++;
        } while (j < chars.length);
        text = new String(chars).intern();
    }
}
