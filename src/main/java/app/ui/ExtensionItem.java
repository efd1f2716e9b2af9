package app.ui;

/** One extension shown in the main window: its label and the report tool it runs. */
class ExtensionItem {
    final String label;
    private final Report tool;

    ExtensionItem(String label, Report tool) {
        this.label = label;
        this.tool = tool;
    }

    Report getTool() {
        return tool;
    }

    @Override
    public String toString() {
        return label == null ? "" : label;
    }
}
