package app.ui;

import java.util.Iterator;

/**
 * One item's entry for a level, as {@link Extension#writeLevel} saves it: the item's label, the level's value, then
 * the entry's value and description.
 */
final class NodeBinding {

    final Item2 node;
    final Mode2 target;
    private final Extension entry;

    private NodeBinding(Item2 node, Mode2 target, Extension entry) {
        this.node = node;
        this.target = target;
        this.entry = entry;
    }

    /** @return the binding saved in the element, or null when its item or level is unknown */
    static NodeBinding load(AppContext context, XmlNode element) {
        Iterator<String> values = element.getAttributes().values().iterator();
        Item2 item = values.hasNext() ? context.getPageRegistry().findItem(values.next()) : null;
        Mode2 level = null;
        if (values.hasNext()) {
            try {
                level = Mode2.fromId(Integer.parseInt(values.next().trim()));
            } catch (NumberFormatException e) {
                level = null;
            }
        }
        if (item == null || level == null) {
            return null;
        }
        return new NodeBinding(item, level, Extension.create(element, context, null, null));
    }

    Extension value() {
        return entry;
    }
}
