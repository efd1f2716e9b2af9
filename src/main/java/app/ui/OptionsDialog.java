/*
 * Shows a modal OK/Cancel dialog holding a tree of checkboxes grouped under category nodes. Each
 * box is preset from a `RuleFilter` query. The constructor builds the tree, snapshots every box
 * state, and blocks until the user answers. Afterwards, `isConfirmed` and `hasChanges` report the
 * outcome. `applyChanges` resets the filter and re-adds one entry per selected box: tags via
 * `includeSource`, toolbar entries via `addMethodName`, bracketed keywords via `addFieldName`,
 * leaf references via `addAnnotationName`, and version names via `addClassPattern`.
 */
package app.ui;

import java.awt.Color;
import java.awt.FlowLayout;
import java.awt.GraphicsConfiguration;
import java.util.Collection;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import javax.swing.JCheckBox;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

public class OptionsDialog {

	private final PermissionNode project;
	private final RuleFilter settings;
	private final boolean confirmed;
	/**
	 * Each group map stays null when its group is not built. Every later pass tests for null to
	 * know which groups exist.
	 */
	private Map<Tag, JCheckBox> typeBoxes;
	private Map<String, JCheckBox> classBoxes;
	private Map<String, JCheckBox> packageBoxes;
	private Map<String, JCheckBox> fieldBoxes;
	private Map<String, JCheckBox> entryBoxes;
	/**
	 * Always built, so no null checks are needed for these two boxes.
	 */
	private JCheckBox firstBox, secondBox;
	private JTree tree;
	/**
	 * Initial state per box, keyed by the box object itself. `hasChanges` compares the current
	 * states against this map.
	 */
	private Map<Object, Boolean> originalStates;

	/**
	 * Eight strings, unpacked once at class load and indexed 0 to 7 by `buildPanel`.
	 */
	private static final String[] labels;
	static {
		String[] decoded = new String[8];
		int count = 0;
		// Two masked blocks; every entry after the first of a block is preceded by its length.
		String packed = "";
		int packedLength = packed.length();
		// The first entry's length is fixed. Each later entry's length is the character stored
		// just before it.
		int chunkLength = 8;
		int salt = 44;
		boolean lastBlock = false;
		int pos = -1;
		while (true) {
			if (packed.isEmpty()) break;
			// `pos` starts at -1, so the first chunk begins at index 0. For later entries it lands
			// one past the length character.
			pos++;
			char[] chars = packed.substring(pos, pos + chunkLength).toCharArray();
			int k = 0;
			do {
				int mask;
				// The mask cycles with period 7 across each entry. XOR-ing every character with
				// `salt ^ mask` undoes the same XOR applied when packing.
				switch (k % 7) {
					case 0:
						mask = 80;
						break;
					case 1:
						mask = 34;
						break;
					case 2:
						mask = 105;
						break;
					case 3:
						mask = 42;
						break;
					case 4:
						mask = 91;
						break;
					case 5:
						mask = 37;
						break;
					default:
						mask = 120;
						break;
				}
				chars[k] = (char) (chars[k] ^ (salt ^ mask));
				k++;
			} while (k < chars.length);
			decoded[count++] = new String(chars).intern();
			pos += chunkLength;
			// More characters in the block means the next one is a length, and the loop reads
			// another entry.
			if (pos < packedLength) {
				chunkLength = packed.charAt(pos);
				continue;
			}
			if (lastBlock) {
				break;
			}
			// The second block has its own first length and salt. Setting `lastBlock` makes its
			// end stop the loop.
			packed = "";
			packedLength = packed.length();
			chunkLength = 5;
			salt = 52;
			pos = -1;
			lastBlock = true;
		}
		labels = decoded;
	}

	public OptionsDialog(String string, PermissionNode permissionNode, RuleFilter ruleFilter, GraphicsConfiguration graphicsConfiguration) {
		this.project = permissionNode;
		this.settings = ruleFilter;
		JPanel panel = this.buildPanel();
		PanelScrollPaneOptionsDialog panelScrollPane = new PanelScrollPaneOptionsDialog(this, panel, panel);
		// `showConfirmDialog` blocks until the dialog closes. Only OK counts as confirmed; Cancel
		// or closing the window gives false.
		int n = JOptionPane.showConfirmDialog(Messages.anchor(graphicsConfiguration), panelScrollPane, string, JOptionPane.OK_CANCEL_OPTION, JOptionPane.PLAIN_MESSAGE);
		this.confirmed = n == JOptionPane.OK_OPTION;
	}

