package app.ui;

import java.io.File;

/** Mutable state while parsing a relations file. */
class ReadContext {
    File   file;
    int    lineNumber;
    String leftName;
    String rightName;

    ReadContext(File f) { this.file = f; }
}
