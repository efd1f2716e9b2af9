package app.ui;

import java.io.File;

import javax.swing.JFileChooser;
import javax.swing.filechooser.FileFilter;
import javax.swing.filechooser.FileNameExtensionFilter;

/**
 * The program's file chooser: a {@link JFileChooser} that remembers its directory and takes its file filters
 * one at a time (the last one added is the one selected).
 */
public class FileChooserDialog extends JFileChooser {

    public FileChooserDialog() {
        super();
    }

    public FileChooserDialog(File directory) {
        super(directory);
    }

    /** Adds the filter and selects it. */
    public void addFileFilter(FileFilter filter) {
        if (filter == null) {
            return;
        }
        addChoosableFileFilter(filter);
        setFileFilter(filter);
    }

    /** Adds and selects a filter for files with the given extension (with or without the leading dot). */
    public void addFileFilter(String extension) {
        if (extension == null) {
            return;
        }
        String bare = extension.startsWith(".") ? extension.substring(1) : extension;
        if (bare.isEmpty()) {
            return;
        }
        addFileFilter(new FileNameExtensionFilter(bare, bare));
    }

    /** Removes every filter except the one accepting all files. */
    public void clearFilters() {
        resetChoosableFileFilters();
    }

    /** The directory the chooser shows (after a choice: the directory of the choice). */
    public File getDirectory() {
        return getCurrentDirectory();
    }

    /** Same as {@link #setFileSelectionMode(int)}. */
    public void setSelectionMode(int mode) {
        setFileSelectionMode(mode);
    }
}
