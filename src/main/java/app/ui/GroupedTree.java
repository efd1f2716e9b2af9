/*
 * Builds a Swing tree of module items for one project context, either as one tree (root, then
 * permitted items, then a heading plus one branch per index for leaf items) or as one branch per
 * index. Construction records which items start collapsed, installs rendering and single
 * selection, gathers the items styled by every page into a set, then builds the model and
 * collapses the recorded nodes. Both building paths apply the same filters: annotation permission,
 * index match, required items hidden, and deprecated items hidden unless exempt. Package-level
 * static hooks let other code read the live collapsed set and rebuild or re-collapse the tree.
 */
package app.ui;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

public class GroupedTree extends JTree {

	/**
	 * When readOnly is true no row popup listener is installed; showDeprecated decides whether
	 * deprecated items pass the filters.
	 */
	private boolean readOnly, showDeprecated;
	private final AppContext context;
	private Column column;
	private final Collection<ModuleItem> initialItems;
	/**
	 * Items whose nodes are collapsed after each build; seeded from initialItems.
	 */
	private Set<ModuleItem> collapsed;
	/**
	 * Items gathered from every page's applyStyles; addNodes admits these even without annotation
	 * permission, and addGroupedItems draws its leaf items from here.
	 */
	private Set<ModuleItem> allItems;
	private static final String[] labels;

	// Decodes the label strings.
	static {
		// Fills the four-slot labels table once at class load: slot 0 names the full tree's root,
		// slot 1 the grouped-items heading, slot 2 is the key for the deprecated exemption check
		// and slot 3 names the indexed tree's root.
		String[] decoded = new String[4];
		int count = 0;
		String packed = "";
		int packedLength = "".length();
		char partLength = '\r';
		int offset = -1;
		outer: while (true) {
			if (packed.isEmpty()) { labels = decoded; break; }
			int key = 64;
			offset++;
			String part = packed.substring(offset, offset + partLength);
			int round = -1;
			while (true) {
				int roundCopy = round;
				int roundSpare = round;
				char[] chars = part.toCharArray();
				int charCount = chars.length;
				int pos = 0;
				int limit = charCount;
				char[] buffer = chars;
				int partKey = key;
				int checkDone;
				if (charCount <= 1) {
					checkDone = 0;
				} else {
					checkDone = 1;
				}
				while (true) {
					if (checkDone != 0) {
						int limitCopy = limit;
						char[] bufferCopy = buffer;
						int keyCopy = partKey;
						limit = limitCopy;
						if (limitCopy <= pos) {
							String value = new String(buffer).intern();
							int limitSpare = limit;
							switch (roundCopy) {
								case 0:
									decoded[count++] = value;
									if ((offset += partLength) < packedLength) {
										partLength = packed.charAt(offset);
										break;
									}
									labels = decoded;
									break outer;
								default:
									decoded[count++] = value;
									if ((offset += partLength) < packedLength) {
										partLength = packed.charAt(offset);
										continue outer;
									}
									packed = "";
									packedLength = ""
											.length();
									partLength = '\n';
									offset = -1;
									break;
							}
							key = 95;
							offset++;
							part = packed.substring(offset, offset + partLength);
							round = 0;
							break;
						}
						checkDone = 0;
						continue;
					}
					int mixKey = partKey;
					char[] target = buffer;
					int at = pos;
					while (true) {
						char[] out = target;
						int outIndex = at;
						int outKey = mixKey;
						char original = target[at];
						int salt;
						// Each character is XORed with the round key combined with one of seven
						// salts chosen by position modulo 7.
						switch (pos % 7) {
							case 0:
								salt = 61;
								break;
							case 1:
								salt = 112;
								break;
							case 2:
								salt = 50;
								break;
							case 3:
								salt = 36;
								break;
							case 4:
								salt = 29;
								break;
							case 5:
								salt = 30;
								break;
							default:
								salt = 4;
								break;
						}
						out[outIndex] = (char) (original ^ (outKey ^ salt));
						pos++;
						if (partKey != 0) {
							checkDone = 1;
							break;
						}
						mixKey = partKey;
						target = buffer;
						at = partKey;
					}
				}
			}
		}
	}

