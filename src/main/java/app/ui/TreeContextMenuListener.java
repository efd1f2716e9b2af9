/*
 * Builds two popup menus once, in the constructor, from the owner window's actions, and shows one
 * when the tree is right-clicked: nodePopup for a NamedEntry node and cellPopup for an Item2 node.
 * The menu items depend on AppContext.isEditAllowed for the session as it is at construction, so
 * later permission changes do not alter the menus. A double left click on a leaf runs the cut
 * action instead.
 */
package app.ui;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JMenu;
import javax.swing.JPopupMenu;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

class TreeContextMenuListener extends MouseAdapter {

    /**
     * Menu for NamedEntry nodes: save-as alone without edit permission, otherwise the file, zoom
     * and preview actions.
     */
    private final JPopupMenu nodePopup;
    /**
     * Menu for Item2 nodes; the clipboard item and cut are always present, everything else needs
     * edit permission.
     */
    private final JPopupMenu cellPopup;

    final MainWindow2 owner;

    TreeContextMenuListener( final MainWindow2 owner ) {
        super();
        this.owner = owner;
        final boolean noScreen = TreeEntry.isHeadless();
        this.nodePopup = new JPopupMenu();

        if ( AppContext.isEditAllowed( MainWindow2.getSession( this.owner ) ) ) {
            this.nodePopup.add( MainWindow2.getImportAction( this.owner) );
            this.nodePopup.add( MainWindow2.getSaveAsAction( this.owner ) );
            this.nodePopup.add( MainWindow2.getSaveAction( this.owner ) );
            this.nodePopup.add( MainWindow2.getZoomInAction( this.owner  ) );
            this.nodePopup.add( MainWindow2.getZoomOutAction( this.owner ) );
            // ExtraMenuItem is added only when ExemptionRegistry.isExempt accepts labels[1].
            if ( ExemptionRegistry.isExempt( labels[1] ) )
                this.nodePopup.add( new ExtraMenuItem( this.owner ) );
            this.nodePopup.add( MainWindow2.getPreviewAction( this.owner ) );

            if ( noScreen )
                this.nodePopup.add( MainWindow2.getSaveAsAction( this.owner ) );
        }
        else {
            this.nodePopup.add( MainWindow2.getSaveAsAction( this.owner ) );
        }

       this.cellPopup = new JPopupMenu();

       // Items appear in the order they are added: zoom submenu, export, print, preview,
       // clipboard, cut, copy, paste, delete, settings submenu, about submenu.
       if ( AppContext.isEditAllowed( MainWindow2.getSession( this.owner ) ) ) {
           // Zoom submenu titled by the localized labels[2]; here zoom out comes before zoom in,
           // then reset.
           final JMenu zoomMenu = new JMenu( Messages.localize( labels[2] ) );
           this.cellPopup.add( zoomMenu );
           zoomMenu.add( MainWindow2.getZoomOutAction( this.owner ) );
           zoomMenu.add( MainWindow2.getZoomInAction( this.owner ) );
           zoomMenu.add( MainWindow2.getResetAction( this.owner ) );
           // The export action may be null, and it is added only when present.
           if ( MainWindow2.getExportAction( this.owner ) != null ) {
                this.cellPopup.add( MainWindow2.getExportAction( this.owner ) );
           }
           this.cellPopup.add( MainWindow2.getPrintAction( this.owner ) );
           this.cellPopup.add( MainWindow2.getPreviewAction( this.owner ) );
       }

       this.cellPopup.add( new ClipboardMenuItem( this.owner ) );
       this.cellPopup.add( MainWindow2.getCutAction( this.owner ) );

       if ( AppContext.isEditAllowed( MainWindow2.getSession( this.owner ) ) ) {
           this.cellPopup.add( MainWindow2.getCopyAction( this.owner ) );
       }
       if ( AppContext.isEditAllowed( MainWindow2.getSession( this.owner ) ) ) {
           this.cellPopup.add( MainWindow2.getPasteAction( this.owner ) );
           // Delete needs both edit permission and Edition.isSupported.
           if ( Edition.isSupported() ) {
               this.cellPopup.add( MainWindow2.getDeleteAction( this.owner ) );
           }
       }
       if ( AppContext.isEditAllowed( MainWindow2.getSession( this.owner ) ) ) {
           // labels[4] is a format pattern that takes the localized labels[5] and labels[3] as its
           // two arguments to build the submenu title.
           final JMenu settingsMenu = new JMenu( String.format( labels[4],
                                                                Messages.localize( labels[5] ),
                                                                Messages.localize( labels[3] ) ) );
           this.cellPopup.add( settingsMenu );
           settingsMenu.add( MainWindow2.getStartAction( this.owner ) );
           settingsMenu.add( MainWindow2.getHelpAction( this.owner ) );
       }
       if ( AppContext.isEditAllowed( MainWindow2.getSession( this.owner ) ) ) {
           // Submenu titled by the localized labels[0], holding the about and stop actions.
           final JMenu about = new JMenu( Messages.localize( labels[0] ) );
           this.cellPopup.add( about );
           about.add( MainWindow2.getAboutAction( this.owner ) );
           about.add( MainWindow2.getStopAction( this.owner ) );
       }
    }

