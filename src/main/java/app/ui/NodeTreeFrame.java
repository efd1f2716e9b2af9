/*
 * Opens a frame showing a TreeController's view above a toolbar with cancel and apply actions, and
 * reports the user's decision to an optional Callback. Accepting commits the tree and reports 0;
 * cancelling reverts it and reports 1; both then dismiss the window through WindowManager for the
 * same AppContext it was shown with. Window closing goes through ProjectCloseHandlerB, and the
 * static entry points let other classes in the package run accept and cancel, query pending
 * changes and read the frame and title.
 */
package app.ui;

import java.awt.Container;
import java.awt.GraphicsConfiguration;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.swing.Box;
import javax.swing.JFrame;
import javax.swing.JScrollPane;
import javax.swing.JToolBar;
import javax.swing.tree.DefaultMutableTreeNode;

public class NodeTreeFrame {
	private final JFrame frame;

	private final TreeController tree;

	private final AppContext model;
	private final Callback listener;
	private final Set<Asset> checkedItems = new HashSet<>();
	private final Set<Asset> dirtyItems = new HashSet<>();
	private final String title;
	private final Map<DefaultMutableTreeNode, List<Asset>> coveredItemsMap = new HashMap<>();

	private static final String[] TEXTS;

	static {
		// xor-encoded entries; the first length is given, every further entry is prefixed by its length
		String packed = "";
		int[] masks = { 35, 25, 87, 83, 7, 48, 22 };
		String[] texts = new String[3];
		int count = 0;
		int pos = 0;
		int length = 5;
		while (true) {
			if (packed.isEmpty()) break;
			char[] chars = packed.substring(pos, pos + length).toCharArray();
			int j = 0;
			do {
				chars[j] ^= 42 ^ masks[j % 7];
			} while (++j < chars.length);
			texts[count++] = new String(chars).intern();
			pos += length;
			if (pos >= packed.length()) {
				break;
			}
			length = packed.charAt(pos);
			pos++;
		}
		TEXTS = texts;
	}

	public NodeTreeFrame(AppContext model, Callback listener, String title,
			GraphicsConfiguration gc) {
		this.model = model;
		this.listener = listener;
		this.title = title;

		frame = Messages.createFrame(this.title, gc);
		// The close button does nothing by itself; closing is handled by the ProjectCloseHandlerB
		// listener registered next.
		frame.setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);
		frame.addWindowListener(new ProjectCloseHandlerB(this, null));

		Container pane = frame.getContentPane();

		// Tree edits are applied by commit in accept or undone by revert in cancel.
		tree = new TreeController(model);

		JScrollPane scroll = new JScrollPane(tree.getView());
		pane.add(scroll, TEXTS[1]);

		JToolBar tool = new JToolBar();
		tool.setFloatable(false);

		tool.add(Box.createHorizontalGlue());
		tool.add(Box.createHorizontalStrut(20));
		tool.add(new CancelAction2(this));
		tool.add(ToolbarFactory.create(TEXTS[2]));
		tool.add(new ApplyAction2(this));

		pane.add(tool, TEXTS[0]);

		frame.setSize(WindowUtils.scaledSize(frame, 50));
		// Shown through the context, matching the dismiss calls with the same context in accept
		// and cancel.
		WindowManager.show(model, frame);
	}

	private void accept() {
		// Committing before the callback means the listener sees the applied tree; the window is
		// dismissed only after the listener returns.
		tree.commit();
		if (listener != null) {
			listener.onResult(0);
		}
		WindowManager.dismiss(model);
	}

	private void cancel() {
		// Reverting before the callback means the listener sees the tree restored; dismissal again
		// comes last.
		tree.revert();
		if (listener != null) {
			listener.onResult(1);
		}
		WindowManager.dismiss(model);
	}

	/**
	 * Delegates entirely to the controller; the frame keeps no modified flag of its own.
	 */
	private boolean hasChanges() {
		return tree.hasChanges();
	}

	// static entry points to the private members
	static void runAccept(NodeTreeFrame owner) {
		owner.accept();
	}

	static boolean checkChanges(NodeTreeFrame owner) {
		return owner.hasChanges();
	}

	static JFrame getFrame(NodeTreeFrame owner) {
		return owner.frame;
	}

	static String getTitle(NodeTreeFrame owner) {
		return owner.title;
	}

	static void runCancel(NodeTreeFrame owner) {
		owner.cancel();
	}
}
