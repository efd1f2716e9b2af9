/*
 * Maps each parent Record to the child records added under it, and creates a parent's list on its
 * first addChild. getChildren answers the NONE placeholder and any tagged record with a
 * one-element list holding the record itself, and returns stored lists as they are. When loaded is
 * set, it resolves an unknown parent by name through the command binder and caches a found
 * untagged record as its child.
 */
package app.ui;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class RecordIndex {
	private final AppContext context;
	private boolean loaded;
	private Map<Record, Collection<Record>> childrenByParent = new HashMap<>();

	public RecordIndex(AppContext ctx) {
		super();
		this.context = ctx;
	}

	public void addChild(Record child, Record parent) {
		Collection<Record> children = childrenByParent.get(parent);

		if (children == null) {
			children = new ArrayList<>();
			childrenByParent.put(parent, children);
		}

		children.add(child);
	}

	public Collection<Record> getChildren(Record parent) {
		// This check runs before the map lookup, so such records never reach the binder and are
		// never cached.
		if (parent.isNoneRecord() || parent.hasTags()) {
			return Collections.singletonList(parent);
		}

		Collection<Record> list = childrenByParent.get(parent);

		if (list == null && loaded) {
			Record child = context.getCommandBinder().findRecord(parent.getName());

			if (child == null || child.hasTags()) {
				return Collections.emptyList();
			} else {
				addChild(child, parent);
				return childrenByParent.get(parent);
			}
		} else if (list == null) {
			return Collections.emptyList();
		} else {
			return list;
		}
	}

	public int size() {
		return childrenByParent.size();
	}
}
