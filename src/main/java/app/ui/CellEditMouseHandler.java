/*
 * Turns mouse presses on the project frame's table into tree handling in model column 0 or a modal
 * rule editor for the clicked cell. mousePressed stores the row, view column and model column in
 * fields, and handleLeftClick and showEditDialog read them, so they hold only what the latest
 * press set. A left press in column 0 goes to the tree's handleMouseSelection and redraws the
 * table. A double left press or a right press on another column opens a ValueEditorPanel in a
 * JOptionPane. There, OK writes a FilterSpec3 back through the table model's setValueAt and Remove
 * writes null.
 */
package app.ui;

import java.awt.Point;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JOptionPane;

class CellEditMouseHandler extends MouseAdapter {

    /**
     * Frame whose table, tree, table model, document and window are all reached through
     * ProjectFrame's static accessors.
     */
    final ProjectFrame owner;

    /**
     * View index of the pressed column, used for selecting the cell on screen.
     */
    private int column;
    /**
     * Model index of the pressed column, used for data lookup; it differs from column when the
     * user has dragged columns into a new order.
     */
    private int modelColumn;
    /**
     * View row of the last press; negative when the press hit no row.
     */
    private int row;

    /**
     * Reached only through the two-argument constructor below.
     */
    private CellEditMouseHandler( final ProjectFrame owner ) {
        super();
        this.owner = owner;
    }

    /**
     * marker is not stored or read; only owner is kept.
     */
    CellEditMouseHandler( final ProjectFrame owner, final Object marker ) {
        this( owner );
    }

    @Override
    public void mousePressed( final MouseEvent event ) {
        final Point point = event.getPoint();
        // rowAtPoint gives -1 below the last row, and stopping here leaves column and modelColumn
        // as the previous press set them.
        this.row = ProjectFrame.getTable( this.owner ).rowAtPoint( point );
        if ( this.row < 0 ) {
            return;
        }

        this.column = ProjectFrame.getTable( this.owner ).columnAtPoint( point );
        // Example: if model column 2 has been dragged to the front, view column 0 converts to
        // model column 2, so the rule for the right column is edited.
        this.modelColumn = ProjectFrame.getTable( this.owner ).convertColumnIndexToModel( this.column );

        if ( event.getButton() == MouseEvent.BUTTON1 ) {
            handleLeftClick( event );
        }
        if ( event.getButton() == MouseEvent.BUTTON3 ) {
            showEditDialog();
        }
    }

    private void handleLeftClick( final MouseEvent event ) {
        final boolean noScreen = TreeEntry.isHeadless();
        // Column 0 holds the tree; the table is redrawn only when handleMouseSelection reports a
        // change, since expanding or collapsing changes which rows exist.
        if ( this.modelColumn == 0 ) {
            if ( !ProjectFrame.getTree( this.owner ).handleMouseSelection( event, ProjectFrame.getTable( this.owner ), this.row ) )
                return;

            ProjectFrame.getTableModel( this.owner ).fireTableDataChanged();

            if ( !noScreen )
                return;
        }
        // getClickCount is 2 on the second press of a double click, so a single press only
        // selects.
        if ( event.getClickCount() > 1 ) {
            showEditDialog();
        }
    }

