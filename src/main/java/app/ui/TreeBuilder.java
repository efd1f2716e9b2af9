/*
 * Builds a Swing tree for an AppContext. The root holds the page registry, with one child per
 * group, and then item nodes filtered by isNotLocked, recursing through each item's children. For
 * each period from getGroups, a leaf item gets a node for the stored CellState found through the
 * startup monitor, plus nodes for the CellStates collected from every active Category2 channel.
 * Each collected state also gets a chain of formula nodes, nested parent under child.
 */
package app.ui;

import java.util.ArrayList;
import java.util.List;

import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.MutableTreeNode;

public class TreeBuilder {

	public static DefaultMutableTreeNode buildTree(AppContext project) {
		return buildGroupNode(project.getPageRegistry(), project);
	}

	private static DefaultMutableTreeNode buildGroupNode(ItemRegistry registry, AppContext project) {
		DefaultMutableTreeNode root = new DefaultMutableTreeNode(registry);
		for (NamedEntry group : registry.getGroups()) {
			root.add(buildSectionNode(group, project));
		}
		return root;
	}

	private static MutableTreeNode buildSectionNode(NamedEntry section, AppContext project) {
		DefaultMutableTreeNode node = new DefaultMutableTreeNode(section);
		for (Item2 model : section.getItems()) {
			if (model.isNotLocked()) {
				node.add(buildModelNode(model, project));
			}
		}
		return node;
	}

	private static MutableTreeNode buildModelNode(Item2 item, AppContext project) {
		EntryTable entry = project.getStartupMonitor();
		DefaultMutableTreeNode modelNode = new DefaultMutableTreeNode(item);

		// An item with children returns right after recursing, so only leaf items get period and
		// cell nodes.
		if (item.hasChildren()) {
			for (Item2 child : item.getChildren()) {
				if (child.isNotLocked()) {
					modelNode.add(buildModelNode(child, project));
				}
			}
			return modelNode;
		}

		List<Asset> periods = project.getGroups();

		for (Asset period : periods) {
			// find may return null. In that case addItemNodes skips the stored node but still adds
			// the collected children.
			CellState stored = entry.find(item, period);
			List<CellState> children = new ArrayList<>();

			for (Category2 ch : Category2.values()) {
				collectValues(ch, children, item, period);
			}

			addItemNodes(modelNode, stored, children);
		}
		return modelNode;
	}

	private static void collectValues(Category2 channel, List<CellState> children, Item2 item, Asset period) {
		AppContext project = item.project;
		if (!project.isChannelActive(channel)) return;
			// In edition two, values are drawn from the secondary panel instead of the view tools,
			// so only one of the two sources is used for a channel.
			if (Edition.isEditionTwo()) {
				children.addAll(project.getSecondaryPanel().collect(channel, item, period));
				return;
			}
		children.addAll(project.getViewTools().collect(channel, item, period));
	}

	private static void addItemNodes(DefaultMutableTreeNode rootNode, CellState item, List<CellState> children) {
		if (item!= null) {
			// The stored state is added without a formula chain; only the collected children go
			// through addItemNode.
			rootNode.add(new DefaultMutableTreeNode(new TreeItem(item)));
		}
		if (children == null || children.isEmpty()) return;
		for (CellState child : children) {
			addItemNode(rootNode, child);
		}
	}

	private static void addItemNode(DefaultMutableTreeNode rootNode, CellState item) {
		DefaultMutableTreeNode node = new DefaultMutableTreeNode(new TreeItem(item));
		rootNode.add(node);
		addFormulaNode(node, item.getFormula());
	}

	private static void addFormulaNode(DefaultMutableTreeNode rootNode, PathNode formula) {
		// Recursion stops at a null formula or at one without step info, so the bottom of a
		// PathNode chain is never added as its own node.
		if (formula == null) return;
		if (formula.getStepInfo() == null) return;
		DefaultMutableTreeNode node = new DefaultMutableTreeNode(new TreeItem(formula));
		rootNode.add(node);
		addFormulaNode(node, formula.getParent());
	}

}
