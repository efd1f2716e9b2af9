/*
 * Builds and shows a frame holding a table backed by EntryTableModel, with File, Export and Import
 * menus and a toolbar of undo, redo, navigation and help controls. Open, refresh and save, the
 * save keystroke, the repaint scheduler and cancel are added only when AppContext.isEditAllowed is
 * true. The constructor saves a backup of the context's render queue before building anything.
 * close commits and ends that queue and reports 0 to the listener, while cancel restores the
 * backup and reports 1; both then dismiss through WindowManager. Helper action and listener
 * classes reach the private state through the static accessors at the end, each taking the window
 * as its argument.
 */
package app.ui;

import java.awt.Container;
import java.awt.GraphicsConfiguration;
import java.util.Set;

import javax.swing.Box;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JToolBar;
import javax.swing.KeyStroke;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

public class TableWindow implements Callback {
	private final AppContext context;
	/**
	 * Computed once in the constructor; the rest of the class asks AppContext.isEditAllowed again
	 * instead of reading this.
	 */
	private final boolean readOnly;

	private String title;
	private JFrame frame;
	private final Callback listener;
	/**
	 * Holds what model.getSelected returned during construction; it is not fetched again
	 * afterwards.
	 */
	private Set<DateRecord> records;

	// Model
	private EntryTableModel model;

	// Table
	private JTable table;

	/**
	 * Changed only through setModified. hasChanges reports it only while editing is allowed.
	 */
	private boolean modified;

	private RefreshAction8 refreshAction;
	private FilterSettings filter;
	private NavButton backButton;
	private NavButton forwardButton;

	// Decoded string table
	private static final String[] labels;

	static {
		String[] decoded = new String[8];
		int count = 0;
		String data = "";
		int dataLength = data.length();
		int partLength = 8;
		int key = 121;
		boolean lastBlock = false;
		int index = -1;
		while (true) {
			if (data.isEmpty()) break;
			index++;
			char[] chars = data.substring(index, index + partLength).toCharArray();
			int pos = 0;
			do {
				int mask;
				switch (pos % 7) {
				case 0:
					mask = 34;
					break;
				case 1:
					mask = 21;
					break;
				case 2:
					mask = 92;
					break;
				case 3:
					mask = 38;
					break;
				case 4:
					mask = 30;
					break;
				case 5:
					mask = 7;
					break;
				default:
					mask = 37;
					break;
				}
				chars[pos] = (char) (chars[pos] ^ (key ^ mask));
				pos++;
			} while (pos < chars.length);
			decoded[count++] = new String(chars).intern();
			index += partLength;
			if (index < dataLength) {
				partLength = data.charAt(index);
				continue;
			}
			if (lastBlock) {
				break;
			}
			data = "";
			dataLength = data.length();
			partLength = 6;
			key = 48;
			lastBlock = true;
			index = -1;
		}
		labels = decoded;
	}

