/*
 * Declares a writer for values, arrays, keys and object ends whose write methods all return a
 * StructuredWriter so calls can be chained, while flush and close return nothing.
 */
package app.ui;

public interface StructuredWriter {

    StructuredWriter writeInt(int value);

    StructuredWriter writeDouble(double value);

    StructuredWriter writeString(String value);

    StructuredWriter writeIntWithName(int value, String comment);

    StructuredWriter writeObject(Object value);

    StructuredWriter beginArray();

    StructuredWriter endArray();

    StructuredWriter writeKey(String key);

    StructuredWriter endObject();

    void flush();

    void close();
}