	public GroupedTree(Item2 item, Column column, Collection<ModuleItem> initialItems) {
		// A tree for an item that is no longer alive is read-only.
		readOnly = ! item.isAlive();
		context = item.project;
		this.column = column;
		this.initialItems = initialItems;
		initialize();
	}

	public GroupedTree(AppContext context, Collection<ModuleItem> initialItems) {
		readOnly =! AppContext.isEditAllowed(context);
		this.context = context;
		column = null;
		this.initialItems = initialItems;
		initialize();
	}

	/**
	 * Order matters: collapsed, showDeprecated and allItems are all read while building, and
	 * collapsing needs the finished model.
	 */
	private void initialize() {
		collapsed = new HashSet<ModuleItem>();
		if (initialItems != null) {
			collapsed.addAll(initialItems);
		}
		addTreeWillExpandListener(new CollapseGuard());
		showDeprecated = ExemptionRegistry.isExempt(labels[2]);
		setCellRenderer(new TreeNodeRenderer7(this));
		if (! readOnly) {
			addMouseListener(new TreeRowPopupListener(this, null));
		}
		getSelectionModel().setSelectionMode(TreeSelectionModel.
				SINGLE_TREE_SELECTION);
		allItems = new HashSet<ModuleItem>();
		for (Item2 item : context.getPageRegistry().getAllItems()) {
			item.applyStyles(allItems);
		}
		buildTree();
		collapseCollapsed();
	}

	private void buildTree() {
		DefaultTreeModel model = (DefaultTreeModel)getModel();
		DefaultMutableTreeNode node = new DefaultMutableTreeNode(
				Messages.getMessage(labels[0]));
		model.setRoot(node);
		// An index of -1 turns off index filtering in addChildren and addGroupedItems.
		addChildren(node, (- 1));
		addGroupedItems(node, (- 1));
		expandRow(0);
	}

	/**
	 * Makes one branch per index, from Defaults.size() - 1 down to 0, each holding only items with
	 * that index or with a negative index.
	 */
	private void buildIndexedTree() {
		DefaultTreeModel model = (DefaultTreeModel)getModel();
		DefaultMutableTreeNode node = new
					DefaultMutableTreeNode(
						Messages.getMessage(labels[3]));
		model.setRoot(node);
		for (int idx = Defaults.size() - 1; idx >= 0;
				idx--) {
			ModuleItem item = ModuleRegistry.getItem(idx);
			DefaultMutableTreeNode child =
					new DefaultMutableTreeNode(item);
			node.add(child);
			addChildren(child, idx);
			addGroupedItems(child, idx);
		}
		expandRow(0);
	}

	private void collapseCollapsed() {
		// Walks every node in preorder; the root holds a String, so its cast throws and the catch
		// skips it, as it does for heading and group nodes.
		Enumeration enumx = ((DefaultMutableTreeNode) getModel().getRoot()).
				preorderEnumeration();
		while (enumx.hasMoreElements()) {
			try {
				DefaultMutableTreeNode node =
						(DefaultMutableTreeNode)enumx.nextElement();
				ModuleItem item = (ModuleItem)node.getUserObject();
				try {
					if (collapsed.contains(item)) {
						collapsePath(new TreePath(node.getPath()));
					}
				} catch (Exception x) {
					throw (x);
				}
			} catch (Exception x) {
				// nodes that hold a label instead of an item are skipped
			}
		}
	}

	/**
	 * Adds one node per item that passes the filters, with its filtered descendants under it.
	 */
	private void addChildren(DefaultMutableTreeNode parent, int index) {
		List list = ModuleRegistry.getItems();
		if (list == null || list.size() == 0) {
			return;
		}
		List proper = new ArrayList(),
				pending = new ArrayList(),
				other = new ArrayList();
		for (Object x : list) {
			ModuleItem item = (ModuleItem)x;
			// With index 2, an item of index 1 is skipped, while items of index 2 or -1 pass.
			if (! context.isAnnotationAllowed(item) || (index >= 0 &&
					item.getIndex() >= 0 && item.getIndex() != index) ||
					item.isRequired() ||
					(item.isDeprecated() && ! showDeprecated)) {
				continue;
			}
			if (item.hasFlag(column)) {
				proper.add(item);
				continue;
			} 
			if (item.matchesFlag(column)) {
				pending.add(item);
				continue;
			} 
			other.add(item);
		}
		// Items flagged for column come first, then those that only match it, then the rest, each
		// group keeping registry order.
		list = new ArrayList();
		list.addAll(proper);
		list.addAll(pending);
		list.addAll(other);
		for (Object x : list) {
			ModuleItem item = (ModuleItem)x;
			DefaultMutableTreeNode child = new DefaultMutableTreeNode(
					item);
			if (item.hasChildren()) {
				addNodes(child, item.getChildren(), index, new ArrayList());
			} 
			// In an indexed branch an item is only kept if some descendant survived the filters,
			// so empty subtrees disappear.
			if (index < 0 || child.getChildCount() > 0) {
				parent.add(child);
			} 
		}
	}

