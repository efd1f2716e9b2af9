/*
 * Builds and shows a Swing frame that edits one record, with the fields filled from the record and
 * made read-only when the record's settings are non-empty. Save checks that the id is non-empty
 * and unique, parses both dates, writes every field back, reports result 0 to the listener and
 * dismisses the window; cancel reports 1 and writes nothing. Actions, handlers and listeners built
 * here receive this dialog, and package classes reach its private state through the static
 * forwarding accessors. Label texts and layout constraints all come from one static key table
 * built by `split` and `decode`.
 */
package app.ui;

import java.awt.Color;
import java.awt.Container;
import java.awt.GraphicsConfiguration;
import java.awt.Window;
import java.time.LocalDate;
import java.time.format.DateTimeParseException;

import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.JToolBar;

class RecordDialog implements Callback {
	private final Window owner;
	private final Callback listener;
	private final Record2 record;
	private final boolean readOnly;
	private final String path;
	private final JFrame frame;
	private final AppContext store;
	private final JTextField titleField;
	private final JTextField startField;
	private final JTextField endField;
	private final JComboBox<GroupNode> categoryBox;
	private final JTextField locationField;
	private final JTextArea notesArea;
	private final JTextArea detailsArea;
	private final JTextField sizeField;
	private final JTextArea summaryArea;
	private final JComboBox<Category> statusBox = new JComboBox<>();
	/**
	 * Built once when the class loads; the table has 20 slots and the numeric indexes used below
	 * select entries from it.
	 */
	private static final String[] labelKeys = split("", "");

