package app.ui;

import java.awt.Point;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JOptionPane;

class ListCellMouseHandler extends MouseAdapter {

    final ListView owner;

    private int column;
    private int modelColumn;
    private int row;

    private ListCellMouseHandler( final ListView owner ) {
        super();
        this.owner = owner;
    }

    @Override
    public void mousePressed( final MouseEvent event ) {
        final Point point = event.getPoint();
        this.row = ListView.getTable( this.owner ).rowAtPoint( point );
        if ( this.row < 0 ) {
            return;
        }

        this.column = ListView.getTable( this.owner ).columnAtPoint( point );
        this.modelColumn = ListView.getTable( this.owner ).convertColumnIndexToModel( this.column );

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
            ListView.prepareSelection( this.owner );
            if ( !ListView.getClickHandler( this.owner ).handleClick( event, ListView.getTable( this.owner ), this.row ) )
                return;

            ListView.getModel( this.owner ).fireTableDataChanged();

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

        ListView.getTable( this.owner ).changeSelection( this.row, this.column, false, false );

        final Item2 item =  ListView.getModel( this.owner ).getItemAt( this.row );

        if ( item == null || item.hasChildren() ) {
            return;
        }

        final Column c = ListView.getModel( this.owner ).getColumnAt( this.modelColumn );
        if ( c == null ) {
            return;
        }

        final Extension s = item.getStyle( c );

        final ChoiceDialog2 dlg = new ChoiceDialog2( ListView.getFrame( this.owner ),
                                                      item,
                                                      c,
                                                      s );
        dlg.show( answer -> {
            if ( answer == JOptionPane.OK_OPTION ) {
                item.setStyle( c, dlg.getChoice() );
                this.owner.refresh();
                ListView.getTable( this.owner ).changeSelection( this.row, this.column, false, false );
            }
        } );
    }

}