	/**
	 * Adds leaf items grouped by index; with index -1 a heading node goes first and each nonempty
	 * index gets its own group node, otherwise the items go straight under parent.
	 */
	private void addGroupedItems(DefaultMutableTreeNode parent, int index) {
		List list = new ArrayList();
		for (ModuleItem item : allItems) {
			// Only items whose exact class is LeafItem count; subclasses are skipped.
			if (item.getClass() != LeafItem.class || (index >= 0 &&
					item.getIndex() >= 0 && item.getIndex() != index)) {
				continue;
			}
			insertSorted(list, item);
		}
		if (list.size() == 0) {
			return;
		} 
		DefaultMutableTreeNode top = parent;
		if (index < 0) {
			parent.add(new DefaultMutableTreeNode(labels[1]));
		}
		// Only items whose index lies in 0..Defaults.size() - 1 are placed, highest index first.
		for (int dx = Defaults.size() - 1; dx >= 0; dx--) {
			List work = new ArrayList();
			for (Object x : list) {
				ModuleItem item = (ModuleItem)x;
				if (item.getIndex() == dx) {
					work.add(item);
				} 
			}
			if (work.size() != 0) {
				parent = top;
				if (index < 0) {
					ModuleItem mod = ModuleRegistry.getItem(dx);
					parent = new DefaultMutableTreeNode(mod.toString());
					top.add(parent);
				}
				addNodes(parent, work, dx, new ArrayList());
			}
		}
	}

	// Keeps the list ordered by descending index.
	private void insertSorted(List<ModuleItem> list, ModuleItem item) {
		// Indexes [3, 1] plus an item of index 2 give [3, 2, 1]; an equal index goes after the
		// existing ones.
		for (int i = 0; i < list.size(); i++) {
			int existing = list.get(i).getIndex();
			if (existing < item.getIndex()) {
				list.add(i, item);
				return;
			}
		}
		list.add(item);
	}

	/**
	 * done holds the items on the path from the branch top to parent, so an item may appear in
	 * several branches but never inside its own subtree.
	 */
	private void addNodes(DefaultMutableTreeNode parent, List<ModuleItem> items,
			int index, Collection<ModuleItem> done) {
		for (ModuleItem item : items) {
			if (done.contains(item) ||
					(! context.isAnnotationAllowed(item) && ! allItems.contains(
					item)) || (index >= 0 && item.getIndex() >= 0 && item.
					getIndex() != index) ||
					item.isRequired() ||
					(item.isDeprecated() && ! showDeprecated)) {
				continue;
			}
			done.add(item);
			DefaultMutableTreeNode node = new DefaultMutableTreeNode(
					item);
			parent.add(node);
			if (item.hasChildren()) {
				addNodes(node, item.getChildren(), index, done);
			} 
			// Removing the item after recursion lets sibling branches show it again.
			done.remove(item);
		}
	}

	/**
	 * Adds the collapsed items to the caller's collection.
	 */
	public void collectCollapsed(Collection<ModuleItem> list) {
		list.addAll(collapsed);
	}

	/**
	 * Returns the live set, so changes made by the caller affect the next collapseCollapsed.
	 */
	static Set getCollapsed(GroupedTree tree) {
		return tree.collapsed;
	}

	static void refreshTree(GroupedTree tree) {
		tree.buildTree();
	}

	static void applyCollapse(GroupedTree tree) {
		tree.collapseCollapsed();
	}

	static void refreshIndexed(GroupedTree tree) {
		tree.buildIndexedTree();
	}
}
