/*
 * Wraps one TreePath so a drag can carry it. It advertises a single flavor whose representation
 * class is TreePath and returns the stored path for any requested flavor with that representation
 * class.
 */
package app.ui;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;

import javax.swing.tree.TreePath;

public class TreePathTransferable implements Transferable {
    public static final DataFlavor TREE_PATH_FLAVOR;
    DataFlavor[] flavors;
    TreePath path;

    static {
        // Builds the shared flavor from TreePath.class and a name produced char by char by XOR
        // with 62 ^ mask[i % 7].
        int[] mask = {99, 76, 77, 102, 110, 29, 5};
        char[] chars = "".toCharArray();
        int i = 0;
        // The guard stops the do-while from indexing an empty array.
        if (chars.length > 0) do {
            chars[i] = (char) (chars[i] ^ (62 ^ mask[i % 7]));
            i++;
        } while (i < chars.length);
        TREE_PATH_FLAVOR = new DataFlavor(TreePath.class, new String(chars).intern());
    }

    public TreePathTransferable(TreePath path) {
        this.flavors = new DataFlavor[]{TREE_PATH_FLAVOR};
        this.path = path;
    }

    /**
     * Returns the instance's own array, not a copy.
     */
    public synchronized DataFlavor[] getTransferDataFlavors() {
        return this.flavors;
    }

    public boolean isDataFlavorSupported(DataFlavor flavor) {
        // Matches on representation class alone, so any flavor built on TreePath is accepted, not
        // only TREE_PATH_FLAVOR.
        Class representation = flavor.getRepresentationClass();
        return representation == TreePath.class;
    }

    public synchronized Object getTransferData(DataFlavor flavor) throws UnsupportedFlavorException {
        if (this.isDataFlavorSupported(flavor)) {
            return this.path;
        }
 else {
            throw new UnsupportedFlavorException(flavor);
        }
    }
}
