package app.ui;

/** Reads one saved command binding of a project document back into its command binder. */
public final class ActionBinder {

    private ActionBinder() {
    }

    public static Record bind(AppContext context, XmlNode node) {
        if (context == null || node == null) {
            return null;
        }
        Record record = new Record(node, context);
        context.getCommandBinder().add(record);
        return record;
    }
}
