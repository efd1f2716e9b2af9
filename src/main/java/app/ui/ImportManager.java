package app.ui;

import java.util.Collection;
import java.util.Collections;
import java.util.TreeSet;

/** The names a project has imported or given to its types, kept sorted. */
public class ImportManager {
    private final TreeSet<String> names = new TreeSet<String>();

    public ImportManager(AppContext context) {
    }

    /** Records a name used by the project's types. */
    public void noteName(String name) {
        register(name);
    }

    /** Adds a name to the project's list; blank names are ignored. */
    public void register(String name) {
        if (TextUtil.isBlank(name)) {
            return;
        }
        this.names.add(name.trim());
    }

    public Collection<String> getNames() {
        return Collections.unmodifiableSet(this.names);
    }
}
