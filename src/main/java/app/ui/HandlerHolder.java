/*
 * Keeps one process-wide ResultMap in a static field and applies it to editors. Each
 * installHandler overload builds a new ResultMap from its three arguments and replaces any earlier
 * one, so the last install wins; dispatch does nothing until one has run.
 */
package app.ui;

public class HandlerHolder
{
    private static ResultMap handler;

    public static void installHandler(final PermissionNode registry,
                                      final Record project,
                                      final Report parent)
    {
        handler = new ResultMap(registry, project, parent);
    }

    public static void installHandler(final RuleEvaluator registry,
                                      final Record project,
                                      final NodeTree tree)
    {
        handler = new ResultMap(registry, project, tree);
    }

    public static void installHandler(final PermissionNode registry,
                                      final Record project,
                                      final TreeNode3 child)
    {
        handler = new ResultMap(registry, project, child);
    }

    public static void installHandler(final RuleEvaluator registry,
                                      final Record project,
                                      final Node2 item)
    {
        handler = new ResultMap(registry, project, item);
    }

    public static boolean dispatch(final EditorBase editor, final Record project)
    {
        // With no handler it returns false so the caller can tell nothing was applied; otherwise
        // the results are applied before the editor is reset.
        if (handler == null) return false;
        handler.applyResults(editor, project);
        editor.reset();
        return true;
    }
}
