/*
 * A Reader over a file. EncodingDetectingInputStream first examines the leading bytes to find an
 * encoding, and the text is then decoded through an InputStreamReader built for that encoding.
 * read and close pass straight through to that reader.
 */
package app.ui;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;

public class DetectingFileReader extends Reader {

	private InputStreamReader reader;
	private String encoding;

	public DetectingFileReader(File file) throws IOException {
		super();
		open(new FileInputStream(file), null);
	}

	private void open(InputStream source, String encoding) throws IOException {
		EncodingDetectingInputStream in = new EncodingDetectingInputStream(source);
		boolean test = MessageDialogs.isTestMode();
		this.encoding = in.getEncoding();
		if (this.encoding == null) {
			// With no detected encoding, this reader decodes with the platform default charset.
			reader = new InputStreamReader(in);
			if (!test)
				return;
		}
		reader = new InputStreamReader(in, this.encoding);
	}

	@Override
	public void close() throws IOException {
		reader.close();
	}

	@Override
	public int read(char[] cbuf, int off, int len) throws IOException {
		return reader.read(cbuf, off, len);
	}
}
