/*
 * Wraps one immutable string, which toString and the static getter both return unchanged.
 */
package app.ui;

class LabelNode {
    private final String text;

    public LabelNode(String text) {
        this.text = text;
    }

    @Override
    public String toString() {
        return this.text;
    }

    static String getText(LabelNode node) {
        return node.text;
    }
}
