package app.ui;

import java.util.Iterator;

/**
 * One item's entry for a command column, as {@link Extension#writeTag} saves it: the item's label, the column's name,
 * then the entry's value and description.
 */
final class SharedLink {

    final Item2 node;
    final Column target;
    private final Extension entry;

    private SharedLink(Item2 node, Column target, Extension entry) {
        this.node = node;
        this.target = target;
        this.entry = entry;
    }

    /** @return the link saved in the element, or null when its item or column is not in the project */
    static SharedLink load(AppContext context, XmlNode element) {
        Iterator<String> values = element.getAttributes().values().iterator();
        Item2 item = values.hasNext() ? context.getPageRegistry().findItem(values.next()) : null;
        Column column = values.hasNext() ? CommandRegistry.find(values.next()) : null;
        if (item == null || column == null) {
            return null;
        }
        return new SharedLink(item, column, Extension.create(element, context, null, null));
    }

    Extension value() {
        return entry;
    }
}
