/*
 * A ScaleFactor whose description comes from Messages, under the prefix for its key, or is
 * generated when no message exists. The short label used by toText and write is the trimmed part
 * of the description before its first dash. The scale index is looked up once and cached.
 */
package app.ui;

public class NamedLevel extends ScaleFactor {
    private final double value;
    private final String description;
    private final String label;
    private int cachedIndex = -1;

    public NamedLevel(int key, int entry, double value) {
        this.value = value;
        String prefix = ScaleFactor.labelFor(key);
        String text = null;
        if (Messages.has(prefix)) {
            String messageKey = prefix + "." + entry;
            if (Messages.has(messageKey)) {
                text = Messages.get(messageKey);
            }
        }

        // When there is no message, entry 3 gives the description "3 - level 3" and the label "3".
        if (text == null) {
            this.description = String.format("%d - level %d", entry, entry);
        } else {
            this.description = text;
        }

        int dashIndex = this.description.indexOf(45);
        if (dashIndex < 0) {
            this.label = String.format("", entry);
        } else {
            this.label = this.description.substring(0, dashIndex).trim();
        }

    }

    @Override
    public double getValue() {
        return this.value;
    }

    @Override
    public String toText() {
        return this.label;
    }

    @Override
    public String toString() {
        return this.description;
    }

    @Override
    public void write(StructuredWriter out, int format) {
        out.writeString(this.label);
    }

    @Override
    public int index() {
        // -1 marks the index as not yet computed. A negative result from indexOf is looked up
        // again on the next call.
        if (this.cachedIndex < 0) {
            this.cachedIndex = this.indexOf(this.value);
        }

        return this.cachedIndex;
    }
}
