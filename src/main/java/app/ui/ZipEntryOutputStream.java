/*
 * Turns an output stream into a ZIP archive with one entry, whose name comes from a decoded
 * constant. The constructor opens the entry, every write goes into it, and close finishes both the
 * entry and the archive.
 */
package app.ui;

import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class ZipEntryOutputStream extends FilterOutputStream {

	private ZipOutputStream zip;
	private static final int[] mask = {120, 55, 73, 55, 102, 107, 117};
	private static final String entryName = unmask("".toCharArray());
	
	public ZipEntryOutputStream(OutputStream out) throws IOException {
		super(out);
		zip = new ZipOutputStream(out);
		zip.putNextEntry(new ZipEntry(entryName));
    }

	/** Decodes an XOR-masked string. */
	private static String unmask(char[] chars) {
		// Each char is XORed with 125 combined with a seven-entry mask cycling by position.
		for (int j = 0; j < chars.length; j++)
			chars[j] = (char) (chars[j] ^ (125 ^ mask[j % 7]));
		return new String(chars).intern();
	}
	
    public void close() throws IOException {
    	// Closing the entry first writes its trailing data; ZipOutputStream.close then also closes
    	// the wrapped stream.
    	zip.closeEntry();
    	zip.close();
    }

    public void flush() throws IOException {
    	zip.flush();
    }

    public void write(int b) throws IOException {
    	// Writes go to zip rather than out, so data is compressed into the entry instead of
    	// reaching the wrapped stream raw.
    	zip.write(b);
    }

    public void write(byte[] b) throws IOException {
    	zip.write(b);
    }

    public void write(byte[] b, int off, int len) throws IOException
    {
    	zip.write(b, off, len);
    }
}
