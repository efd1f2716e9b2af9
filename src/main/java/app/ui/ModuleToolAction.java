package app.ui;

import java.awt.event.ActionEvent;

/** Writes the registries to a database chosen in the connection dialog; the full export also writes the pending entries. */
class ModuleToolAction extends WindowAction {
    private final boolean primary;

    ModuleToolAction(SplitPane owner, boolean primary) {
        super(owner, "module.tool");
        this.primary = primary;
    }

    @Override
    void handleAction(ActionEvent event) {
        ReportExporter3.runExport(primary, getFrame().getGraphicsConfiguration());
    }
}
