/*
 * Holds an immutable pair of a name string and a value string.
 */
package app.ui;

public class NameValue {
    public final String name;
    public final String value;
    
    public NameValue(String name, String value) {
        this.name = name;
        this.value = value;
    }
}
