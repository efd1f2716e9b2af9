/*
 * Opens a frame for one catalog item, showing a tabbed panel built from a map that holds only the
 * given permission model under its key, and reports the outcome through an optional callback. The
 * static helpers give other package code access to the private accept, cancel, finished state,
 * title and frame.
 */
package app.ui;

import java.awt.GraphicsConfiguration;
import java.util.HashMap;
import java.util.Map;

import javax.swing.JFrame;

public class ReportWindow {

	ReportWindow(AppContext context, PermissionNode model, CatalogItem node, Callback onTaskCompleted) {
		this.context = context;
		this.model = model;
		panels = new HashMap<>();
		panels.put(model.getKey(), model);
		this.item = node;
		listener = onTaskCompleted;
		title = node.toString();
	}

	public void show(GraphicsConfiguration detail) {
		frame = Messages.createFrame(item.toString(), detail);
		// The frame takes no action on the close button itself, so any reaction comes from the
		// window listener added next.
		frame.setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);

		ConfirmExitWindowListener listener = new ConfirmExitWindowListener(this, null);
		frame.addWindowListener(listener);

		TabbedPanel view = new TabbedPanel(context, panels, item);
		frame.getContentPane().add(view);
		frame.pack();

		WindowManager.show(context, frame);
	}

	private boolean isFinished() {
		return finished;
	}

	private void accept() {
		// Result code 0 signals acceptance and 1 cancellation; with a null callback the window is
		// still dismissed.
		if (listener != null)
			listener.onResult(0);

		WindowManager.dismiss(context);
	}

	private void cancel() {
		if (listener != null)
			listener.onResult(1);

		WindowManager.dismiss(context);
	}

	private final AppContext context;
	private final PermissionNode model;
	private Map<GroupNode, PermissionNode> panels;

	private final CatalogItem item;
	private final Callback listener;
	private final String title;
	private boolean finished;
	private JFrame frame;

	static boolean isFinishedOf(ReportWindow context) {
		return context.isFinished();
	}

	static void cancelFrom(ReportWindow context) {
		context.cancel();
	}

	static String getTitle(ReportWindow context) {
		return context.title;
	}

	/**
	 * Returns null until show has created the frame.
	 */
	static JFrame getFrame(ReportWindow context) {
		return context.frame;
	}

	static void acceptFrom(ReportWindow context) {
		context.accept();
	}

}
