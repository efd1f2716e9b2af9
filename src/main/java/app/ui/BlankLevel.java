/*
 * A ScaleFactor that shows as a single space, with value 0 and index 0.
 */
package app.ui;

class BlankLevel extends ScaleFactor {
    private BlankLevel() {
        super();
    }

    @Override
    public String toString() {
        return " ";
    }

    @Override
    public double getValue() {
        return 0.0F;
    }

    @Override
    public String toText() {
        return " ";
    }

    @Override
    public void write(StructuredWriter out, int format) {
        out.endArray();
    }

    @Override
    public int index() {
        return 0;
    }

    /**
     * The tag is ignored; it gives package code a way past the private constructor.
     */
    BlankLevel(AccessTag2 tag) {
        this();
    }
}
