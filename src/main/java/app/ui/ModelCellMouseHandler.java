/*
 * Handles presses on one of two tables, chosen by constructor. Exactly one of owner and frame is
 * set, and mousePressed checks frame to pick the path. With a MainFrame only model column 2
 * reacts: left presses go to the frame's tree, and right presses select the row. With a
 * TreeTableWindow, model column 0 is the tree. Other columns open a ChoiceDialog2 for the item's
 * value on a right press or double click, and OK writes the choice through the window's model. The
 * row and column fields are set on each press and read by the helpers and later by the dialog
 * callback.
 */
package app.ui;

import java.awt.Point;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JOptionPane;

class ModelCellMouseHandler extends MouseAdapter {

    final TreeTableWindow owner;
    private final MainFrame frame;

    private int column;
    private int modelColumn;
    private int row;

    /**
     * A null frame selects the window path in mousePressed.
     */
    private ModelCellMouseHandler( final TreeTableWindow owner ) {
        super();
        this.owner = owner;
        this.frame = null;
    }

    /**
     * marker is not used; a null owner together with a non-null frame selects the frame path.
     */
    ModelCellMouseHandler( final MainFrame frame, final Object marker ) {
        super();
        this.owner = null;
        this.frame = frame;
    }

    ModelCellMouseHandler( final TreeTableWindow owner, final Object marker ) {
        this( owner );
    }

    @Override
    public void mousePressed( final MouseEvent event ) {
        final Point point = event.getPoint();
        if ( this.frame != null ) {
            handleFrameClick( event, point );
            return;
        }
        this.row = TreeTableWindow.getTable( this.owner ).rowAtPoint( point );
        if ( this.row < 0 ) {
            return;
        }

        this.column = TreeTableWindow.getTable( this.owner ).columnAtPoint( point );
        this.modelColumn = TreeTableWindow.getTable( this.owner ).convertColumnIndexToModel( this.column );

        if ( event.getButton() == MouseEvent.BUTTON1 ) {
            handleLeftClick( event );
        }
        if ( event.getButton() == MouseEvent.BUTTON3 ) {
            handleRightClick();
        }
    }

    private void handleFrameClick( final MouseEvent event, final Point point ) {
        final DataTable table = MainFrame.getTable( this.frame );
        this.row = table.rowAtPoint( point );
        if ( this.row < 0 ) {
            return;
        }
        this.column = table.columnAtPoint( point );
        this.modelColumn = table.convertColumnIndexToModel( this.column );
        // In frame mode only model column 2 reacts; presses on any other column do nothing.
        if ( this.modelColumn != 2 ) {
            return;
        }
        if ( event.getButton() == MouseEvent.BUTTON1 ) {
            // handleClick returns true when it changed the tree, and only then is the whole table
            // redrawn.
            if ( MainFrame.getTree( this.frame ).handleClick( event, table, this.row ) ) {
                MainFrame.getTableModel( this.frame ).fireTableDataChanged();
            }
        }
        if ( event.getButton() == MouseEvent.BUTTON3 ) {
            // A right press here only selects the row; no dialog opens in frame mode.
            MainFrame.getTree( this.frame ).selectRow( table, this.row );
        }
    }

    private void handleLeftClick( final MouseEvent event ) {
        // A press on the tree column always ends here, so a double click there does not open the
        // dialog.
        if ( this.modelColumn == 0 ) {
            if ( TreeTableWindow.getTree( this.owner ).handleClick( event, TreeTableWindow.getTable( this.owner ), this.row ) ) {
                TreeTableWindow.getTableModel( this.owner ).fireTableDataChanged();
            }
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

        TreeTableWindow.getTable( this.owner ).changeSelection( this.row, this.column, false, false );

        final ValueTreeNode node = TreeTableWindow.getTableModel( this.owner ).nodeAtRow( this.row );

        // Only nodes of kind 2 are edited; for them the first value is cast to Item2.
        if ( node.getKind() != 2 ) {
            return;
        }

        final Item2 item = (Item2) node.getFirstValue();

        if (    item == null
             || item.hasChildren() )
            return;

        final Column c = TreeTableWindow.getTableModel( this.owner ).getColumn( this.modelColumn );
        if ( c == null ) {
            return;
        }

        // The current value comes from the window's model rather than from the item, and the
        // callback writes it back through the same model.
        final Extension s = TreeTableWindow.getModel( this.owner ).getValue( item, c );

        final ChoiceDialog2 dlg = new ChoiceDialog2( TreeTableWindow.getFrame( this.owner ),
                                                      item,
                                                      c,
                                                      s );
        // On OK the value is stored, markChanged is called on the owner, and the clicked cell is
        // selected again.
        dlg.show( answer -> {
            if ( answer == JOptionPane.OK_OPTION ) {
                TreeTableWindow.getModel( this.owner ).setValue( item, c, dlg.getChoice() );
                this.owner.markChanged();
                TreeTableWindow.getTable( this.owner ).changeSelection( this.row, this.column, false, false );
            }
        } );
    }

}