	/**
	 * Builds the groups in a fixed order under one root. The general group is always present; each
	 * later group appears only when its source has entries.
	 */
	private JPanel buildPanel() {
		// a non-null result cuts the loops below short
		Messages[] flag = WindowUtils.check();
		JPanel panel = new JPanel(new FlowLayout(FlowLayout.LEFT));
		panel.setBackground(Color.WHITE);
		DefaultMutableTreeNode root = new DefaultMutableTreeNode(Messages.plain(labels[2]));
		DefaultMutableTreeNode general = new DefaultMutableTreeNode(Messages.label(labels[1], TextStyle.Sentence));
		root.add(general);
		this.firstBox = new JCheckBox(Messages.plain(labels[0]));
		this.firstBox.setBackground(Color.WHITE);
		this.firstBox.setSelected(this.settings.includesFields());
		general.add(new DefaultMutableTreeNode(this.firstBox));
		this.secondBox = new JCheckBox(Messages.plain(labels[7]));
		this.secondBox.setBackground(Color.WHITE);
		this.secondBox.setSelected(this.settings.includesMethods());
		general.add(new DefaultMutableTreeNode(this.secondBox));

		// Tag boxes need both edition support and a non-empty edit history.
		if (Edition.isSupported() && this.project.getModel().getEditHistory().size() > 0) {
			DefaultMutableTreeNode typeNode = new DefaultMutableTreeNode(Messages.label(labels[3], TextStyle.Sentence));
			root.add(typeNode);
			this.typeBoxes = new HashMap<>();
			for (Tag tag : this.project.getModel().getEditHistory().getItems()) {
				JCheckBox jCheckBox = new JCheckBox(tag.toString());
				jCheckBox.setBackground(Color.WHITE);
				if (flag != null) {
					break;
				}
				this.typeBoxes.put(tag, jCheckBox);
				jCheckBox.setSelected(this.settings.containsSource(tag));
				typeNode.add(new DefaultMutableTreeNode(jCheckBox));
			}
		}

		Collection<String> classNames = this.project.getSource().getToolbarEntries();
		if (classNames.size() > 0) {
			DefaultMutableTreeNode classNode = new DefaultMutableTreeNode(Messages.label(labels[4], TextStyle.Sentence));
			root.add(classNode);
			this.classBoxes = new HashMap<>();
			for (String className : classNames) {
				JCheckBox jCheckBox = new JCheckBox(className);
				if (flag != null) {
					break;
				}
				this.classBoxes.put(className, jCheckBox);
				jCheckBox.setBackground(Color.WHITE);
				jCheckBox.setSelected(this.settings.hasMethodName(className));
				classNode.add(new DefaultMutableTreeNode(jCheckBox));
			}
		}

		Collection<String> packageNames = this.project.getSource().getKeywords();
		if (packageNames.size() > 0) {
			// This category node is titled by the source's own label rather than by an entry of
			// `labels`.
			DefaultMutableTreeNode packageNode = new DefaultMutableTreeNode(this.project.getSource().getLabel());
			root.add(packageNode);
			this.packageBoxes = new HashMap<>();
			for (String packageName : packageNames) {
				// The box shows the full keyword, but the map and the filter use only the bracket
				// content. Two keywords with equal bracket content share one map slot, and the
				// later box replaces the earlier one.
				String key = this.innerBrackets(packageName);
				JCheckBox jCheckBox = new JCheckBox(packageName);
				jCheckBox.setBackground(Color.WHITE);
				if (flag != null) {
					break;
				}
				this.packageBoxes.put(key, jCheckBox);
				jCheckBox.setSelected(this.settings.hasFieldName(key));
				packageNode.add(new DefaultMutableTreeNode(jCheckBox));
			}
		}

		if (this.project.getSource().getReferences().size() > 0) {
			DefaultMutableTreeNode fieldNode = new DefaultMutableTreeNode(Messages.label(labels[5], TextStyle.Sentence));
			root.add(fieldNode);
			this.fieldBoxes = new HashMap<>();
			// References form a hierarchy. `addTreeNode` turns leaves into boxes and inner
			// references into branch nodes.
			for (TreeNode2 reference : this.project.getSource().getReferences()) {
				if (flag != null) {
					break;
				}
				this.addTreeNode(fieldNode, reference);
			}
		}

		String entryName = this.project.getSource().getName();
		if (Versions.contains(entryName)) {
			DefaultMutableTreeNode entryNode = new DefaultMutableTreeNode(Messages.label(labels[6], TextStyle.Sentence));
			root.add(entryNode);
			this.entryBoxes = new HashMap<>();
			for (String name : Versions.getNames(entryName)) {
				JCheckBox jCheckBox = new JCheckBox(name);
				jCheckBox.setBackground(Color.WHITE);
				this.entryBoxes.put(name, jCheckBox);
				jCheckBox.setSelected(this.settings.hasClassPattern(name));
				entryNode.add(new DefaultMutableTreeNode(jCheckBox));
				if (flag != null) {
					return panel;
				}
			}
		}
		// Runs after every box exists and holds its preset state, and before the tree can receive
		// clicks. This way the snapshot reflects the filter as it was when the dialog opened.
		this.recordStates();
		this.tree = new JTree(root);
		this.tree.setCellRenderer(new NodeRenderer());
		this.tree.addTreeSelectionListener(new CheckBoxToggleListener(this));
		this.tree.addTreeWillExpandListener(new CollapseGuard());
		// `JTree.collapsePath` also makes the path viewable, which expands every ancestor of each
		// leaf. As a result, all checkbox rows start visible.
		this.collapseLeaves(root);
		panel.add(this.tree);
		return panel;
	}

