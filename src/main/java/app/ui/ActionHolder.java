/*
 * Wraps either a NodeSelection or a Chapter so that its toString gives the plan's name or the
 * chapter's label.
 */
package app.ui;

class ActionHolder {
	
	private final NodeSelection plan;
	private final Chapter chapter;

	ActionHolder(NodeSelection plan) {
		this.plan = plan;
		this.chapter = null;
	}

	ActionHolder(Chapter chapter) {
		this.plan = null;
		this.chapter = chapter;
	}

	@Override
	public String toString() {
		// A non-null plan wins; otherwise the chapter's label is used.
		return plan != null ? plan.getName() : chapter.getLabel();
	}

	static NodeSelection getPlan(ActionHolder holder) {
		return holder.plan;
	}

	static Chapter getValue(ActionHolder holder) {
		return holder.chapter;
	}
}
