package app.ui;

class ActionHolder {
	
	private final NodeSelection plan;

	ActionHolder(NodeSelection plan) {
		this.plan = plan;
	}

	@Override
	public String toString() {
		return plan.getName();
	}

	static NodeSelection getPlan(ActionHolder holder) {
		return holder.plan;
	}
}
