package app.ui;

import java.awt.Container;
import java.awt.GraphicsConfiguration;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.List;

import javax.swing.Box;
import javax.swing.DefaultListModel;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JList;
import javax.swing.JScrollPane;
import javax.swing.JToolBar;
import javax.swing.KeyStroke;
import javax.swing.WindowConstants;

public class ItemListFrame {

	private final AppContext store;

	private final Callback callback;

	private final JFrame frame;

	private final DefaultListModel<Tag> model;

	private final FirstAction firstAction;

	private boolean active = true;

	private boolean modified = false;

	private final boolean readOnly;

	private final String title;
	private final JList<Tag> list;

	public ItemListFrame(AppContext store, Callback callback, String title, GraphicsConfiguration gc) {
		this.store = store;
		this.callback = callback;
		this.readOnly = !AppContext.isEditAllowed(this.store);
		this.title = title;
		this.frame = Messages.createFrame(this.title, gc);

		this.frame.setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
		this.frame.addWindowListener(new ProjectCloseHandlerD(this, null));

		Container contentPane = this.frame.getContentPane();

		JToolBar toolbar = new JToolBar();
		toolbar.setFloatable(false);

		this.firstAction = new FirstAction(this);
		toolbar.add(this.firstAction);
		ActionOne importAction = new ActionOne(this);
		toolbar.add(importAction);
		ActionEight addAction = new ActionEight(this);
		toolbar.add(addAction);

		ActionFive actionFive = new ActionFive(this);
		toolbar.add(actionFive);
		ActionFour deleteAction = new ActionFour(this);
		toolbar.add(deleteAction);

		toolbar.addSeparator();

		ActionThree sampleAction = new ActionThree(this);
		toolbar.add(sampleAction);

		contentPane.add(toolbar, strings[8]);

		this.model = new DefaultListModel<>();
		for (Iterator iterator = this.store.getEditHistory().getItems().iterator(); iterator.hasNext();) {
			Tag tag = (Tag) iterator.next();
			this.model.addElement(tag);
		}

		this.list = new JList<>(this.model);
		this.list.setCellRenderer(new IconListCellRenderer());
		this.list.addMouseListener(new ListSelectionHandler(this));

		if (!this.readOnly) {
			this.list.registerKeyboardAction(deleteAction,
					strings[2],
					KeyStroke.getKeyStroke(strings[6]), JComponent.WHEN_FOCUSED);
			this.list.registerKeyboardAction(addAction,
					strings[5],
					KeyStroke.getKeyStroke(strings[3]), JComponent.WHEN_FOCUSED);
			this.list.registerKeyboardAction(actionFive,
					strings[4],
					KeyStroke.getKeyStroke(strings[11]), JComponent.WHEN_FOCUSED);
		}

		JScrollPane scrollPane = new JScrollPane(this.list);

		contentPane.add(scrollPane, strings[1]);

		JToolBar bottomToolbar = new JToolBar();
		bottomToolbar.setFloatable(false);
		bottomToolbar.add(Box.createHorizontalGlue());
		ActionSeven applyAction = new ActionSeven(this);
		bottomToolbar.add(applyAction);

		bottomToolbar.add(ToolbarFactory.icon(strings[9]));

		ActionTwo cancelAction = new ActionTwo(this);
		bottomToolbar.add(cancelAction);

		contentPane.add(bottomToolbar, strings[7]);

		WindowUtils.center(this.frame);
		WindowUtils.pack(this.frame);
		WindowManager.show(this.store, this.frame);
	}

	private void markModified() {
		if (this.readOnly) {
			return;
		}
		this.modified = true;
	}

	private boolean isModified() {
		if (this.readOnly) {
			return false;
		}
		return this.modified;
	}

