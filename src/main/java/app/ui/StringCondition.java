/*
 * A condition holding one string value, taken from an XML attribute or passed in directly. It
 * matches when the scope reports that value as set, and writeTo prints the value between two
 * labels decoded at class load.
 */
package app.ui;

/**
 * A simple condition that depends on whether a specific flag is set.
 */
public class StringCondition extends EvaluatorNode {

   
    public String getValue() {
        return value;
    }

    StringCondition(String value) {
        this.value = value;
    }

    StringCondition(XmlNode xmlNode) {
        // Leaves value null if the attribute is absent, and matches then passes that null on to
        // isSet.
        value = xmlNode.getAttribute(labels[1]);
    }

    @Override
    public void writeTo(int depth, StringBuilder sb) {
    	appendIndent(depth, sb);
    	sb.append(labels[2]).append(value).append(labels[0]);
    }

    private String value;
    
    @Override
    public boolean matches(OptionScope scope) {
        return scope.isSet(value);
    }

    private static final String[] labels;

    // Labels are stored XOR-encoded as length-prefixed chunks and decoded once at class load.
    static {
        // In this layout the first chunk is 4 chars long, and each later chunk is preceded by one
        // char whose code gives its length.
        String[] decoded = new String[3];
        String packed = "";
        int count = 0;
        int chunkLength = 4;
        int position = -1;
        while (true) {
            if (packed.isEmpty()) break;
            position++;
            decoded[count++] = decode(packed.substring(position, position + chunkLength), 93);
            position += chunkLength;
            if (position >= packed.length()) {
                break;
            }
            chunkLength = packed.charAt(position);
        }
        labels = decoded;
    }

    /**
     * Each char is XORed with key ^ mask, with the mask chosen by index % 7, so indices 0 and 7
     * share a mask.
     */
    private static String decode(String encoded, int key) {
        char[] chars = encoded.toCharArray();
        int index = 0;
        do {
            int mask;
            switch (index % 7) {
                case 0:
                    mask = 100;
                    break;
                case 1:
                    mask = 90;
                    break;
                case 2:
                    mask = 46;
                    break;
                case 3:
                    mask = 48;
                    break;
                case 4:
                    mask = 105;
                    break;
                case 5:
                    mask = 12;
                    break;
                default:
                    mask = 50;
                    break;
            }
            chars[index] = (char) (chars[index] ^ (key ^ mask));
            index++;
        } while (index < chars.length);
        return new String(chars).intern();
    }
}