	/**
	 * A reference without children becomes a box keyed by `getName` and labelled by `toString`, so
	 * a repeated name keeps only the last box in the map. A reference with children becomes a
	 * plain branch node holding the reference itself, and its children are added recursively
	 * beneath it.
	 */
	private void addTreeNode(DefaultMutableTreeNode parentNode, TreeNode2 reference) {
		Messages[] flag = WindowUtils.check();
		if (reference.getChildren().isEmpty()) {
			String fieldName = reference.getName();
			JCheckBox jCheckBox = new JCheckBox(reference.toString());
			jCheckBox.setBackground(Color.WHITE);
			this.fieldBoxes.put(fieldName, jCheckBox);
			jCheckBox.setSelected(this.settings.hasAnnotationName(fieldName));
			parentNode.add(new DefaultMutableTreeNode(jCheckBox));
			if (flag == null) return;
		}
		DefaultMutableTreeNode branchNode = new DefaultMutableTreeNode(reference);
		parentNode.add(branchNode);
		for (TreeNode2 treeNode2Child : reference.getChildren()) {
			this.addTreeNode(branchNode, treeNode2Child);
			if (flag != null) break;
		}
	}

	// text between the first '[' and the following ']', or the whole string if that fails
	private String innerBrackets(String text) {
		try {
			// 91 and 93 are the char codes of '[' and ']'. For "a[b]c", n=1 and the ']' search
			// gives 3, so the result is "b". With no '[', n=-1 and the text before the first ']'
			// is returned ("ab]" gives "ab"). With no ']' at all, substring(0,-1) throws and the
			// whole text is returned.
			int n = text.indexOf(91);
			return text.substring(n + 1, text.indexOf(93, n));
		}
		catch (Exception exception) {
			return text;
		}
	}

	private void collapseLeaves(DefaultMutableTreeNode defaultMutableTreeNode) {
		Messages[] flag = WindowUtils.check();
		// Preorder visits a parent before its children. Only leaves trigger a collapse call.
		Enumeration<?> enumeration = defaultMutableTreeNode.preorderEnumeration();
		while (enumeration.hasMoreElements()) {
			DefaultMutableTreeNode node = (DefaultMutableTreeNode) enumeration.nextElement();
			if (node.isLeaf()) {
				TreePath treePath = new TreePath(node.getPath());
				this.tree.collapsePath(treePath);
			}
			if (flag != null) break;
		}
	}

	public boolean isConfirmed() {
		return this.confirmed;
	}

