package app.ui;

class ActionHolder {
	
	private final Plan plan;

	ActionHolder(Plan plan) {
		this.plan = plan;
	}

	@Override
	public String toString() {
		return plan.getName();
	}

	static Plan getPlan(ActionHolder holder) {
		return holder.plan;
	}
}
