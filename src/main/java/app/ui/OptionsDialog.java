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
	private Map<Tag, JCheckBox> typeBoxes;
	private Map<String, JCheckBox> classBoxes;
	private Map<String, JCheckBox> packageBoxes;
	private Map<String, JCheckBox> fieldBoxes;
	private Map<String, JCheckBox> entryBoxes;
	private JCheckBox firstBox, secondBox;
	private JTree tree;
	private Map<Object, Boolean> originalStates;

	private static final String[] labels;
	static {
		String[] decoded = new String[8];
		int count = 0;
		// Two masked blocks; every entry after the first of a block is preceded by its length.
		String packed = "";
		int packedLength = packed.length();
		int chunkLength = 8;
		int salt = 44;
		boolean lastBlock = false;
		int pos = -1;
		while (true) {
			if (packed.isEmpty()) break;
			pos++;
			char[] chars = packed.substring(pos, pos + chunkLength).toCharArray();
			int k = 0;
			do {
				int mask;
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
			if (pos < packedLength) {
				chunkLength = packed.charAt(pos);
				continue;
			}
			if (lastBlock) {
				break;
			}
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
		JPanel jPanel2 = this.buildPanel();
		PanelScrollPaneOptionsDialog panelScrollPane = new PanelScrollPaneOptionsDialog(this, jPanel2, jPanel2);
		int n = JOptionPane.showConfirmDialog(Messages.anchor(graphicsConfiguration), panelScrollPane, string, 2, -1);
		this.confirmed = n == 0;
	}

	private JPanel buildPanel() {
		// a non-null result cuts the loops below short
		Messages[] flag = WindowUtils.check();
		JPanel panel = new JPanel(new FlowLayout(0));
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
			DefaultMutableTreeNode packageNode = new DefaultMutableTreeNode(this.project.getSource().getLabel());
			root.add(packageNode);
			this.packageBoxes = new HashMap<>();
			for (String packageName : packageNames) {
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
			for (TreeNode2 treeNode2 : this.project.getSource().getReferences()) {
				if (flag != null) {
					break;
				}
				this.addTreeNode(fieldNode, treeNode2);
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
		this.recordStates();
		this.tree = new JTree(root);
		this.tree.setCellRenderer(new NodeRenderer());
		this.tree.addTreeSelectionListener(new CheckBoxToggleListener(this));
		this.tree.addTreeWillExpandListener(new CollapseGuard());
		this.collapseLeaves(root);
		panel.add(this.tree);
		return panel;
	}

	private void addTreeNode(DefaultMutableTreeNode defaultMutableTreeNode, TreeNode2 treeNode2) {
		Messages[] flag = WindowUtils.check();
		if (treeNode2.getChildren().isEmpty()) {
			String string2 = treeNode2.getName();
			JCheckBox jCheckBox = new JCheckBox(treeNode2.toString());
			jCheckBox.setBackground(Color.WHITE);
			this.fieldBoxes.put(string2, jCheckBox);
			jCheckBox.setSelected(this.settings.hasAnnotationName(string2));
			defaultMutableTreeNode.add(new DefaultMutableTreeNode(jCheckBox));
			if (flag == null) return;
		}
		DefaultMutableTreeNode defaultMutableTreeNode2 = new DefaultMutableTreeNode(treeNode2);
		defaultMutableTreeNode.add(defaultMutableTreeNode2);
		for (TreeNode2 treeNode2Child : treeNode2.getChildren()) {
			this.addTreeNode(defaultMutableTreeNode2, treeNode2Child);
			if (flag != null) break;
		}
	}

	// text between the first '[' and the following ']', or the whole string if that fails
	private String innerBrackets(String string2) {
		try {
			int n = string2.indexOf(91);
			return string2.substring(n + 1, string2.indexOf(93, n));
		}
		catch (Exception exception) {
			return string2;
		}
	}

	private void collapseLeaves(DefaultMutableTreeNode defaultMutableTreeNode) {
		Messages[] flag = WindowUtils.check();
		Enumeration<?> enumeration = defaultMutableTreeNode.preorderEnumeration();
		while (enumeration.hasMoreElements()) {
			DefaultMutableTreeNode defaultMutableTreeNode2 = (DefaultMutableTreeNode) enumeration.nextElement();
			if (defaultMutableTreeNode2.isLeaf()) {
				TreePath treePath = new TreePath(defaultMutableTreeNode2.getPath());
				this.tree.collapsePath(treePath);
			}
			if (flag != null) break;
		}
	}

	public boolean isConfirmed() {
		return this.confirmed;
	}

	public void applyChanges() {
		Messages[] flag = WindowUtils.check();
		if (!this.confirmed) {
			return;
		}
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
			for (String string2 : this.classBoxes.keySet()) {
				boolean selected = this.classBoxes.get(string2).isSelected();
				if (flag != null) {
					if (!selected) {
						this.settings.compute();
					}
					return;
				}
				if (selected) {
					this.settings.addMethodName(string2);
				}
			}
		}
		if (this.packageBoxes != null) {
			for (String string3 : this.packageBoxes.keySet()) {
				boolean selected = this.packageBoxes.get(string3).isSelected();
				if (flag != null) {
					if (!selected) {
						this.settings.compute();
					}
					return;
				}
				if (selected) {
					this.settings.addFieldName(string3);
				}
			}
		}
		if (this.fieldBoxes != null) {
			for (String string4 : this.fieldBoxes.keySet()) {
				boolean selected = this.fieldBoxes.get(string4).isSelected();
				if (flag != null) {
					if (!selected) {
						this.settings.compute();
					}
					return;
				}
				if (selected) {
					this.settings.addAnnotationName(string4);
				}
			}
		}
		if (this.entryBoxes != null) {
			for (String string5 : this.entryBoxes.keySet()) {
				JCheckBox jCheckBox5 = this.entryBoxes.get(string5);
				if (flag != null) {
					return;
				}
				if (jCheckBox5.isSelected()) {
					this.settings.addClassPattern(string5);
				}
			}
		}
		this.settings.compute();
	}

	private void recordStates() {
		Messages[] flag = WindowUtils.check();
		this.originalStates = new HashMap<>();
		this.originalStates.put(this.firstBox, this.firstBox.isSelected());
		this.originalStates.put(this.secondBox, this.secondBox.isSelected());
		beforeEntries: {
			beforeFields: {
				beforePackages: {
					if (this.typeBoxes != null) {
						for (JCheckBox jCheckBox : this.typeBoxes.values()) {
							this.originalStates.put(jCheckBox, jCheckBox.isSelected());
							if (flag != null) break beforePackages;
						}
					}
					if (this.classBoxes != null) {
						for (JCheckBox jCheckBox2 : this.classBoxes.values()) {
							this.originalStates.put(jCheckBox2, jCheckBox2.isSelected());
							if (flag != null) break beforeFields;
						}
					}
				}
				if (this.packageBoxes != null) {
					for (JCheckBox jCheckBox3 : this.packageBoxes.values()) {
						this.originalStates.put(jCheckBox3, jCheckBox3.isSelected());
						if (flag != null) break beforeEntries;
					}
				}
			}
			if (this.fieldBoxes != null) {
				for (JCheckBox jCheckBox4 : this.fieldBoxes.values()) {
					this.originalStates.put(jCheckBox4, jCheckBox4.isSelected());
					if (flag != null) return;
				}
			}
		}
		if (this.entryBoxes != null) {
			for (JCheckBox jCheckBox5 : this.entryBoxes.values()) {
				this.originalStates.put(jCheckBox5, jCheckBox5.isSelected());
				if (flag != null) break;
			}
		}
	}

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

	private boolean isChanged(JCheckBox jCheckBox) {
		return jCheckBox.isSelected() != this.originalStates.get(jCheckBox);
	}

	static JTree getTree(OptionsDialog optionsDialog) {
		return optionsDialog.tree;
	}
}
