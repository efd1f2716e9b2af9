package app.ui;

import java.util.LinkedHashMap;

/** The bindings of one cell's layer, keyed by their column group, in binding order. */
class ViewMap extends LinkedHashMap<Column, Node4> {
}
