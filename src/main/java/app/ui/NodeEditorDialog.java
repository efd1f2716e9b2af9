package app.ui;

import java.awt.Color;
import java.awt.Container;
import java.awt.GraphicsConfiguration;
import java.awt.event.ActionEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.Iterator;

import javax.swing.AbstractAction;
import javax.swing.Box;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.JToolBar;

class NodeEditorDialog implements Callback {

	private final AppContext context;
	private final JTextField nameField;
	private final JTextField itemsField;
	private final boolean isReadOnly;
	private final JFrame frame;
	private final JComboBox<Column> groupCombo;
	private final String title;
	private final SourceTableModel tableModel;
	private final JTextField constraintsField;
	private final JTextArea commentArea;
	private final JTextField stylesField;
	private final Callback parentListener;
	private final JTable table;
	private final NodeSource nodeSource;

	private static final String[] strings;

	NodeEditorDialog(Callback callback, NodeSource nodeSource, String baseTitle, GraphicsConfiguration configuration) {
		boolean flag = CellFormatter2.isActive();

		this.parentListener = callback;
		this.nodeSource = nodeSource;
		this.context = nodeSource.getOwner();
		this.isReadOnly = !AppContext.isEditAllowed(this.context);
		this.title = MessageDialogs.formatMessage(baseTitle, Messages.localize(strings[16]));
		this.frame = Messages.createFrame(this.title, configuration);
		this.frame.addWindowListener(new CheckSaveCloseListener());
		Container contentPane = this.frame.getContentPane();
		this.nameField = new JTextField(10);
		this.itemsField = new JTextField(40);
		this.itemsField.setEditable(false);
		this.itemsField.setBackground(Color.WHITE);
		this.itemsField.addMouseListener(new MouseHandlerA(this, null));
		this.groupCombo = new JComboBox<>();

		Iterator entries = CommandRegistry.getEntries().iterator();
		while (entries.hasNext()) {
			this.groupCombo.addItem((Column) entries.next());
			// only the first entry is taken while the flag is off
			if (!flag) {
				break;
			}
		}

		this.commentArea = new JTextArea(5, 40);
		this.commentArea.setWrapStyleWord(true);
		this.commentArea.setLineWrap(true);
		this.stylesField = new JTextField(40);
		this.stylesField.setEditable(false);
		this.stylesField.setBackground(Color.WHITE);
		this.stylesField.addMouseListener(new SelectionMouseAdapter(this, null));
		this.constraintsField = new JTextField(40);
		this.constraintsField.setEditable(false);
		this.constraintsField.setBackground(Color.WHITE);
		this.constraintsField.addMouseListener(new TreePopupListener(this, null));
		JButton button = Messages.createButton(new CancelAction(this));
		JRadioButton sharedModeButton = new JRadioButton(Messages.localize(strings[2]));
		JRadioButton otherModeButton = new JRadioButton(Messages.localize(strings[17]));
		ButtonGroup group = new ButtonGroup();
		group.add(sharedModeButton);
		group.add(otherModeButton);
		sharedModeButton.setSelected(nodeSource.isSharedMode());
		otherModeButton.setSelected(!nodeSource.isSharedMode());
		sharedModeButton.addActionListener(new RadioAction(this, true));
		otherModeButton.addActionListener(new RadioAction(this, false));
		this.nameField.setText(nodeSource.getName());
		this.itemsField.setText(nodeSource.getItemsText());
		this.groupCombo.setSelectedItem(nodeSource.getGroup());
		this.commentArea.setText(nodeSource.getComment());
		this.stylesField.setText(nodeSource.getStylesText());
		this.constraintsField.setText(nodeSource.getConstraintsText());
		JPanel panel = new JPanel(new FormLayout());
		panel.add("", new JLabel(Messages.localize(strings[11])));
		panel.add(strings[13], this.nameField);
		panel.add(strings[8], new JLabel(Messages.localize(strings[9])));
		panel.add(strings[15], this.itemsField);
		panel.add(strings[3], new JLabel(Messages.localize(strings[6])));
		panel.add(strings[15], this.groupCombo);
		panel.add(strings[3], new JLabel(Messages.localize(strings[12])));
		panel.add(strings[15], this.commentArea);
		panel.add(strings[3], new JLabel(Messages.localize(strings[0])));
		panel.add(strings[15], this.stylesField);
		panel.add(strings[3], new JLabel(Messages.localize(strings[4])));
		panel.add(strings[15], this.constraintsField);
		panel.add(button);
		Box modeBox = Box.createHorizontalBox();
		modeBox.add(sharedModeButton);
		modeBox.add(Box.createHorizontalStrut(5));
		modeBox.add(otherModeButton);
		panel.add(strings[3], new JLabel(Messages.localize(strings[1])));
		panel.add(strings[15], modeBox);


		this.tableModel = new SourceTableModel(nodeSource);
		this.table = new JTable(this.tableModel);
		int rowHeight = ThemeDefaults.getScaledFontSize();
		this.table.setRowHeight(rowHeight);
		JComponent tablePanel = new JPanel(new ColumnLayout(0));
		tablePanel.add(this.table.getTableHeader());
		tablePanel.add(this.table);
		panel.add("", Box.createHorizontalGlue());
		panel.add(strings[15], tablePanel);

		this.groupCombo.addActionListener((event) ->
		{
			this.nodeSource.setContext((Column) this.groupCombo.getSelectedItem());
			this.nodeSource.reset2();
			this.tableModel.fireTableDataChanged();
		});

		this.table.addMouseListener(new RowClickListener(this, nodeSource));

		contentPane.add(new JScrollPane(panel), strings[18]);
		JToolBar toolBar = new JToolBar();
		toolBar.setFloatable(false);
		toolBar.add(Box.createHorizontalGlue());
		toolBar.add(new SaveAction(this));
		toolBar.add(ToolbarFactory.createItem(strings[5]));
		if (AppContext.isEditAllowed(this.context)) {
			toolBar.add(new DeleteAction(this));
		}

		contentPane.add(toolBar, strings[7]);
		WindowManager.show(this.context, this.frame);
	}//end NodeEditorDialog

