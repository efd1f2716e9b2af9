package app.ui;

/** Usage filter of a program over an options tree; an empty tree stands in when none is given. */
public class ExportSettings extends UsageFilter {

    public ExportSettings(GroupNode program, NodeTree options) {
        super(program, options == null ? new NodeTree() : options);
    }
}