	private void commit() {
		if (!this.active) {
			return;
		}
		if (this.readOnly) {
			if (this.callback != null) {
				this.callback.onResult(0);
			}
			WindowManager.dismiss(this.store);
			return;
		}

		try {
			List<Tag> list = new ArrayList<>();
			Enumeration<Tag> elements = this.model.elements();
			while (elements.hasMoreElements()) {
				list.add(elements.nextElement());
			}
			this.store.getEditHistory().setItems(list);
			this.store.markDirty();
		} catch (Exception e) {
			AppLogger.logThrowable(e);
		}

		if (this.callback != null) {
			this.callback.onResult(0);
		}

		WindowManager.dismiss(this.store);
	}

	private void dismiss() {
		if (!this.active) {
			return;
		}
		if (this.callback != null) {
			this.callback.onResult(1);
		}
		WindowManager.dismiss(this.store);
	}

	static boolean isActive(ItemListFrame itemListFrame) {
		return itemListFrame.active;
	}

	static JList getList(ItemListFrame itemListFrame) {
		return itemListFrame.list;
	}

	static DefaultListModel getModel(ItemListFrame itemListFrame) {
		return itemListFrame.model;
	}

	static boolean setActive(ItemListFrame itemListFrame, boolean active) {
		return itemListFrame.active = active;
	}

	static AppContext getStore(ItemListFrame itemListFrame) {
		return itemListFrame.store;
	}

	static Collection collectNamesOf(ItemListFrame itemListFrame) {
		return itemListFrame.collectNames();
	}

	static JFrame getFrame(ItemListFrame itemListFrame) {
		return itemListFrame.frame;
	}

	static String getTitle(ItemListFrame itemListFrame) {
		return itemListFrame.title;
	}

	static void markModifiedOf(ItemListFrame itemListFrame) {
		itemListFrame.markModified();
	}

	static void commitOf(ItemListFrame itemListFrame) {
		itemListFrame.commit();
	}

	static boolean isModifiedOf(ItemListFrame itemListFrame) {
		return itemListFrame.isModified();
	}

	static void dismissOf(ItemListFrame itemListFrame) {
		itemListFrame.dismiss();
	}

	static FirstAction getFirstActionOf(ItemListFrame itemListFrame) {
		return itemListFrame.firstAction;
	}

	private Collection<String> collectNames() {
		List<String> list = new ArrayList();
		int index = 0;
		for (;;) {
			if (index >= model.size()) {
				return list;
			}

			Tag tag = model.elementAt(index);
			list.add(tag.getName());
			index++;
		}
	}

	static String[] getKeys() {
		return keys;
	}

	private static final String[] keys;

	private static final String[] strings;

	private static final String firstKey;

	private static final String secondKey;

	// Decodes the obfuscated string table in two blocks, each with its own key.
	static {
		String[] decoded = new String[12];
		int count = 0;
		String data = "";
		int dataLength = "".length();
		char partLength = '\u0006';
		int position = -1;
		int key = 14;
		boolean lastBlock = false;
		while (true) {
			if (data.isEmpty()) break;
			position++;
			String part = data.substring(position, position + partLength);
			char[] chars = part.toCharArray();
			int index = 0;
			do {
				int mask;
				switch (index % 7) {
					case 0:
						mask = 96;
						break;
					case 1:
						mask = 8;
						break;
					case 2:
						mask = 38;
						break;
					case 3:
						mask = 75;
						break;
					case 4:
						mask = 98;
						break;
					case 5:
						mask = 10;
						break;
					default:
						mask = 30;
						break;
				}
				chars[index] = (char) (chars[index] ^ (key ^ mask));
				index++;
			} while (index < chars.length);
			decoded[count++] = new String(chars).intern();
			position += partLength;
			if (position < dataLength) {
				partLength = data.charAt(position);
				continue;
			}
			if (lastBlock) {
				break;
			}
			data = "";
			dataLength = "".length();
			partLength = '\u0006';
			position = -1;
			key = 87;
			lastBlock = true;
		}
		strings = decoded;
		firstKey = Messages.get(strings[0]);
		secondKey = Messages.get(strings[10]);
		keys = new String[]{firstKey, secondKey};
	}

}