	private void editValue() {
		boolean flag = CellFormatter2.isActive();

		int mode = this.context.getModeState().getValue();
		if (mode == 2) {
			ScaleFactor cost = this.nodeSource.getCost();
			JTextField field = new JTextField(30);
			field.setText(cost.format(mode));
			if (JOptionPane.showConfirmDialog(this.frame, field,
					ScaleFactor.defaultLabel(mode), JOptionPane.OK_CANCEL_OPTION,
					JOptionPane.QUESTION_MESSAGE, Edition.getIcon()) != JOptionPane.OK_OPTION) {
				return;
			}

			ScaleFactor parsed = ScaleFactor.parse(field.getText());
			this.nodeSource.setBaseLevel(parsed);
			if (flag) {
				this.nodeSource.reset2();
				this.tableModel.fireTableDataChanged();
				return;
			}
		}

		JComboBox box = new JComboBox();
		box.addItem(ScaleFactor.UNSET);
		box.addItem(ScaleFactor.ZERO);

		NamedLevel[] levels = ScaleFactor.cellsFor(mode);
		int count = levels.length;

		for (int index = 0; index < count; ++index) {
			NamedLevel level = levels[index];
			box.addItem(level);
			if (!flag) {
				return;
			}

			if (!flag) {
				break;
			}
		}

		if (JOptionPane.showConfirmDialog(this.frame, box, ScaleFactor.defaultLabel(mode), JOptionPane.OK_CANCEL_OPTION, JOptionPane.QUESTION_MESSAGE, Edition.getIcon()) != JOptionPane.OK_OPTION) {
			return;
		}

		Object selected = box.getSelectedItem();
		if (selected instanceof ScaleFactor) {
			ScaleFactor selectedLevel = (ScaleFactor) selected;
			this.nodeSource.setBaseLevel(selectedLevel);
		}

		this.nodeSource.reset2();
		this.tableModel.fireTableDataChanged();
	}//end editValue

	private void setImpact() {
		Extension extension = this.nodeSource.getExtension();
		ChoiceDialog2 dialog = new ChoiceDialog2(this.frame, this.nodeSource.getLayer(), this.nodeSource.getGroup(), extension);
		dialog.show(( result) ->
		{
			if (result == 0) {
				this.nodeSource.setExtension(dialog.getChoice());
				this.nodeSource.reset2();
				this.tableModel.fireTableDataChanged();
			}});
	}//end setImpact

	private boolean canEdit() {
		return false;
	}//end canEdit

	private void save() {
		if (this.table.isEditing()) {
			this.table.getCellEditor().stopCellEditing();
		}

		String name = this.nameField.getText();
		if (name.isEmpty()) {
			MessageDialogs.showWarning(this.title, this.context, Messages.localize(strings[14]));
			return;
		}

		if (!name.equals(this.nodeSource.getName())
				&& this.nodeSource.getOwner().getResultModel().find(name) != null) {
			MessageDialogs.showWarning(this.title, this.context,
					Messages.format(strings[10], name));
			return;
		}

		this.nodeSource.setName(name);
		this.nodeSource.setContext((Column) this.groupCombo.getSelectedItem());
		this.nodeSource.setComment(this.commentArea.getText());
		this.parentListener.onResult(0);
		WindowManager.dismiss(this.nodeSource.getOwner());
	}//end save

