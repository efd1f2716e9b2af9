/*
 * Gathers a verdict for each leaf under a report, a node tree or a single tree node, then pushes
 * those verdicts back into an editor. Each constructor walks its source recursively. Leaf catalog
 * items get their verdict from the model's counter store through getRank. Leaf nodes get theirs
 * from the profile owner's model store through getGrant. Branches are only descended into. The map
 * is filled during construction alone, and applyResults later replays it onto an editor panel.
 */
package app.ui;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class ResultMap {
	/**
	 * Keyed by the leaf item or node whose verdict was looked up; a key reached twice keeps the
	 * verdict stored last.
	 */
	private final Map<TreeNode3, Verdict> resultMap;

	/**
	 * Starts from the report's items and records leaf verdicts beneath each one through recordTag.
	 */
	public ResultMap(EditorBase view, Record criterion, Report tool) {
		int[] slots = BasePanel3.getSharedSlots();
		this.resultMap = new HashMap();
		ScopedStateStore counter = view.getModel().getCounter();
		GroupNode profile = view.getKey();
		Iterator iterator = tool.getItems().iterator();

		while (true) {
			while (iterator.hasNext()) {
				CatalogItem tagNode = (CatalogItem) iterator.next();
				recordTag(counter, profile, criterion, tagNode);
				if (slots != null) {
					break;
				}
			}
			break;
		}
	}

	/**
	 * Starts from the root nodes that the node tree lists for the view's model and records their
	 * leaf verdicts.
	 */
	ResultMap(EditorBase view, Record criterion, NodeTree nodeTree) {
		int[] slots = BasePanel3.getSharedSlots();
		this.resultMap = new HashMap();
		ScopedStateStore counter = view.getModel().getCounter();
		GroupNode profile = view.getKey();
		Iterator iterator = nodeTree.getNodesFor(view.getModel()).iterator();

		while (true) {
			while (iterator.hasNext()) {
				Node2 node = (Node2) iterator.next();

				recordNode(counter, profile, criterion, node);
				if (slots != null) {
					break;
				}
			}
			break;
		}
	}

	/**
	 * Records verdicts only under the given tree node's header and body, skipping whichever of the
	 * two is null.
	 */
	public ResultMap(EditorBase view, Record criterion, TreeNode3 treeNode) {
		this.resultMap = new HashMap();
		ScopedStateStore counter = view.getModel().getCounter();
		GroupNode profile = view.getKey();
		view.getModel();
		Node2 header = treeNode.getHeader();
		if (header != null) {
			recordNode(counter, profile, criterion, header);
		}

		if (treeNode.getBody() != null) {
			recordTag(counter, profile, criterion, treeNode.getBody());
		}

	}

	/**
	 * A tag with no collected children counts as a leaf and gets its own verdict from the counter
	 * store. Otherwise, control and question children recurse into their bodies, and reference
	 * children switch to node recording from their headers. Children of other kinds get no entry.
	 */
	private void recordTag(ScopedStateStore counter, GroupNode profile, Record criterion, CatalogItem tagNode) {
		int[] slots = BasePanel3.getSharedSlots();
		List childNodes = tagNode.collectChildren(true, true, false, true);
		if (childNodes == null || childNodes.isEmpty()) {

			Verdict verdict = counter.getRank(profile, criterion, tagNode);
			resultMap.put(tagNode, verdict);
			if (slots == null) {
				return;
			}
		}

		for (Iterator iterator = childNodes.iterator(); iterator.hasNext(); ) {
			CatalogItem tag = (CatalogItem) iterator.next();

			TagKind kind = tag.getKind();
			if (kind == TagKind.Control || kind == TagKind.Question) {
				recordTag(counter, profile, criterion, tag.getBody());
				if (slots == null) {
					continue;
				}
			}

			if (kind == TagKind.Reference) {
				recordNode(counter, profile, criterion, tag.getHeader());
			}
			if (slots != null) {
				break;
			}
		}
	}

	/**
	 * Leaf nodes take their verdict from the grant in the profile owner's model store, not from
	 * the counter. Branch nodes get no entry of their own and are only descended into.
	 */
	private void recordNode(ScopedStateStore counter, GroupNode profile, Record criterion, Node2 node) {
		int[] slots = BasePanel3.getSharedSlots();
		List children = node.getChildren();
		if (children == null || children.isEmpty()) {

			Verdict verdict = profile.getOwner().getModelStore().getGrant(profile, criterion, node);
			this.resultMap.put(node, verdict);
			if (slots == null) {
				return;
			}
		}

		Iterator iterator = children.iterator();

		while (iterator.hasNext()) {
			Node2 child = (Node2) iterator.next();
			recordNode(counter, profile, criterion, child);

			if (slots != null) {
				break;
			}
		}
	}

	/**
	 * Each entry's body is rendered only when its registry is the report currently shown by the
	 * panel's children. Each header gets the verdict through the panel's selection state, with the
	 * final flag false.
	 */
	public void applyResults(EditorBase panel, Record criterion) {
		int[] slots = BasePanel3.getSharedSlots();
		PermissionNode children = panel.getChildren();
		Report currentTool = children == null ? null : children.getSource();
		RuleEvaluator context = panel.getSelectionState();
		Iterator iterator = this.resultMap.keySet().iterator();
		while (true) {
			while (iterator.hasNext()) {
				TreeNode3 key = (TreeNode3) iterator.next();

				Verdict verdict = this.resultMap.get(key);

				TreeNode4 body = key.getBody();
				if (body != null && body.getRegistry() == currentTool) {
					body.render(children.getKey(), criterion, verdict, children);
				}

				panel.getModel();
				Node2 header = key.getHeader();

				// Headers are left untouched when the panel has no selection state.
				if (header != null && context != null) {
					context.assignVerdict(header, criterion, verdict, false);
				}
				if (slots != null) {
					break;
				}
			}
			break;
		}
	}
}
