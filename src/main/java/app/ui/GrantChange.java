package app.ui;

/**
 * Undo step of one grant set in a {@link GrantTable}: undo restores the old verdict, redo sets the new one again.
 */
class GrantChange implements UndoStep {
    private final GrantTable table;
    private final GroupNode node;
    private final Record level;
    private final Node2 option;
    private final Verdict oldAccess;
    private final Verdict newAccess;

    GrantChange(GrantTable table, GroupNode node, Record level, Node2 option, Verdict oldAccess, Verdict newAccess) {
        this.table = table;
        this.node = node;
        this.level = level;
        this.option = option;
        this.oldAccess = oldAccess;
        this.newAccess = newAccess;
    }

    @Override
    public void undo() {
        table.setGrant(node, level, option, oldAccess);
    }

    @Override
    public void redo() {
        table.setGrant(node, level, option, newAccess);
    }
}