	private void cancel() {
		this.parentListener.onResult(1);
		WindowManager.dismiss(this.nodeSource.getOwner());
	}//end cancel

	@Override
	public void onResult(int code) {
		this.nodeSource.reset2();
		this.tableModel.fireTableDataChanged();
	}//end refresh

	// Accessors for the helper classes of this dialog.

	static AppContext getContext(NodeEditorDialog dialog) {
		return dialog.context;
	}

	static JFrame getFrame(NodeEditorDialog dialog) {
		return dialog.frame;
	}

	static NodeSource getNodeSource(NodeEditorDialog dialog) {
		return dialog.nodeSource;
	}

	static JTextField getStylesField(NodeEditorDialog dialog) {
		return dialog.stylesField;
	}

	static JTextField getConstraintsField(NodeEditorDialog dialog) {
		return dialog.constraintsField;
	}

	static SourceTableModel getTableModel(NodeEditorDialog dialog) {
		return dialog.tableModel;
	}

	static String getTitle(NodeEditorDialog dialog) {
		return dialog.title;
	}

	static boolean isReadOnly(NodeEditorDialog dialog) {
		return dialog.isReadOnly;
	}

	static boolean invokeCanEdit(NodeEditorDialog dialog) {
		return dialog.canEdit();
	}

	static void invokeCancel(NodeEditorDialog dialog) {
		dialog.cancel();
	}

	static void invokeEdit(NodeEditorDialog dialog) {
		dialog.editValue();
	}

	static void invokeSave(NodeEditorDialog dialog) {
		dialog.save();
	}

	static void invokeSetImpact(NodeEditorDialog dialog) {
		dialog.setImpact();
	}

	static {
		// Unpacks the length-prefixed, XOR-encoded text table
		String[] decoded = new String[19];
		int count = 0;
		String packed = "";
		int packedLength = ""
				.length();
		char chunkLength = '\u0007';
		int position = -1;
		int key = 111;
		boolean lastPart = false;
		while (true) {
			if (packed.isEmpty()) break;
			position++;
			char[] chars = packed.substring(position, position + chunkLength).toCharArray();
			int length = chars.length;
			int index = 0;
			do {
				int mask;
				switch (index % 7) {
				case 0:
					mask = 52;
					break;
				case 1:
					mask = 67;
					break;
				case 2:
					mask = 52;
					break;
				case 3:
					mask = 41;
					break;
				case 4:
					mask = 112;
					break;
				case 5:
					mask = 79;
					break;
				default:
					mask = 24;
					break;
				}
				chars[index] = (char) (chars[index] ^ (key ^ mask));
				index++;
			} while (index < length);
			decoded[count++] = new String(chars).intern();
			if ((position += chunkLength) < packedLength) {
				chunkLength = packed.charAt(position);
				continue;
			}
			if (lastPart) {
				break;
			}
			packed = "";
			packedLength = "".length();
			chunkLength = '\u0006';
			position = -1;
			key = 118;
			lastPart = true;
		}
		strings = decoded;
	}

	private class CheckSaveCloseListener extends WindowAdapter {

		private CheckSaveCloseListener() {
		}

		@Override
		public void windowClosing(WindowEvent event) {
			if (!NodeEditorDialog.this.isReadOnly) {
				if (!NodeEditorDialog.this.tableModel.close()) {
					return;
				}

				NodeEditorDialog.this.nodeSource.reset2();
			}

			NodeEditorDialog.this.cancel();
		}
	}

	private class CancelAction extends AbstractAction {

		CancelAction(NodeEditorDialog dialog) {
			super(NodeEditorDialog.strings[5]);
		}

		public void actionPerformed(ActionEvent event) {
			NodeEditorDialog.this.cancel();
		}
	}

	private class SaveAction extends AbstractAction {

		SaveAction(NodeEditorDialog dialog) {
			super(strings[5]);
		}

		public void actionPerformed(ActionEvent event) {
			if (!NodeEditorDialog.this.isReadOnly) {
				NodeEditorDialog.this.save();
			}
		}
	}

	private class DeleteAction extends AbstractAction {

		DeleteAction(NodeEditorDialog dialog) {
			super(NodeEditorDialog.strings[14]);
		}

		public void actionPerformed(ActionEvent event) {
		}
	}
}
