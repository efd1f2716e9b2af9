/*
 * Pairs a name with a value and renders them through a format pattern decoded once when the class
 * loads.
 */
package app.ui;

public class FormattedNameValue {
    public final String name;
    public final String value;
    /**
     * toString passes name and value to this pattern as its two format arguments.
     */
    private static final String pattern = decode("", 123);

    FormattedNameValue(String name, String value) {
        this.name = name;
        this.value = value;
    }

    // the format is kept XOR-encoded in the class file
    private static String decode(String text, int key) {
        char[] chars = text.toCharArray();
        int i = 0;
        // The guard keeps empty input out of the do-while, which reads index 0 before testing the
        // length.
        if (chars.length > 0) do {
            int mask;
            switch (i % 7) {
                case 0:
                    mask = 29;
                    break;
                case 1:
                    mask = 5;
                    break;
                case 2:
                    mask = 36;
                    break;
                case 3:
                    mask = 12;
                    break;
                case 4:
                    mask = 38;
                    break;
                case 5:
                    mask = 71;
                    break;
                default:
                    mask = 53;
                    break;
            }
            // Each char is XORed with key XOR a mask chosen by position modulo 7.
            chars[i] = (char) (chars[i] ^ (key ^ mask));
            i++;
        } while (i < chars.length);
        return new String(chars).intern();
    }

    @Override
    public String toString() {
        return String.format(pattern, name, value);
    }
}
