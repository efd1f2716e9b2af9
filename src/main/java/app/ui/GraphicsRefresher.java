package app.ui;

import java.awt.GraphicsConfiguration;

class GraphicsRefresher implements Refreshable {
	final WindowHolder owner;

	GraphicsRefresher(WindowHolder owner) {
		this.owner = owner;
		
	}

	@Override
	public void refresh() {
		final GraphicsConfiguration config = MainWindow.getFrame(owner.window).getGraphicsConfiguration();
		ChartFrame child = ChartFrame.create(
				MainWindow.getProject(owner.window), 
				WindowHolder.getSettings(owner), 
				config);
		if (null != child) {
			child.show(MainWindow.getSelf(owner.window), config);
		}
	}
}
