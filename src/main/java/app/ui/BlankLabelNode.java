/*
 * Percent variant whose text and every formatted index is one space.
 */
package app.ui;

class BlankLabelNode extends Percent {
    BlankLabelNode() {
        super(0, null);
    }

    @Override
    public String toString() { return " "; }

    @Override
    public String formatIndex(int index) { return " "; }
}
