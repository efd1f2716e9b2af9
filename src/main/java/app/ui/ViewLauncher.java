/*
 * Opens one of two views for a list of Node4 items from a static launch call. When no Report is
 * given it builds a NodeSelectorPanel; otherwise, or when WindowUtils.getMessages() returns
 * non-null, it builds a TreeOwnerB. The created objects are not kept, so any effect lies in their
 * constructors.
 */
package app.ui;

import java.awt.GraphicsConfiguration;
import java.util.List;

public class ViewLauncher {
    private final List<Node4> items;
    private final Report viewModel;
    private final Callback options;
    private final AppContext context;
    private final String title;

    /**
     * Private; instances are made only through launch and used once.
     */
    private ViewLauncher(AppContext context, List<Node4> items, Report viewModel, Callback options, String title) {
        this.context = context;
        this.items = items;
        this.viewModel = viewModel;
        this.options = options;
        this.title = title;
    }

    public static void launch(AppContext context, List<Node4> items, Report viewModel, Callback options, String title, GraphicsConfiguration configuration) {
        ViewLauncher launcher = new ViewLauncher(context, items, viewModel, options, title);
        launcher.create(configuration);
    }

    private void create(GraphicsConfiguration configuration) {
        Messages[] messages = WindowUtils.getMessages();
        // A null viewModel selects the node selector; it returns here when getMessages() is null,
        // so only one view is built.
        if(this.viewModel == null) {
            new NodeSelectorPanel(this.context, this.items, this.options, this.title, configuration);
            if(messages == null) {
                return;
            }
        }

        // Reached when viewModel is non-null, or after the selector when getMessages() returned
        // non-null, in which case TreeOwnerB gets a null viewModel.
        new TreeOwnerB(this.context, this.viewModel, this.items, this.options, this.title, configuration);
    }
}
