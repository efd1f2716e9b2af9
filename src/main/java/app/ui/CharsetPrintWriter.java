/*
 * Opens a PrintWriter on a file with the named charset, then registers the writer and that charset
 * name with PropertiesWriter.attachEncoding.
 */
package app.ui;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.PrintWriter;
import java.io.UnsupportedEncodingException;

/**
 * Extends PrintWriter to attach encoding metadata.
 */
public class CharsetPrintWriter extends PrintWriter {

	public CharsetPrintWriter(File file, String csn) throws FileNotFoundException, UnsupportedEncodingException {
		super(file, csn);
		// This runs after super, so an unknown charset name throws before registration and no
		// writer is recorded.
		PropertiesWriter.attachEncoding(this, csn);
	}
}
