package app.ui;

import java.awt.Cursor;
import java.awt.dnd.DragSource;

/**
 * Wraps a drag and drop handler and logs any error it throws.
 */
public class DragDropHandlerWrapper {			

	private final DragDropHandler handler;


	public DragDropHandlerWrapper(final DragDropHandler handler) {
		super();
		this.handler = handler;
	}

	Cursor cursorFor(final TreeSelectionState state, final int op){
		try {
				return this.handler.cursorFor(state,op);
		}
		catch (final Exception skip) {
			Log.logException(skip);
			return DragSource.DefaultMoveNoDrop;
		}
	}

}
