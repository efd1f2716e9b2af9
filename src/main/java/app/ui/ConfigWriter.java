/*
 * A Swing file-chooser filter that matches one extension case-insensitively and always passes
 * directories; its description defaults to a wildcard pattern built from the extension.
 */
package app.ui;

import java.io.File;

import javax.swing.filechooser.FileFilter;

/** File filter for one file extension (directories always shown); null extension accepts every file. */
public class ConfigWriter extends FileFilter {

    private final String extension;

    private final String description;

    public ConfigWriter(String extension) {
        this(null, extension);
    }

    public ConfigWriter(String description, String extension) {
        // One leading dot is stripped and the rest lower-cased, so ".XML" becomes "xml"; an empty
        // result, as from "" or ".", turns into null and the filter accepts every file, described
        // as "*.*".
        String bare = extension;
        if (bare != null && bare.startsWith(".")) {
            bare = bare.substring(1);
        }
        this.extension = bare == null || bare.isEmpty() ? null : bare.toLowerCase();
        if (description != null) {
            this.description = description;
        } else {
            this.description = this.extension == null ? "*.*" : "*." + this.extension;
        }
    }

    public static void setup(FileChooserDialog chooser, String description, String extension) {
        chooser.addFileFilter(new ConfigWriter(description, extension));
    }

    @Override
    public boolean accept(File f) {
        if (f == null) {
            return false;
        }
        if (f.isDirectory() || extension == null) {
            return true;
        }
        // The name is lower-cased before the test, so "Plan.XML" passes a filter for "xml" while
        // "plan.xmlx" does not.
        return f.getName().toLowerCase().endsWith("." + extension);
    }

    @Override
    public String getDescription() {
        return description;
    }
}
