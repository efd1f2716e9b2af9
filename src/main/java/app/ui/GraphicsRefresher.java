/*
 * On refresh, creates a ChartFrame for the owner action's entry using the graphics configuration
 * of the frame holding the owner's window, and shows it on that same configuration only when
 * create returns one.
 */
package app.ui;

import java.awt.GraphicsConfiguration;

class GraphicsRefresher implements Refreshable {
	final ManifestAction owner;

	GraphicsRefresher(ManifestAction owner) {
		this.owner = owner;
		
	}

	@Override
	public void refresh() {
		final GraphicsConfiguration config = SplitPane.getFrame(owner.window).getGraphicsConfiguration();
		ChartFrame child = ChartFrame.create(
				SplitPane.getProject(owner.window), 
				ManifestAction.getEntry(owner), 
				config);
		if (null != child) {
			child.show(SplitPane.getSelf(owner.window), config);
		}
	}
}
