/*
 * A condition node that accepts every scope: matches returns true whatever it is given, one shared
 * instance is created lazily on the first getInstance call, and writeTo prints an indented label
 * that the static initializer decodes once when the class loads.
 */
package app.ui;

public class MatchAllCondition extends EvaluatorNode {

    private MatchAllCondition() {
    }

    /**
     * Creates the instance on the first call and hands back that same object on every later call.
     */
    public static MatchAllCondition getInstance() {
        if (instance == null) {
            instance = new MatchAllCondition();
        }
        return instance;
    }

    @Override
    public void writeTo(int depth, StringBuilder sb) { appendIndent(depth, sb); sb.append(label); }

    @Override
    public boolean matches(OptionScope scope) {
        return true;
    }

    private static MatchAllCondition instance = null;

    private static final String label;

    // The label is stored XOR-encoded and decoded once at class load.
    static {
        label = decode("", 50);
    }

    /**
     * Each character is XORed with key ^ mask, and the mask cycles through seven values by index %
     * 7. For key 50 at index 1 the factor is 50 ^ 112 = 66. The length guard keeps the do-while
     * from touching an empty array.
     */
    private static String decode(String encoded, int key) {
        char[] chars = encoded.toCharArray();
        int index = 0;
        if (chars.length > 0)
        do {
            int mask;
            switch (index % 7) {
                case 0:
                    mask = 97;
                    break;
                case 1:
                    mask = 112;
                    break;
                case 2:
                    mask = 40;
                    break;
                case 3:
                    mask = 112;
                    break;
                case 4:
                    mask = 72;
                    break;
                case 5:
                    mask = 16;
                    break;
                default:
                    mask = 12;
                    break;
            }
            chars[index] = (char) (chars[index] ^ (key ^ mask));
            index++;
        } while (index < chars.length);
        return new String(chars).intern();
    }
}
