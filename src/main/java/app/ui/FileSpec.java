/*
 * Pairs a File with an optional label; the one-argument constructor leaves the label null.
 */
package app.ui;

import java.io.File;

class FileSpec {
    File file;
    String label;
    FileSpec(File file) {
        this.file = file;
    }
    FileSpec(File file, String label) {
        this.file = file;
        this.label = label;
    }
}
