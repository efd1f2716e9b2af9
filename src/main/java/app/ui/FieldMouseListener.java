package app.ui;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JTextField;

/** Double click on the URL field of a {@link ConnectionDialog}: completes a URL prefix with the host, port and database fields. */
class FieldMouseListener extends MouseAdapter {
    final ConnectionDialog owner;

    private FieldMouseListener(ConnectionDialog owner) {
        this.owner = owner;
    }

    // the marker argument is unused; callers pass null
    FieldMouseListener(ConnectionDialog owner, ConstructorMarker marker) {
        this(owner);
    }

    @Override
    public void mouseClicked(MouseEvent e) {
        if (e.getClickCount() != 2) {
            return;
        }
        JTextField urlField = ConnectionDialog.getUrlField(owner);
        if (!urlField.isEditable()) {
            return;
        }
        ConnectionBuilder builder = new ConnectionBuilder();
        builder.setUrl(urlField.getText().trim());
        builder.setHost(ConnectionDialog.getHostField(owner).getText().trim());
        builder.setPort(ConnectionDialog.getPortField(owner).getText().trim());
        builder.setDatabase(ConnectionDialog.getDatabaseField(owner).getText().trim());
        urlField.setText(builder.getConnectionUrl());
    }
}
