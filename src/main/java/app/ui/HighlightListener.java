/*
 * Callback that recolors the owning RunTaskAction's button after a dialog result, ignoring the
 * choice: gray when PropertyDialog.allEmpty holds for the listener registry map under the action's
 * name, the highlight color otherwise.
 */
package app.ui;

class HighlightListener implements Callback {
	final RunTaskAction owner;
	private HighlightListener(RunTaskAction owner) {
		this.owner = owner;
	}
	@Override
	public void onResult(int choice) {
		if (PropertyDialog.allEmpty(SettingsDialog2.getContext(this.owner.dialog).getListenerRegistry().getMap(RunTaskAction.getName(this.owner)))) {
			RunTaskAction.getButton(this.owner).setBackground(PropertyDialog.GRAY_BACKGROUND);
		} else {
			RunTaskAction.getButton(this.owner).setBackground(PropertyDialog.HIGHLIGHT_COLOR);
		}
	}
	// the marker argument is unused; callers pass null
	HighlightListener(RunTaskAction owner, ConstructorMarker marker) {
		this(owner);
	}
}
