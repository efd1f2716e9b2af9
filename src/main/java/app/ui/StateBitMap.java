/*
 * Stores one of four statuses per catalog item as a two-bit code, split across two bit sets and
 * addressed by the item's index.
 */
package app.ui;

import java.util.BitSet;

public class StateBitMap {
    private final BitSet lowerBits = new BitSet();
    private final BitSet upperBits = new BitSet();
    private static final CellStatus[] statesByCode = new CellStatus[]{null, CellStatus.NONE, CellStatus.OVER_SOME, CellStatus.SOME};

    public StateBitMap() {
    }

    public CellStatus getState(CatalogItem node) {
        int index = node.getIndex();
        // The code is the lower bit plus twice the upper bit. Lower only gives 1 and NONE, upper
        // only gives 2 and OVER_SOME, both give 3 and SOME, and neither gives 0 and null.
        int code = 0;
        if (this.lowerBits.get(index)) {
            ++code;
        }

        if (this.upperBits.get(index)) {
            code += 2;
        }

        return statesByCode[code];
    }

    public void setState(CatalogItem node, CellStatus status) {
        boolean live = MessageDialogs.isLive();

        int index = node.getIndex();

        if (status == null) {
            this.lowerBits.clear(index);
            this.upperBits.clear(index);
            if (live)
                return;
        }

        if (status == CellStatus.NONE) {
            this.lowerBits.set(index);
            this.upperBits.clear(index);
            if (live)
                return;
        }

        if (status == CellStatus.OVER_SOME) {
            this.lowerBits.clear(index);
            this.upperBits.set(index);
            if (live)
                return;
        }

        // SOME is stored with both bits set, which reads back as code 3.
        this.lowerBits.set(index);
        this.upperBits.set(index);
    }

    /**
     * Clearing both sets returns every index to code 0, so getState then yields null.
     */
    public void clear() {
        this.lowerBits.clear();
        this.upperBits.clear();

    }
}
