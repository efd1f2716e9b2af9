/*
 * Percent variant whose text and every formatted index renders as "0".
 */
package app.ui;

class ZeroLabelNode extends Percent {
    ZeroLabelNode() {
        super(0, null);
    }

    @Override
    public String toString() { return "0"; }

    @Override
    public String formatIndex(int index) { return "0"; }
}
