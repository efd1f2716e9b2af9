/*
 * A Transferable that offers no data flavors and supports none, so the drag itself carries no
 * data.
 */
package app.ui;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;

class EmptyTransferable implements Transferable {
	/**
	 * One shared empty array is returned on every call.
	 */
	private static final DataFlavor[] noFlavors = new DataFlavor[0];
	public EmptyTransferable() {
	}

	@Override
	public Object getTransferData(DataFlavor flavor) {
		return null;
	}

	@Override
	public DataFlavor[] getTransferDataFlavors() {
		return noFlavors;
	}

	@Override
	public boolean isDataFlavorSupported(DataFlavor flavor) {
		return false;
	}
}