	RecordDialog(Window owner, Callback listener, Record2 record, String title, GraphicsConfiguration configuration) {
		this.owner = owner;
		this.listener = listener;
		this.record = record;
		this.store = record.getContext();
		// Any non-empty settings value locks the dialog: the text fields become non-editable, the
		// discard action is left off the toolbar, and save writes nothing.
		this.readOnly = !record.getSettings().isEmpty();
		// Used as the frame title and as the heading of the warnings that save shows.
		this.path = MessageDialogs.formatMessage(title, Messages.lookup(labelKeys[1]));
		this.frame = Messages.createFrame(path, configuration);

		this.frame.addWindowListener(new SaveOnExitWindowListener(this));
		final Container contentPane = this.frame.getContentPane();

		this.titleField = new JTextField(10);
		this.startField = new JTextField(10);
		this.endField = new JTextField(10);
		this.endField.setEditable(!this.readOnly);

		new FieldMenuBinder(Messages.getTitle(), this.startField);
		new FieldMenuBinder(Messages.getTitle(), this.endField);

		this.categoryBox = new JComboBox<>();
		for (GroupNode category : this.store.getNodes())
			this.categoryBox.addItem(category);

		// Not editable, yet given a white background so it looks like an input; its text is
		// changed through the click handler, the choose button and `onResult`.
		this.locationField = new JTextField(40);
		this.locationField.setEditable(false);
		this.locationField.setBackground(Color.WHITE);
		this.locationField.addMouseListener(new TitleClickHandler(this));

		final JButton promptButton = Messages.createButton(new ChooseAction(this));
		this.notesArea = new JTextArea(5, 40);
		this.notesArea.setWrapStyleWord(true);
		this.notesArea.setLineWrap(true);
		this.notesArea.setEditable(!this.readOnly);

		this.detailsArea = new JTextArea(5, 40);
		this.detailsArea.setWrapStyleWord(true);
		this.detailsArea.setLineWrap(true);
		this.detailsArea.setEditable(!this.readOnly);

		// Shows the record's settings; like the location field, it is changed only through its
		// click handler.
		this.sizeField = new JTextField(40);
		this.sizeField.setEditable(false);
		this.sizeField.setBackground(Color.WHITE);
		this.sizeField.addMouseListener(new SizeClickHandler(this));

		this.summaryArea = new JTextArea(5, 40);
		this.summaryArea.setWrapStyleWord(true);
		this.summaryArea.setLineWrap(true);
		this.summaryArea.setEditable(!this.readOnly);

		for (Category state : Category.values())
			this.statusBox.addItem(state);

		// Both dates are shown through `Record2.formatDuration`, and save reads them back with
		// `parseDate`.
		this.titleField.setText(record.getId());
		this.titleField.setEditable(!this.readOnly);
		this.startField.setText(Record2.formatDuration(record.getStart()));
		this.startField.setEditable(!this.readOnly);
		this.endField.setText(Record2.formatDuration(record.getEnd()));
		this.startField.setEditable(!this.readOnly);
		this.categoryBox.setSelectedItem(record.getOwner());
		this.locationField.setText(record.describe());
		this.notesArea.setText(record.getGroup());
		this.detailsArea.setText(record.getHeader());
		this.sizeField.setText(record.getSettings().toString());
		this.statusBox.setSelectedItem(record.getType());
		this.summaryArea.setText(record.getKind());

		// Each component is added with a constraint string taken from the key table, in display
		// order; the choose button is added with no constraint right after the location field.
		JPanel formPanel = new JPanel(new FormLayout());
		formPanel.add("", new JLabel(Messages.lookup(labelKeys[11])));
		formPanel.add(labelKeys[7], this.titleField);
		formPanel.add(labelKeys[5], new JLabel(Messages.lookup(labelKeys[6])));
		formPanel.add(labelKeys[9], this.startField);
		formPanel.add(labelKeys[13], new JLabel(Messages.lookup(labelKeys[16])));
		formPanel.add(labelKeys[9], this.endField);
		formPanel.add(labelKeys[13], new JLabel(Messages.lookup(labelKeys[0])));
		formPanel.add(labelKeys[9], this.categoryBox);
		formPanel.add(labelKeys[13], new JLabel(Messages.lookup(labelKeys[14])));
		formPanel.add(labelKeys[9], this.locationField);
		formPanel.add(promptButton);
		formPanel.add(labelKeys[13], new JLabel(Messages.lookup(labelKeys[3])));
		formPanel.add(labelKeys[9], this.notesArea);
		formPanel.add(labelKeys[13], new JLabel(Messages.lookup(labelKeys[12])));
		formPanel.add(labelKeys[9], this.sizeField);
		formPanel.add(labelKeys[13], new JLabel(Messages.lookup(labelKeys[18])));
		formPanel.add(labelKeys[9], this.summaryArea);
		formPanel.add(labelKeys[13], new JLabel(Messages.lookup(labelKeys[8])));
		formPanel.add(labelKeys[9], this.statusBox);
		formPanel.add(labelKeys[13], new JLabel(Messages.lookup(labelKeys[17])));
		formPanel.add(labelKeys[9], this.detailsArea);

		contentPane.add(new JScrollPane(formPanel), labelKeys[4]);

		final JToolBar bar = new JToolBar();
		bar.setFloatable(false);
		// The glue takes up the spare width, so the buttons that follow sit at the right end of
		// the bar.
		bar.add(Box.createHorizontalGlue());
		bar.add(new SaveAction2(this));
		bar.add(ToolbarFactory.create(labelKeys[10]));

		if (!this.readOnly) bar.add(new DiscardAction(this));
		contentPane.add(bar, labelKeys[19]);
		WindowManager.show(this.store, this.frame);
	}

	private boolean hasChanges() {
		return false;
	}

