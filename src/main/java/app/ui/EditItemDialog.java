/*
 * Builds and shows a dialog for editing a Tag's name, value and description, then reports the
 * outcome to an optional Callback: 0 after a successful save, 1 on cancel or when a read-only item
 * is closed. One document listener shared by the three text components sets the modified flag,
 * which isDirty reports only for editable items. Saving trims and validates the name against
 * existingNames and updates that collection in place on rename. The static entry points let other
 * classes in the package run save and cancel and read the dialog, title and dirty state.
 */
package app.ui;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.util.Collection;

import javax.swing.Box;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.JToolBar;
import javax.swing.border.TitledBorder;

class EditItemDialog implements ItemDialog {
	private final JDialog dialog;
	private final AppContext model;
	private final JTextField nameField;
	private final JTextField valueField;
	private final JTextArea descriptionArea;
	private final Callback listener;
	private final Tag item;
	private final String originalName;
	private final Collection<String> existingNames;
	private final boolean readOnly;
	private final String title;
	private boolean modified = false;

	/**
	 * Entries serve both as message keys and as content-pane layout constraints.
	 */
	private static final String[] TEXTS;

	static {
		// two xor-encoded blocks, each with its own key; the first length of a block is given,
		// every further entry is prefixed by its length
		String[] blocks = { "", "" };
		int[] firstLengths = { 4, 13 };
		int[] keys = { 54, 41 };
		int[] masks = { 85, 51, 102, 21, 18, 28, 121 };
		// Both blocks together fill at most 9 entries; a tenth would overflow this array.
		String[] texts = new String[9];
		int count = 0;
		for (int block = 0; block < blocks.length; block++) {
			String packed = blocks[block];
			int pos = 0;
			int length = firstLengths[block];
			while (true) {
				if (packed.isEmpty()) break;
				char[] chars = packed.substring(pos, pos + length).toCharArray();
				int j = 0;
				do {
					// Each char is xored with its block's key and a mask cycling every 7 chars,
					// e.g. the eighth char (j = 7) uses masks[0] again.
					chars[j] ^= keys[block] ^ masks[j % 7];
				} while (++j < chars.length);
				texts[count++] = new String(chars).intern();
				pos += length;
				if (pos >= packed.length()) {
					break;
				}
				// The next entry's length is the char value itself, read before skipping past it.
				length = packed.charAt(pos);
				pos++;
			}
		}
		TEXTS = texts;
	}

	EditItemDialog(AppContext model, Collection<String> existingNames, Tag item,
			Callback listener, Window parent, String title) {

		this.model = model;
		// A non-editable item makes all three fields read-only and turns save into a plain close
		// reporting 1.
		readOnly = !item.isEditable();
		this.existingNames = existingNames;
		this.listener = listener;
		this.item = item;
		originalName = item.getName();

		// build the title of our dialog
		// using a standard format
		//
		this.title = MessageDialogs.formatMessage(title,
				Messages.getString(TEXTS[4]));

		dialog = new JDialog(parent, this.title);
		// The close button does nothing by itself; closing is handled by the ProjectCloseHandlerC
		// listener registered next.
		dialog.setDefaultCloseOperation(JDialog.DO_NOTHING_ON_CLOSE);
		dialog.addWindowListener(new ProjectCloseHandlerC(this, null));

		Container pane = dialog.getContentPane();

		JPanel holder = new JPanel(new ColumnLayout(2, 2));
		JScrollPane scroll = new JScrollPane(holder);
		pane.add(scroll, TEXTS[3]);

		EditDialogDocumentListener modifyListener = new EditDialogDocumentListener(this,
				null);

		nameField = new JTextField(originalName, 20);
		nameField.setEditable(!readOnly);
		// Added after the initial text is set, so the item's existing name does not count as a
		// modification.
		nameField.getDocument().addDocumentListener(modifyListener);
		holder.add(labeledPanel(TEXTS[2], nameField));

		valueField = new JTextField(item.getValue(), 30);
		valueField.setEditable(!readOnly);
		valueField.getDocument().addDocumentListener(modifyListener);
		holder.add(labeledPanel(TEXTS[0], valueField));

		descriptionArea = new JTextArea(item.getDescription(), 5, 70);
		descriptionArea.setLineWrap(true);
		descriptionArea.setWrapStyleWord(true);
		descriptionArea.setEditable(!readOnly);
		descriptionArea.setDragEnabled(!readOnly);
		descriptionArea.addMouseListener(new TextPopupHandler(
				descriptionArea, readOnly));
		descriptionArea.getDocument().addDocumentListener(modifyListener);
		holder.add(labeledPanel(TEXTS[8], new JScrollPane(
				descriptionArea)));

		JToolBar tool = new JToolBar();
		tool.setFloatable(false);

		tool.add(Box.createHorizontalGlue());
		tool.add(new SaveAction(this));
		tool.add(ToolbarFactory.create(TEXTS[1]));
		tool.add(new ConfirmAction(this));

		pane.add(tool, TEXTS[6]);

		dialog.pack();
		WindowUtils.centerWindow(dialog);
		dialog.setVisible(true);
	}

