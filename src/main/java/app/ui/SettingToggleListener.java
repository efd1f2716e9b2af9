/*
 * On any mouse press, opens a CopyConfirmDialog on the current position. Whatever getCopy returns
 * becomes the new position, and the position field shows its toString.
 */
package app.ui;

import java.awt.Window;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

class SettingToggleListener extends MouseAdapter {

    final GroupNode        settings;
    final Window           window;
    final NodeEditDialog owner;

    SettingToggleListener( final NodeEditDialog owner,
                               final GroupNode settings,
                               final Window window
    ) {
        super();
        this.owner = owner;
        this.settings = settings;
        this.window = window;
    }


    @Override
    public void mousePressed( final MouseEvent event ) {
        // The dialog's enabled flag is the inverse of the settings node's isEditable result.
        final boolean enabled = !this.settings.isEditable();

        final CopyConfirmDialog dlg = new CopyConfirmDialog(
                NodeEditDialog.getPosition( this.owner ),
                enabled,
                this.window.getGraphicsConfiguration() );

        // The position is replaced without checking how the dialog was closed.
        NodeEditDialog.setPosition( this.owner, dlg.getCopy() );
        NodeEditDialog.getPositionField( this.owner ).setText( NodeEditDialog.getPosition( this.owner ).toString() );
    }

}
