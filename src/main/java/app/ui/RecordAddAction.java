package app.ui;

import java.awt.event.ActionEvent;

/** Creates the tables of one record type in a database chosen in the connection dialog. */
class RecordAddAction extends WindowAction {
    private final RecordType type;

    RecordAddAction(SplitPane owner, RecordType type) {
        super(owner, "record.add");
        this.type = type;
    }

    @Override
    void handleAction(ActionEvent event) {
        SchemaExporter2.executeSchema(type, getFrame().getGraphicsConfiguration());
    }
}