	/**
	 * Does nothing unless OK was chosen. Otherwise it rebuilds the filter purely from the current
	 * box states. Map iteration order is unspecified, so entries within a group are added in no
	 * fixed order.
	 */
	public void applyChanges() {
		Messages[] flag = WindowUtils.check();
		if (!this.confirmed) {
			return;
		}
		// Nothing is removed one entry at a time. A box the user cleared is dropped only because
		// the filter is reset before any entry is re-added.
		this.settings.reset();
		this.settings.setIncludes(this.firstBox.isSelected(), this.secondBox.isSelected());
		if (this.typeBoxes != null) {
			for (Tag obj : this.typeBoxes.keySet()) {
				boolean selected = this.typeBoxes.get(obj).isSelected();
				if (flag != null) {
					if (!selected) {
						this.settings.compute();
					}
					return;
				}
				if (selected) {
					this.settings.includeSource(obj);
				}
			}
		}
		if (this.classBoxes != null) {
			for (String className : this.classBoxes.keySet()) {
				boolean selected = this.classBoxes.get(className).isSelected();
				if (flag != null) {
					if (!selected) {
						this.settings.compute();
					}
					return;
				}
				if (selected) {
					this.settings.addMethodName(className);
				}
			}
		}
		if (this.packageBoxes != null) {
			for (String packageKey : this.packageBoxes.keySet()) {
				boolean selected = this.packageBoxes.get(packageKey).isSelected();
				if (flag != null) {
					if (!selected) {
						this.settings.compute();
					}
					return;
				}
				if (selected) {
					this.settings.addFieldName(packageKey);
				}
			}
		}
		if (this.fieldBoxes != null) {
			for (String fieldName : this.fieldBoxes.keySet()) {
				boolean selected = this.fieldBoxes.get(fieldName).isSelected();
				if (flag != null) {
					if (!selected) {
						this.settings.compute();
					}
					return;
				}
				if (selected) {
					this.settings.addAnnotationName(fieldName);
				}
			}
		}
		if (this.entryBoxes != null) {
			for (String entryName : this.entryBoxes.keySet()) {
				JCheckBox entryBox = this.entryBoxes.get(entryName);
				if (flag != null) {
					return;
				}
				if (entryBox.isSelected()) {
					this.settings.addClassPattern(entryName);
				}
			}
		}
		// Called once, after every group has been added.
		this.settings.compute();
	}

	/**
	 * Stores each box's current selection, general boxes first and then each existing group. The
	 * labelled blocks let a non-null check result skip straight to the next group.
	 */
	private void recordStates() {
		Messages[] flag = WindowUtils.check();
		this.originalStates = new HashMap<>();
		this.originalStates.put(this.firstBox, this.firstBox.isSelected());
		this.originalStates.put(this.secondBox, this.secondBox.isSelected());
		beforeEntries: {
			beforeFields: {
				beforePackages: {
					if (this.typeBoxes != null) {
						for (JCheckBox typeBox : this.typeBoxes.values()) {
							this.originalStates.put(typeBox, typeBox.isSelected());
							if (flag != null) break beforePackages;
						}
					}
					if (this.classBoxes != null) {
						for (JCheckBox classBox : this.classBoxes.values()) {
							this.originalStates.put(classBox, classBox.isSelected());
							if (flag != null) break beforeFields;
						}
					}
				}
				if (this.packageBoxes != null) {
					for (JCheckBox packageBox : this.packageBoxes.values()) {
						this.originalStates.put(packageBox, packageBox.isSelected());
						if (flag != null) break beforeEntries;
					}
				}
			}
			if (this.fieldBoxes != null) {
				for (JCheckBox fieldBox : this.fieldBoxes.values()) {
					this.originalStates.put(fieldBox, fieldBox.isSelected());
					if (flag != null) return;
				}
			}
		}
		if (this.entryBoxes != null) {
			for (JCheckBox entryBox : this.entryBoxes.values()) {
				this.originalStates.put(entryBox, entryBox.isSelected());
				if (flag != null) break;
			}
		}
	}

	/**
	 * Checks the general boxes, then each existing group in build order, and stops at the first
	 * difference.
	 */
	public boolean hasChanges() {
		if (this.isChanged(this.firstBox)) {
			return true;
		}
		if (this.isChanged(this.secondBox)) {
			return true;
		}
		if (this.typeBoxes != null && this.anyChanged(this.typeBoxes.values())) {
			return true;
		}
		if (this.classBoxes != null && this.anyChanged(this.classBoxes.values())) {
			return true;
		}
		if (this.packageBoxes != null && this.anyChanged(this.packageBoxes.values())) {
			return true;
		}
		if (this.fieldBoxes != null && this.anyChanged(this.fieldBoxes.values())) {
			return true;
		}
		return this.entryBoxes != null && this.anyChanged(this.entryBoxes.values());
	}

	private boolean anyChanged(Collection<JCheckBox> collection) {
		Messages[] flag = WindowUtils.check();
		Iterator<JCheckBox> iterator = collection.iterator();
		while (iterator.hasNext()) {
			JCheckBox jCheckBox = iterator.next();
			boolean bl = this.isChanged(jCheckBox);
			if (flag != null) {
				return bl;
			}
			if (bl) {
				return true;
			}
		}
		return false;
	}

	/**
	 * The stored value is unboxed, so every box passed here must have been recorded by
	 * `recordStates`.
	 */
	private boolean isChanged(JCheckBox jCheckBox) {
		return jCheckBox.isSelected() != this.originalStates.get(jCheckBox);
	}

	/**
	 * Gives `CheckBoxToggleListener` access to the tree. The result is null until `buildPanel` has
	 * created the tree.
	 */
	static JTree getTree(OptionsDialog optionsDialog) {
		return optionsDialog.tree;
	}
}
