package app.ui;

/**
 * Writer of nested, named structures with named values, written either as XML ({@link XmlStreamWriter},
 * {@link IndentedXmlWriter}) or as JSON ({@link JsonStreamWriter}).
 *
 * <p>Each operation exists under an element-style name (startElement, attribute, ...) and an object-style name
 * (beginObject, putString, ...). Each name's default calls the other one, so a subclass overrides one of the two
 * sets and callers may use either.</p>
 */
public abstract class AttributeWriter2 {

    // ---- opening and closing nested structures ----

    public void startElement(String name) {
        beginObject(name);
    }

    public void beginObject(String name) {
        startElement(name);
    }

    public void endElement() {
        endObject();
    }

    public void endObject() {
        endElement();
    }

    /** Closes the innermost structure, which is expected to have the given name. */
    public void endElement(String name) {
        closeObject(name);
    }

    public void closeObject(String name) {
        endElement(name);
    }

    public void closeElement(String name) {
        endElement(name);
    }

    /** A list of values; written as an element where there are no lists. */
    public void beginArray(String name) {
        startElement(name);
    }

    public void endArray() {
        endElement();
    }

    public void closeArray(String name) {
        endElement(name);
    }

    /** Closes all open structures. */
    public void closeAll() {
        finish();
    }

    public void finish() {
        closeAll();
    }

    public abstract void close();

    public void flush() {
    }

    // ---- named values of the current structure ----

    public void attribute(String name, boolean value) {
        putBoolean(name, value);
    }

    public void putBoolean(String name, boolean value) {
        attribute(name, value);
    }

    public void attribute(String name, int value) {
        putInt(name, value);
    }

    public void putInt(String name, int value) {
        attribute(name, value);
    }

    public void attribute(String name, long value) {
        putLong(name, value);
    }

    public void putLong(String name, long value) {
        attribute(name, value);
    }

    public void attribute(String name, double value) {
        putDouble(name, value);
    }

    public void putDouble(String name, double value) {
        attribute(name, value);
    }

    public void attribute(String name, String value) {
        putString(name, value);
    }

    public void putString(String name, String value) {
        attribute(name, value);
    }

    public void attribute(String name, ColorLevel value) {
        putRaw(name, value);
    }

    public void putRaw(String name, ColorLevel value) {
        attribute(name, value);
    }

    public void attribute(String name, NumberValue value) {
        putNumber(name, value);
    }

    public void putNumber(String name, NumberValue value) {
        attribute(name, value);
    }

    public void attribute(String name, Object value) {
        putValue(name, value);
    }

    public void putValue(String name, Object value) {
        attribute(name, value);
    }

    public void put(String name, int value) {
        attribute(name, value);
    }

    public void put(String name, double value) {
        attribute(name, value);
    }

    public void write(String name, int value) {
        attribute(name, value);
    }

    public void write(String name, double value) {
        attribute(name, value);
    }

    // ---- child values ----

    public void element(String name, boolean value) {
        emitBoolean(name, value);
    }

    public void emitBoolean(String name, boolean value) {
        element(name, value);
    }

    void element(String name, int value) {
        emitInt(name, value);
    }

    void emitInt(String name, int value) {
        element(name, value);
    }

    void element(String name, long value) {
        emitLong(name, value);
    }

    void emitLong(String name, long value) {
        element(name, value);
    }

    public void element(String name, double value) {
        emitDouble(name, value);
    }

    public void emitDouble(String name, double value) {
        element(name, value);
    }

    /** A child holding a text value. */
    public void simpleElement(String name, String value) {
        emitString(name, value);
    }

    public void emitString(String name, String value) {
        simpleElement(name, value);
    }

    public void element(String name, String value) {
        simpleElement(name, value);
    }

    // ---- text content and comments ----

    public void comment(String text) {
        writeComment(text);
    }

    public void writeComment(String text) {
        comment(text);
    }

    /** Text content of the current structure; ignored where the format has none. */
    public void text(String text) {
    }

    public void cdata(String data) {
        text(data);
    }

    /** A number as written by all subclasses: integral values without a fraction part. */
    protected static String formatDouble(double value) {
        if (value == Math.rint(value) && !Double.isInfinite(value) && Math.abs(value) < 1e15) {
            return Long.toString((long) value);
        }
        return Double.toString(value);
    }
}
