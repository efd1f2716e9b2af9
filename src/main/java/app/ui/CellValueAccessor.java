/*
 * Maps a row and column index to an Item2 and a Column through the owning window's table model,
 * then reads or writes that cell through the window's DataSource. Reads return null on a null
 * lookup or any exception. Writes skip null lookups and dead items, and log exceptions instead of
 * throwing them.
 */
package app.ui;

class CellValueAccessor implements CellAccessor {

    final TreeTableWindow owner;

    private CellValueAccessor(TreeTableWindow owner) {
        this.owner = owner;
    }

    @Override
    public Object getValue(int row, int column) {
        try {
            Column tableColumn = TreeTableWindow.getTableModel(owner).getColumn(column);
            Item2 item = TreeTableWindow.getTableModel(owner).getObjectAt(row);
            try {
                if (tableColumn == null || item == null) {
                    return null;
                }
            } catch (Exception e) {
                throw wrapException(e);
            }
            return TreeTableWindow.getModel(owner).getValue(item, tableColumn);
        } catch (Exception e) {
            return null;
        }
    }

    @Override
    public void setValue(Object value, int row, int column) {
        try {
            Column tableColumn = TreeTableWindow.getTableModel(owner).getColumn(column);
            Item2 item = TreeTableWindow.getTableModel(owner).getObjectAt(row);
            try {
                if (tableColumn == null || item == null) {
                    return;
                }
            } catch (Exception e) {
                throw wrapException(e);
            }
            if (!item.isAlive()) {
                return;
            }
            // A value that is not an Extension fails this cast, and the outer catch logs the
            // failure.
            Extension extension = (Extension) value;
            TreeTableWindow.getModel(owner).setValue(item, tableColumn, extension);
            return;
        } catch (Exception e) {
            Log.logException(e);
            return;
        }
    }

    /**
     * The unused tag only selects this package-visible constructor, so callers pass null.
     */
    CellValueAccessor(TreeTableWindow owner, @SuppressWarnings("unused") ConstructorTagA2 tag) {
        this(owner);
    }

    private static Exception wrapException(Exception e) {
        return e;
    }
}
