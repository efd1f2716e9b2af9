/*
 * Provides a rate model that holds nothing: every per-position lookup returns 0.0, setters and
 * merges are ignored, and isReady is always false. getScale returns 1.0, getIndex returns 0, and
 * toString returns a label decoded once when the class loads.
 */
package app.ui;

public class NullRateModel extends RateModel {
    /**
     * Decoded and interned in the static initializer; every toString call returns this same
     * instance.
     */
    private static final String label;

    @Override
    public void setIndex(int index) {
    }

    @Override
    public int getIndex() {
        return 0;
    }

    @Override
    public double fractionAt(int position) {
        return 0.0D;
    }

    @Override
    public double weightAt(int position) {
        return 0.0D;
    }

    @Override
    public void prepare() {
    }

    @Override
    public boolean isReady() {
        return false;
    }

    @Override
    public void reset() {
    }

    @Override
    public void setActive(boolean active) {
    }

    @Override
    public double slopeAt(int position) {
        return 0.0D;
    }

    @Override
    public double offsetAt(int position) {
        return 0.0D;
    }

    @Override
    public double scaleAt(int position) {
        return 0.0D;
    }

    @Override
    public double biasAt(int position) {
        return 0.0D;
    }

    @Override
    public double leftAt(int position) {
        return 0.0D;
    }

    @Override
    public double rightAt(int position) {
        return 0.0D;
    }

    @Override
    public String toString() {
        return label;
    }

    @Override
    public void merge(RateModel other) {
    }

    /**
     * Returns 1.0 rather than 0.0, so as a factor it leaves a product unchanged.
     */
    @Override
    public double getScale() {
        return 1.0D;
    }

    @Override
    public void apply(Alignment2 alignment, int position, double weight) {
    }

    static {
        char[] chars = "".toCharArray();
        int index = 0;
        // the first character is decoded before the length is checked
        if (chars.length > 0) do {
            int key;
            // Each character is XORed with 121 XOR a key chosen by its index modulo 7.
            switch (index % 7) {
                case 0:
                    key = 18;
                    break;
                case 1:
                    key = 64;
                    break;
                case 2:
                    key = 60;
                    break;
                case 3:
                    key = 92;
                    break;
                case 4:
                    key = 108;
                    break;
                case 5:
                    key = 29;
                    break;
                default:
                    key = 39;
            }

            chars[index] = (char)(chars[index] ^ (121 ^ key));
            index++;
        } while (index < chars.length);

        label = (new String(chars)).intern();
    }
}