    private void showEditDialog() {
        final boolean noScreen = TreeEntry.isHeadless();
        // Model column 0 is the tree column and has no rule to edit.
        if ( this.modelColumn < 1 ) {
            return;
        }

        // Selects the cell first so the cell being edited is highlighted while the modal dialog is
        // open.
        ProjectFrame.getTable( this.owner ).changeSelection( this.row, this.column, false, false );

        final Item2 item =  ProjectFrame.getTableModel( this.owner ).getRowObject( this.row );
        final Record c = ProjectFrame.getTableModel( this.owner ).getColumn( this.modelColumn );
        if ( c == null ) {
            return;
        }

        // A row that is not alive or a column that is not editable makes the dialog read-only.
        final boolean disabled = !item.isAlive() || !c.isEditable();
        FilterSpec3 s = null;
        // Stored rules are looked up only for leaf items; parent rows and leaves without a rule
        // get a fresh FilterSpec3 with Verdict.ANY and threshold 0.0, which reaches the model only
        // if the user confirms.
        if (    item != null
             && !item.hasChildren() ) {
            s = item.getRule( c );
        }
        if ( s == null ) {
            s = new FilterSpec3( item, c, null, Verdict.ANY, 0.0 );
        }
        final ValueEditorPanel dlg = new ValueEditorPanel( ProjectFrame.getDocument( this.owner ), s );

       // Title is the tree node text, then the separator in labels[0], then the column's full
       // label.
       final String title = ProjectFrame.getTableModel( this.owner ).getNodeAt( this.row ).toString()
                             + labels[ 0 ]
                             + c.getFullLabel();
       final String okLabel       = Messages.localize( labels[ 3 ] );
       final String removeLabel   = Messages.localize( labels[ 2 ] );
       final String cancelLabel   = Messages.localize( labels[ 1 ] );

       // showOptionDialog returns the index of the chosen option, so with three options OK gives 0
       // (YES_OPTION), Remove gives 1 (NO_OPTION) and Cancel gives 2; closing the window gives
       // CLOSED_OPTION (-1), which matches no branch below.
       Object[] options;
       if ( disabled ) {
           options = new Object[] { cancelLabel };
           if ( noScreen ) {
               options = new Object[] { okLabel, removeLabel, cancelLabel };
           }
       }
       else {
           options = new Object[]{ okLabel, removeLabel, cancelLabel };
       }

       // The first option is the default button: OK when editable, Cancel when read-only.
       final Object defValue = options[ 0 ];
       final int    answer   = JOptionPane.showOptionDialog( ProjectFrame.getFrame( this.owner ),
                                                dlg,
                                                title,
                                                JOptionPane.YES_NO_CANCEL_OPTION,
                                                JOptionPane.PLAIN_MESSAGE,
                                                null,
                                                options,
                                                defValue );
        // In read-only mode the answer is ignored, so nothing is written back.
        if ( disabled ) {
            return;
        }

        // Remove stores null in the cell, clearing its rule through the table model.
        if (  answer == JOptionPane.NO_OPTION ) {
            ProjectFrame.getTableModel( this.owner ).setValueAt( null,
                                                         this.row,
                                                         this.modelColumn );
            if ( !noScreen ) {
                return;
            }
        }

        // Dialog values are copied into the spec before it is handed to setValueAt, so the model
        // receives the finished rule; for a fresh spec this is where it first gets stored.
        if (  answer == JOptionPane.YES_OPTION ) {
            final double amount = dlg.getAmount();
            s.setThreshold( amount );
            s.setMode( dlg.getValue() );
            s.setVerdict( dlg.getCondition() );
            s.setThreshold( amount );
            dlg.setItems( s.getItems() );
            s.setNotes( dlg.getNotes() );
            ProjectFrame.getTableModel( this.owner ).setValueAt( s,
                                                         this.row,
                                                         this.modelColumn );
        }

    }

    /**
     * Strings used for the dialog: index 0 is the title separator, and indices 1, 2 and 3 are
     * localization keys for Cancel, Remove and OK.
     */
    private static final String[] labels;

    // Decodes the packed label table
    static {
        // Each segment's chars are XORed with key XOR a mask chosen by position modulo 7. The char
        // after a segment gives the next segment's length. After the first text runs out, one
        // second pass runs with its own key and starting length.
        final String[] decoded = new String[ 4 ];
        int count = 0;
        String packed = "";
        int packedLength = packed.length();
        int partLength = 4;
        int key = 33;
        boolean lastPart = false;
        int index = -1;
        while ( true ) {
            if (packed.isEmpty()) break;
            index++;
            final char[] chars = packed.substring( index, index + partLength ).toCharArray();
            int pos = 0;
            do {
                final int mask;
                switch ( pos % 7 ) {
                    case 0:
                        mask = 109;
                        break;
                    case 1:
                        mask = 61;
                        break;
                    case 2:
                        mask = 7;
                        break;
                    case 3:
                        mask = 96;
                        break;
                    case 4:
                        mask = 100;
                        break;
                    case 5:
                        mask = 73;
                        break;
                    default:
                        mask = 46;
                        break;
                }
                chars[ pos ] = (char) ( chars[ pos ] ^ ( key ^ mask ) );
                pos++;
            } while ( pos < chars.length );
            decoded[ count++ ] = new String( chars ).intern();
            index += partLength;
            // index now points at the length char, and the next loop turn steps past it before
            // reading.
            if ( index < packedLength ) {
                partLength = packed.charAt( index );
                continue;
            }
            if ( lastPart ) {
                break;
            }
            packed = "";
            packedLength = packed.length();
            partLength = 14;
            key = 6;
            index = -1;
            lastPart = true;
        }
        labels = decoded;
    }

}
