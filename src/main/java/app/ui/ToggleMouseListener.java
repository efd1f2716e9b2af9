/*
 * On each mouse press, opens a picker dialog for the item, read-only when the item isn't editable,
 * and fires the context's channel tasks if the dialog reports changes. It then rewrites the
 * owner's path field with the item's summary.
 */
package app.ui;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

		class ToggleMouseListener extends MouseAdapter {
				final Item item;
				final AppContext callback;
				final EntryDialog owner;

				ToggleMouseListener(EntryDialog owner, Item item, AppContext cb) {
						this.owner = owner;

						this.item = item;
						this.callback = cb;
				}
			@Override
			public void mousePressed(MouseEvent e) {

		boolean isReadOnly = !item.isEditable();
	PickerResultDialog dialog = new PickerResultDialog(item, isReadOnly,
				Messages.fromEvent(e));

			boolean changed = dialog.hasChanges();
			if (changed) {
					callback.fireChannelTasks();
			}
		EntryDialog.getPathField(owner).setText(item.buildSummary());
			}
		}