    @Override
    public void mousePressed( final MouseEvent event ) {
        final int x = event.getX();
        final int y = event.getY();

        final boolean interactive = TreeEntry.isInteractive();
        // getRowForLocation gives -1 where no row is drawn, and getPathForRow then gives null, so
        // presses on blank tree space stop at the null check.
        final int r = MainWindow2.getTree( this.owner ).getRowForLocation( x, y );
        final Object object;
        final TreePath path = MainWindow2.getTree( this.owner ).getPathForRow( r );

        if ( path == null ) {
            return;
        }

        final DefaultMutableTreeNode selected = (DefaultMutableTreeNode) path.getLastPathComponent();

        // A double left click on a leaf runs the cut action with a null event; any other left
        // press does nothing.
        if (    event.getButton() == MouseEvent.BUTTON1
             && event.getClickCount() > 1
             && selected.isLeaf() ) {
            MainWindow2.getCutAction( this.owner ).actionPerformed( null );
            return;
        }

        if ( event.getButton() != MouseEvent.BUTTON3 ) {
            return;
        }

        // The right-clicked node replaces any earlier selection before a menu opens.
        MainWindow2.getTree( this.owner ).setSelectionPath( path );

        object = selected.getUserObject();

        // Menus open at the press point in tree coordinates; when interactive is true, control
        // returns after the node menu.
        if ( object instanceof NamedEntry ) {
            this.nodePopup.show( MainWindow2.getTree( this.owner ), x, y );
            if ( interactive )
                return;
        }
        if ( object instanceof Item2 ) {
            this.cellPopup.show( MainWindow2.getTree( this.owner ), x, y );
        }
    }

    /**
     * Menu text keys and a format pattern: indices 0, 2, 3 and 5 are localized, 1 is passed to
     * ExemptionRegistry, and 4 is the settings title pattern.
     */
    private static final String[] labels;

    // Decodes the packed label table
    static {
        // Fills six slots the same way as the editor's label table, with its own masks, keys and
        // segment lengths. Each char is XORed with key XOR a mask cycling every 7 positions, and
        // the char after each segment gives the next segment's length.
        final String[] decoded = new String[ 6 ];
        int count = 0;
        String packed = "";
        int packedLength = packed.length();
        int partLength = 6;
        int key = 57;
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
                        mask = 69;
                        break;
                    case 1:
                        mask = 109;
                        break;
                    case 2:
                        mask = 73;
                        break;
                    case 3:
                        mask = 34;
                        break;
                    case 4:
                        mask = 36;
                        break;
                    case 5:
                        mask = 127;
                        break;
                    default:
                        mask = 28;
                        break;
                }
                chars[ pos ] = (char) ( chars[ pos ] ^ ( key ^ mask ) );
                pos++;
            } while ( pos < chars.length );
            decoded[ count++ ] = new String( chars ).intern();
            index += partLength;
            if ( index < packedLength ) {
                partLength = packed.charAt( index );
                continue;
            }
            if ( lastPart ) {
                break;
            }
            packed = "";
            packedLength = packed.length();
            partLength = 7;
            key = 20;
            index = -1;
            lastPart = true;
        }
        labels = decoded;
    }

}