	private JComponent labeledPanel(String key, JComponent holder) {
		JPanel panel = new JPanel();
		panel.add(holder);
		String message = localize(key);
		panel.setBorder(new TitledBorder(message));
		// Capping the maximum at the preferred size keeps each labeled panel from stretching in
		// the column layout.
		panel.setMaximumSize(panel.getPreferredSize());
		panel.setAlignmentX(Component.LEFT_ALIGNMENT);
		return panel;
	}

	private void save() {
		// Read-only items skip all validation and close like a cancel.
		if (readOnly) {
			dialog.dispose();
			if (listener != null) {
				listener.onResult(1);
			}
			return;
		}

		String name = nameField.getText().trim();
		// A blank or whitespace-only name shows a warning and leaves the dialog open with nothing
		// changed.
		if (name.length() == 0) {
			MessageDialogs.showWarning(title, model,
					localize(TEXTS[7]));
			return;
		}

		// The duplicate check runs only on rename, so keeping the original name passes even though
		// that name is in existingNames.
		if (!name.equals(originalName)) {
			if (existingNames.contains(name)) {
				MessageDialogs.showWarning(
						title,
						model,
						Messages.format(TEXTS[5],
								name));
				return;
			} else {
				// The caller's collection changes before the item does; renaming a to b removes a
				// and adds b.
				if (originalName != null) {
					existingNames.remove(originalName);
				}
				existingNames.add(name);
			}
		}

		item.update(name, valueField.getText().trim());
		item.setDescription(descriptionArea.getText().trim());
		// Every editable save marks the context dirty, even when no field was changed.
		model.markDirty();

		// The dialog is disposed before the listener runs, so the callback sees it already closed.
		dialog.dispose();
		if (listener != null) {
			listener.onResult(0);
		}
	}

	private void cancel() {
		dialog.dispose();
		if (listener != null) {
			listener.onResult(1);
		}
	}

	private String localize(String key) {
		return Messages.getString(key);
	}

	/**
	 * Read-only dialogs never report pending changes, even if an event set modified.
	 */
	private boolean isDirty() {
		return !readOnly && modified;
	}

	private void markModified() {
		modified = true;
	}

	@Override
	public boolean hasPendingChanges() {
		return isDirty();
	}

	@Override
	public java.awt.Component messageParent() {
		return dialog;
	}

	/**
	 * Finishing the dialog discards edits and reports 1, the same as cancel.
	 */
	@Override
	public void finishDialog() {
		cancel();
	}

	// static entry points to the private members
	static void runSave(EditItemDialog owner) {
		owner.save();
	}

	static boolean checkDirty(EditItemDialog owner) {
		return owner.isDirty();
	}

	static JDialog getDialog(EditItemDialog owner) {
		return owner.dialog;
	}

	static void runCancel(EditItemDialog owner) {
		owner.cancel();
	}

	static String getTitle(EditItemDialog owner) {
		return owner.title;
	}

	static void triggerMarkModified(EditItemDialog owner) {
		owner.markModified();
	}
}