	/**
	 * In read-only mode the record is left untouched; the listener, when one is set, still gets
	 * result 0 and the window is dismissed.
	 */
	private void save() {
		if (readOnly) {
			if (listener != null)
				listener.onResult(0);
			WindowManager.dismiss(store);
			return;
		}

		try {
			String nameValue = titleField.getText();
			// An empty id shows a warning and returns, leaving the dialog open for correction.
			if (nameValue.length() == 0) {
				MessageDialogs.showWarning(path, store, Messages.lookup(labelKeys[2]));
				return;
			}
			// An unchanged id skips the lookup, so a record is never reported as clashing with
			// itself.
			boolean reuse = nameValue.equals(record.getId());
			if (!reuse && record.getContext().getDialogHost().findItem(nameValue) != null) {
				MessageDialogs.showWarning(path, store, Messages.format(labelKeys[15], nameValue));
				return;
			}

			record.setId(nameValue);
			record.setStart(parseDate(startField));
			record.setEnd(parseDate(endField));
			record.setOwner((GroupNode) categoryBox.getSelectedItem());
			record.setGroup(notesArea.getText());
			record.setHeader(detailsArea.getText());
			record.setKind(summaryArea.getText());
			record.setType((Category) statusBox.getSelectedItem());

			listener.onResult(0);
			WindowManager.dismiss(record.getContext());
		} catch (DateTimeParseException ex) {
			MessageDialogs.showWarning(ex.getMessage(), store, Messages.getTitle());
		}
	}

	/**
	 * Empty text gives 1 instead of a parsed value; otherwise the text is parsed with the shared
	 * date format and the start of that day is converted to milliseconds by `BuildClock`.
	 */
	private long parseDate(JTextField field) {
		if (field.getText().isEmpty()) return 1L;
		LocalDate parsed = LocalDate.parse(field.getText(), Messages.dateFormat);
		return BuildClock.toMillis(parsed.atStartOfDay());
	}

	/**
	 * Reports result 1 and dismisses without reading any field.
	 */
	private void cancel() {
		listener.onResult(1);
		WindowManager.dismiss(record.getContext());
	}

	@Override
	public void onResult(int action) {
		record.clearDescription();
		locationField.setText(record.describe());
	}

	/**
	 * These static methods just forward to the private state or methods of the given dialog.
	 */
	static boolean hasChangesOf(RecordDialog owner) {
		return owner.hasChanges();
	}

	static boolean isReadOnly(RecordDialog owner) {
		return owner.readOnly;
	}

	static void triggerSave(RecordDialog owner) {
		owner.save();
	}

	static void triggerCancel(RecordDialog owner) {
		owner.cancel();
	}

	static String getPath(RecordDialog owner) {
		return owner.path;
	}

	static JFrame getFrame(RecordDialog owner) {
		return owner.frame;
	}

	static Record2 getRecord(RecordDialog owner) {
		return owner.record;
	}

	static JTextField getSizeField(RecordDialog owner) {
		return owner.sizeField;
	}

	// Unpacks the label keys: each segment is prefixed by its length; segments of the
	// first text are decoded with key 80, those of the second text with key 65.
	private static String[] split(String first, String second) {
		// The first segment has a fixed length (11 in the first text, 9 in the second). After each
		// segment the character at `pos` holds the next length, and the `pos++` at the top of the
		// loop steps past it. For example, with size 11, the loop reads characters 0 to 10, reads
		// the next length from character 11, and starts the next segment at 12. An empty text
		// returns at once, leaving unfilled slots null.
		String[] tokens = new String[20];
		int index = 0;
		String text = first;
		int len = text.length();
		int size = 11;
		int pos = -1;
		int key = 80;
		boolean inSecond = false;
		while (true) {
			if (text.isEmpty()) return tokens;
			pos++;
			tokens[index++] = decode(text.substring(pos, pos + size), key);
			if ((pos += size) < len) {
				size = text.charAt(pos);
				continue;
			}
			if (inSecond)
				return tokens;

			inSecond = true;
			text = second;
			len = text.length();
			size = 9;
			pos = -1;
			key = 65;
		}
	}

	/**
	 * Each character is XORed with the key and with a seven-value pattern chosen by its position
	 * modulo 7, so applying the same key again restores the input. Because of the do-while, the
	 * part must hold at least one character. The result is interned.
	 */
	private static String decode(String part, int key) {
		char[] chars = part.toCharArray();
		int i = 0;
		do {
			chars[i] ^= key ^ switch (i % 7) {
				case 0 -> 79;
				case 1 -> 117;
				case 2 -> 90;
				case 3 -> 57;
				case 4 -> 111;
				case 5 -> 83;
				default -> 110;
			};
			i++;
		} while (i < chars.length);
		return new String(chars).intern();
	}
}
