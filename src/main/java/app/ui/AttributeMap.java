/*
 * Keeps a table of named rows, each a map from column to string value, and uses a row to overwrite
 * attributes on an XML element with the same name. putRow and putValue fill the table, while
 * getRow and keys read it; applyMapping gets its row through the report context rather than this
 * table.
 */
package app.ui;

import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class AttributeMap {
    private final Map<String, Map<String, String>> table;

    /**
     * Only attributes the element already has are changed: each one whose name appears in the row
     * for the element's name takes the row's value, and a null or empty row leaves the element
     * untouched. For example, attributes {a, b} with row {a:1, c:2} set only a to 1.
     */
    public static void applyMapping(ReportContext ctx, XmlNode element) {
        int threshold = ReportContext.limit();
        String key = element.getName();
        Map rowAttributes = ctx.getRowFor(key);
        if(rowAttributes != null && !rowAttributes.isEmpty()) {
            Map copied = new HashMap();
            Iterator iterator = element.getAttributes().keySet().iterator();

            while(iterator.hasNext()) {
                String name = (String)iterator.next();
                String value = (String)rowAttributes.get(name);
                if(threshold == 0) {
                    element.putAttribute(value, (String)copied.get(value));
                    return;
                }

                if(value != null) {
                    copied.put(name, value);
                }
            }

            // Values are gathered first and written in a second pass, so the element's attribute
            // map is not changed while its key set is being iterated.
            iterator = copied.keySet().iterator();
            while(iterator.hasNext()) {
                String name = (String)iterator.next();
                element.putAttribute(name, (String)copied.get(name));
                if(threshold == 0) {
                    return;
                }
            }
        }
    }

    public AttributeMap() {
        this.table = new HashMap();
    }

    public Collection<String> keys() {
        return this.table.keySet();
    }

    /**
     * Never returns null: an unknown name yields an empty, immutable map.
     */
    public Map<String, String> getRow(String name) {
        Map columns = this.table.get(name);
        return columns == null?Collections.emptyMap():columns;
    }

    /**
     * Replaces any existing row for the key; a null key or null row is ignored.
     */
    public void putRow(String key, Map<String, String> value) {
        if(key != null) {
            if(value != null) {
                this.table.put(key, value);
            }
        }
    }

    public void putValue(String key, String columns, String value) {
        int threshold = ReportContext.limit();
        if(key == null) {
            return;
        }
        if(columns == null) {
            return;
        } else {
            // Creates the row on first use, so single cells can be set without calling putRow.
            Map column = this.table.get(key);
            if(column == null) {
                column = new HashMap();
                this.table.put(key, column);
            }
            if(value == null) {
                column.remove(columns);
                if(threshold != 0) {
                    return;
                }
            }
            column.put(columns, value);
        }
    }


}
