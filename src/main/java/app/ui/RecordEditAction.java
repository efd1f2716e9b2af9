package app.ui;

import java.awt.event.ActionEvent;

/** Writes the statements creating the tables of one record type to a chosen file. */
class RecordEditAction extends WindowAction {
    private final RecordType type;

    RecordEditAction(SplitPane owner, RecordType type) {
        super(owner, "record.edit");
        this.type = type;
    }

    @Override
    void handleAction(ActionEvent event) {
        SchemaExporter2.exportSchema(type, getFrame().getGraphicsConfiguration());
    }
}