	/**
	 * If building the UI throws, the error is shown with the window title and fields not yet
	 * assigned stay null. The queue backup is already saved at that point.
	 */
	public TableWindow(AppContext context, Callback listener, String title, GraphicsConfiguration graphicsConfig) {
		modified = false;

		this.context = context;
		this.listener = listener;

		readOnly = !AppContext.isEditAllowed(context);

		ResultList queue = context.getRenderQueue();
		// Taken before any editing can happen, so cancel can restore the queue to this state.
		queue.saveBackup();

		try {
			this.title = title;
			frame = Messages.createFrame(this.title, graphicsConfig);
			// Closing the window does not dispose the frame here; FrameCloseListener decides what
			// happens.
			frame.setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);
			frame.addWindowListener(new FrameCloseListener(this, null));

			Container contentPane = frame.getContentPane();
			filter = new FilterSettings(context);

			backButton = new NavButton(this, filter, 1, false);
			forwardButton = new NavButton(this, filter, 2, false);

			model = new EntryTableModel(context);
			records = model.getSelected();
			table = new JTable(model);
			int rowHeight = ThemeDefaults.getScaledFontSize();
			table.setRowHeight(rowHeight);
			table.putClientProperty(labels[1], Boolean.TRUE);
			TableColumnModel columnModel = table.getColumnModel();

			JScrollPane scrollPane = new JScrollPane(table);
			contentPane.add(scrollPane);

			int columnCount = columnModel.getColumnCount();
			// Iterates view positions and maps each to its model index, so widths land on the
			// intended columns even if the view order differs. The check column is pinned to 20
			// pixels.
			for (int i = 0; i < columnCount; i++) {
				TableColumn column = columnModel.getColumn(i);
				int modelIndex = table.convertColumnIndexToModel(i);
				if (modelIndex == EntryTableModel.checkColumn) {
					column.setMinWidth(20);
					column.setPreferredWidth(20);
					column.setMaxWidth(20);
				}
				if (modelIndex == EntryTableModel.nameColumn) {
					column.setPreferredWidth(100);
				}
				if (modelIndex == EntryTableModel.valueColumn) {
					column.setPreferredWidth(100);
				}
			}

			table.addMouseListener(new TableRowSelectionMouseAdapter(this, null));
			table.getTableHeader().addMouseListener(new TableHeaderClickListener(this, null));

			OpenAction2 openAction = new OpenAction2(this);
			refreshAction = new RefreshAction8(this);
			SaveAction5 saveAction = new SaveAction5(this);
			JMenuBar menuBar = new JMenuBar();
			frame.setJMenuBar(menuBar);

			JMenu fileMenu = new JMenu(Messages.localize(labels[0], TextStyle.Sentence));
			menuBar.add(fileMenu);

			if (AppContext.isEditAllowed(context)) {
				fileMenu.add(openAction);
				fileMenu.add(refreshAction);
				fileMenu.add(saveAction);
			}

			JMenu exportMenu = new JMenu(Messages.localize(labels[6], TextStyle.Sentence));
			menuBar.add(exportMenu);
			exportMenu.add(new ModeSwitchAction(this, 0, false));

			JMenu importMenu = new JMenu(Messages.localize(labels[4], TextStyle.Sentence));
			menuBar.add(importMenu);
			importMenu.add(new ModeSwitchAction(this, 1, false));

			if (AppContext.isEditAllowed(context)) {
				KeyStroke keyStroke = KeyStroke.getKeyStroke(labels[2]);
				// Active only while the table itself has focus.
				table.registerKeyboardAction(saveAction, labels[7], keyStroke, JComponent.WHEN_FOCUSED);
			}

			JToolBar toolbar = new JToolBar();
			toolbar.setFloatable(false);
			toolbar.add(new UndoAction3(this));
			toolbar.add(backButton);
			toolbar.add(Box.createHorizontalStrut(5));
			toolbar.add(new RedoAction3(this));
			toolbar.add(forwardButton);
			toolbar.add(Box.createHorizontalGlue());
			if (AppContext.isEditAllowed(context)) {
				toolbar.add(context.getRepaintScheduler());
				toolbar.add(Box.createHorizontalStrut(10));
			}
			toolbar.add(new HelpAction3(this));
			toolbar.add(ToolbarFactory.createButton(labels[3]));
			if (AppContext.isEditAllowed(context)) {
				toolbar.add(new CancelAction(this));
			}
			contentPane.add(toolbar, labels[5]);

			WindowUtils.prepare(frame);

			WindowManager.show(context, frame);
		} catch (Exception exc) {
			MessageDialogs.showError(this.title, exc);
		}
	}

	@Override
	public void onResult(int result) {
	}

	private void close() {
		// Stopping a cell edit first pushes the pending value into the model before the queue is
		// committed.
		if (table.isEditing()) {
			table.getCellEditor().stopCellEditing();
		}

		// In edit mode an exception from the listener is caught and shown, and the context is then
		// marked dirty and its views released. In read-only mode nothing is committed, and a
		// listener exception is not caught here.
		if (AppContext.isEditAllowed(context)) {
			ResultList queue = context.getRenderQueue();
			queue.commit();
			queue.end();
			try {
				if (listener != null) {
					listener.onResult(0);
				}
			} catch (Exception exc) {
				MessageDialogs.showError(title, exc);
			}
			context.markDirty();
			context.releaseViews();
			WindowManager.dismiss(context);
		} else {
			if (listener != null) {
				listener.onResult(0);
			}
			WindowManager.dismiss(context);
		}
	}

	/**
	 * Restores the backup taken in the constructor, so queue changes made in this window are
	 * discarded. Unlike close, it does not stop an active cell edit.
	 */
	private void cancel() {
		ResultList queue = context.getRenderQueue();
		queue.restoreBackup();

		if (listener != null) {
			listener.onResult(1);
		}

		WindowManager.dismiss(context);
	}

	public boolean hasChanges() {
		return AppContext.isEditAllowed(context) && modified;
	}

	/**
	 * Re-applies the current filter settings to the model. Failures are only logged, and the table
	 * keeps its previous contents.
	 */
	private void refreshModel() {
		try {
			model.applyFilter(filter);
		} catch (Exception exc) {
			Log.logException(exc);
		}
	}

	/**
	 * Package-level accessors let helper classes read fields and call the private close, cancel
	 * and refresh steps without widening their visibility.
	 */
	static JTable getTable(TableWindow x) { return x.table; }

	static EntryTableModel getModel(TableWindow x) { return x.model; }

	static Set<DateRecord> getRecords(TableWindow x) { return x.records; }

	static RefreshAction8 getRefreshAction(TableWindow x) { return x.refreshAction; }

	static FilterSettings getFilter(TableWindow x) { return x.filter; }

	static AppContext getContext(TableWindow x) { return x.context; }

	static String getTitle(TableWindow x) { return x.title; }

	static JFrame getFrame(TableWindow x) { return x.frame; }

	static boolean isReadOnly(TableWindow x) { return x.readOnly; }

	static void setModified(TableWindow x, boolean modified) { x.modified = modified; }

	static void closeOf(TableWindow x) { x.close(); }

	static void cancelOf(TableWindow x) { x.cancel(); }

	static void refreshOf(TableWindow x) { x.refreshModel(); }

}
