/*
 * Handles presses on a TableOwner's table. In model column 0, a left press is forwarded and given
 * to the TreeTableRenderer, and the table is redrawn only if that reports a change. On other
 * columns, a right press or double left press opens a ChoiceDialog2 for the style of the leaf item
 * in that cell. The dialog reports its answer through a callback. Only OK stores the choice on the
 * item, refreshes the owner and reselects the cell.
 */
package app.ui;

import java.awt.Point;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JOptionPane;

class ListCellMouseHandler extends MouseAdapter {

    final TableOwner owner;

    private int column;
    private int modelColumn;
    private int row;

    private ListCellMouseHandler( final TableOwner owner ) {
        super();
        this.owner = owner;
    }

    @Override
    public void mousePressed( final MouseEvent event ) {
        final Point point = event.getPoint();
        this.row = TableOwner.getTable( this.owner ).rowAtPoint( point );
        if ( this.row < 0 ) {
            return;
        }

        this.column = TableOwner.getTable( this.owner ).columnAtPoint( point );
        // Model index is used for the column lookup so dragged columns still map to the right
        // data.
        this.modelColumn = TableOwner.getTable( this.owner ).convertColumnIndexToModel( this.column );

        if ( event.getButton() == MouseEvent.BUTTON1 ) {
            handleLeftClick( event );
        }
        if ( event.getButton() == MouseEvent.BUTTON3 ) {
            handleRightClick();
        }
    }

    private void handleLeftClick( final MouseEvent event ) {
        final boolean noScreen = TreeEntry.isHeadless();
        if ( this.modelColumn == 0 ) {
            // The owner is told about the press before the renderer handles it.
            TableOwner.forward( this.owner );
            // The owner's renderer must be a TreeTableRenderer for this cast to succeed.
            if ( !((TreeTableRenderer) TableOwner.getRenderer( this.owner )).handleClick( event, TableOwner.getTable( this.owner ), this.row ) )
                return;

            TableOwner.getModel( this.owner ).fireTableDataChanged();

            if ( !noScreen )
                return;
        }
        if ( event.getClickCount() > 1 ) {
            handleRightClick();
        }
    }

    private void handleRightClick() {
        if ( this.modelColumn < 1 ) {
            return;
        }

        TableOwner.getTable( this.owner ).changeSelection( this.row, this.column, false, false );

        final Item2 item =  TableOwner.getModel( this.owner ).getRowObject( this.row );

        // Parent rows and rows without an item have no style to edit.
        if ( item == null || item.hasChildren() ) {
            return;
        }

        final Column c = TableOwner.getModel( this.owner ).getColumn( this.modelColumn );
        if ( c == null ) {
            return;
        }

        final Extension s = item.getStyle( c );

        final ChoiceDialog2 dlg = new ChoiceDialog2( TableOwner.getWindow( this.owner ),
                                                      item,
                                                      c,
                                                      s );
        // The callback reads row and column from the fields when it runs, and reselects only after
        // refresh so the selection applies to the refreshed table.
        dlg.show( answer -> {
            if ( answer == JOptionPane.OK_OPTION ) {
                item.setStyle( c, dlg.getChoice() );
                this.owner.refresh();
                TableOwner.getTable( this.owner ).changeSelection( this.row, this.column, false, false );
            }
        } );
    }

}
