/*
 * Abstract base for walkers over Swing tree nodes; subclasses supply visit and reset. It provides
 * a preorder step that can skip a node's subtree. It also provides checks that a node's match
 * level under the context key is exactly 1 for each of the model's records, for one record, or for
 * two records.
 */
package app.ui;

import java.util.Iterator;

import javax.swing.tree.DefaultMutableTreeNode;

public abstract class TreeWalker {
	abstract void visit(BasePanel3 nodeTree);
	abstract void reset();
	
	// Without skipping, the next node in preorder; otherwise the next sibling of the node
	// or of its nearest ancestor that has one.
	DefaultMutableTreeNode nextNode(DefaultMutableTreeNode current, boolean skipChildren) {
		int[] slots = BasePanel3.getSharedSlots();
		if (!skipChildren) {
			return current.getNextNode();
		}
		DefaultMutableTreeNode item = current.getNextSibling();
		// Climbing past the root yields null, which ends the walk.
		while (item == null) {
			current = (DefaultMutableTreeNode) current.getParent();

			if (slots != null) {
				return current;
			}

			if (current == null) {
				return null;
			} else {
				item = current.getNextSibling();
				if (slots != null) {
					break;
				}
			}
		}

		return item;
	}

	/**
	 * Returns false at the first record whose match level is not 1; with no records, the result is
	 * true.
	 */
	boolean matchesAll(RuleEvaluator context, Node2 node) {
		AppContext appContext = context.getModel();
		int[] slots = BasePanel3.getSharedSlots();
		Iterator iterator = appContext.getCommandBinder().getRecords().iterator();
		while (iterator.hasNext()) {
			int result = context.getKey().matchLevel(node, (Record) iterator.next());
			if (slots != null) {
				return (result & 1) != 0;
			}

			if (result != 1) {
				return false;
			}

			if (slots != null) {
				break;
			}
		}
		return true;
	}

	/**
	 * Only a level of exactly 1 counts as a match; any other value, larger ones included, does
	 * not.
	 */
	boolean matches(RuleEvaluator context, Node2 node, Record target) {
		int result = context.getKey().matchLevel(node, target);
		return result == 1;
	}

	/**
	 * The secondary record is checked only after the primary already matches.
	 */
	boolean matchesBoth(RuleEvaluator context, Node2 node, Record primary, Record secondary) {
		int result = context.getKey().matchLevel(node, primary);
		if (result != 1) {
			return false;
		}
		result = context.getKey().matchLevel(node, secondary);
		if (result != 1) {
			return false;
		}
		return true;
	}
}
