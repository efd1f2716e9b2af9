/*
 * Mutable integer point whose toString formats both coordinates through one format string built
 * when the class loads.
 */
package app.ui;

class GridPoint 
{

    int x, y;

    GridPoint(int x, int y)
    {
        this.x = x;
        this.y = y;
    }

    public String toString()
    {
        return String.format(format, x, y);
    }

    private static final String format;

    static {
        // Each character of the constant is XOR-ed with 61 ^ key, where key cycles through seven
        // values by index mod 7; the length guard keeps the do-while body from indexing an empty
        // array.
        char[] chars = "".toCharArray();
        int i = 0;
        if (chars.length > 0) do {
            int key;
            switch (i % 7) {
                case 0:
                    key = 2;
                    break;
                case 1:
                    key = 4;
                    break;
                case 2:
                    key = 100;
                    break;
                case 3:
                    key = 29;
                    break;
                case 4:
                    key = 46;
                    break;
                case 5:
                    key = 5;
                    break;
                default:
                    key = 28;
                    break;
            }
            chars[i] = (char) (chars[i] ^ (61 ^ key));
            i++;
        } while (i < chars.length);
        // Interning makes the format share the pooled String instance for equal text.
        format = new String(chars).intern();
    }

}
