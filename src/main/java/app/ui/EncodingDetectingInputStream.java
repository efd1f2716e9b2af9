/*
 * Reads once, up to 128 bytes, from the wrapped stream, then picks an encoding. It tries a
 * byte-order mark first, then an in-text declaration, then a heuristic, and finally a system
 * property, which is logged. The read methods replay the buffered bytes before reading on from the
 * wrapped stream, so getEncoding is ready once the constructor returns. When a byte-order mark was
 * found, replay starts just past it.
 */
package app.ui;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Wrapper that buffers the first 128 bytes and detects the encoding.
 */
public class EncodingDetectingInputStream extends FilterInputStream {

	private byte[] bufferedBytes = new byte[128];
	private int position;
	private String detectedEncoding;

	private static final int[] mask = {50, 121, 41, 91, 100, 117, 85};
	private static final String[] strings = unmask("", 22, 116, 2);

	public EncodingDetectingInputStream(InputStream in) throws IOException {
		super(in);
		int bytesRead = in.read(bufferedBytes);
		// An empty stream reports -1; treat it as nothing buffered
		if (bytesRead < 0)
			bytesRead = 0;
		// After trimming, bufferedBytes.length is the count of valid bytes, and every read method
		// uses it as the end of replay; for example, 40 bytes read gives a 40-byte array.
		if (bytesRead < bufferedBytes.length) {
			byte[] trimmed = new byte[bytesRead];
			System.arraycopy(bufferedBytes, 0, trimmed, 0, bytesRead);
			bufferedBytes = trimmed;
		}
		detectedEncoding = PropertiesWriter.detectBom(bufferedBytes);
		if (detectedEncoding != null) {
			// Starting position past the mark's bytes means read never returns them.
			position = PropertiesWriter.bomBytes(detectedEncoding).length;
			return;
		}
		detectedEncoding = PropertiesWriter.detectDeclaration(bufferedBytes);
		if (detectedEncoding != null) 
			return;
		detectedEncoding = PropertiesWriter.detectHeuristic(bufferedBytes);
		if (detectedEncoding != null)
			return;
		// No detector matched, so the value of the system property named by the decoded table is
		// used.
		detectedEncoding = System.getProperty(strings[1]);
		Log.logPair(strings[0], (Object) detectedEncoding);
	}

	/** Decodes a table of length-prefixed, XOR-masked strings. */
	private static String[] unmask(String data, int firstLength, int key, int count) {
		String[] result = new String[count];
		if (data.isEmpty()) return result;
		int index = 0;
		int length = firstLength;
		int offset = 0;
		// Segments lie back to back, and after each one a single char gives the length of the
		// next.
		while (true) {
			char[] chars = data.substring(offset, offset + length).toCharArray();
			for (int j = 0; j < chars.length; j++)
				chars[j] = (char) (chars[j] ^ (key ^ mask[j % 7]));
			result[index++] = new String(chars).intern();
			offset += length;
			if (offset >= data.length())
				return result;
			length = data.charAt(offset++);
		}
	}

	public String getEncoding() {
		return detectedEncoding;
	}

	@Override
	public int read() throws IOException {
		// Once the buffer is used up, every read goes straight to the wrapped stream.
		if (position >= bufferedBytes.length)
			return in.read();
		return bufferedBytes[position++] & 0xFF;
	}

	@Override
	public int read(byte[] buffer) throws IOException {
		if (position >= bufferedBytes.length)
			return in.read(buffer);
		// A read that crosses the buffer end returns only the remaining buffered bytes; for
		// example, with 100 buffered bytes, position 90 and 50 requested, it returns 10.
		int copied = Math.min(buffer.length, bufferedBytes.length - position);
		System.arraycopy(bufferedBytes, position, buffer, 0, copied);
		position += copied;
		return copied;
	}

	@Override
	public int read(byte[] buffer, int offset, int length) throws IOException {
		if (position >= bufferedBytes.length)
			return in.read(buffer, offset, length);
		int copied = Math.min(length, bufferedBytes.length - position);
		System.arraycopy(bufferedBytes, position, buffer, offset, copied);
		position += copied;
		return copied;
	}
}
