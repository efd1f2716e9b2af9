package app.ui;

import java.io.File;
import java.util.HashSet;
import java.util.Set;

/** Reads an element of an opened file: one naming another file loads that file, relative to the first; else its children. */
final class Loader {

    private static final Set<File> loading = new HashSet<>();

    private Loader() {
    }

    static void load(AppContext context, XmlNode node, File file) {
        String path = node.text();
        if (path == null || path.isEmpty()) {
            FileOpener.dispatch(context, file, node);
            return;
        }
        File target = new File(path);
        if (!target.isAbsolute() && file != null) {
            target = new File(file.getAbsoluteFile().getParentFile(), path);
        }
        target = target.getAbsoluteFile();
        if (!loading.add(target)) {
            return;
        }
        try {
            FileOpener.dispatch(context, target, XmlReader.read(target));
        } catch (Exception ex) {
            MessageDialogs.showException(context, target.getName(), ex);
        } finally {
            loading.remove(target);
        }
    }
}
