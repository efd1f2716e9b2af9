/*
 * A ScaleFactor fixed at zero: value 0, text and string "0", index 0, written as the integer 0.
 */
package app.ui;

class ZeroLevel extends ScaleFactor {
    private ZeroLevel() {
        super();
    }

    @Override
    public String toString() {
        return "0";
    }

    @Override
    public double getValue() {
        return 0.0F;
    }

    @Override
    public String toText() {
        return "0";
    }

    @Override
    public void write(StructuredWriter out, int format) {
        out.writeInt(0);
    }

    @Override
    public int index() {
        return 0;
    }

    /**
     * The tag is ignored; it gives package code a way past the private constructor.
     */
    ZeroLevel(AccessTag2 tag) {
        this();
    }
}
