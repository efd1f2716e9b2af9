/*
 * On any mouse press, opens a SelectionDialog2 seeded with the name field text, the current tags
 * and the read-only flag. If the dialog is editable and the user confirmed, the chosen selection
 * replaces the tags. The tags field is then rebuilt from the tag list in every case.
 */
package app.ui;

import java.awt.GraphicsConfiguration;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

class SearchFilterListener extends MouseAdapter {

    final AppContext           settings;
    final GraphicsConfiguration graphicsConfig;

    final NodeEditDialog owner;

    SearchFilterListener( final NodeEditDialog owner,
                               final AppContext settings,
                               final GraphicsConfiguration gc
    ) {
        super();
        this.owner = owner;
        this.settings = settings;
        this.graphicsConfig = gc;
    }

    @Override
    public void mousePressed( final MouseEvent event ) {
        final SelectionDialog2 dlg = new SelectionDialog2(
                NodeEditDialog.getNameField( this.owner ).getText(),
                this.settings,
                NodeEditDialog.getTags( this.owner ),
                NodeEditDialog.isReadOnly( this.owner ),
                this.graphicsConfig );

        // In read-only mode the dialog is shown but its selection is not applied.
        if ( !NodeEditDialog.isReadOnly( this.owner ) )
            if ( dlg.isConfirmed() ) {
                // clear then addAll changes the list returned by getTags in place rather than
                // swapping in a new one.
                NodeEditDialog.getTags( this.owner ).clear();
                NodeEditDialog.getTags( this.owner ).addAll( dlg.getSelected() );
            }

        // Rejoins the names even when nothing changed, keeping the field in step with the list.
        NodeEditDialog.getTagsField( this.owner ).setText( ItemSet.joinNames( this.settings, NodeEditDialog.getTags( this.owner ) ) );
    }

}
