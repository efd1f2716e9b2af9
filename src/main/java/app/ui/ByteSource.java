/*
 * Supplies bytes one at a time from either a fixed array or a buffered stream, with lookahead.
 * Bytes that peekByte has looked at are held in a list, and readByte hands them out before it
 * reads anything new from the stream. Both sources signal that they have run out with
 * EOFException.
 */
package app.ui;

import java.io.BufferedInputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

class ByteSource {

 private final List<Byte> buffer;
 private InputStream input;

 ByteSource(byte[] b) {
  buffer = new ArrayList<Byte>();
  for (byte c : b) {
   buffer.add(c);
  }
  input = null;
 }

 ByteSource(InputStream stream) {
  buffer = new ArrayList<Byte>();
  input = new BufferedInputStream(stream);
 }

 byte readByte() throws IOException {
  if (buffer.size() > 0) {
   return buffer.remove(0);
  }
  if (input == null) {
   throw new EOFException();
  }
  int b = input.read();
  if (b < 0) {
   throw new EOFException();
  }
  return (byte) b;
 }

 // Returns the byte at the given offset ahead without consuming it.
 byte peekByte(int offset) throws IOException {
  // Fills the list until it holds offset+1 bytes, so peekByte(0) returns the same byte the next
  // readByte would.
  while (buffer.size() < offset + 1) {
   if (input == null) {
    throw new EOFException();
   }
   int b = input.read();
   if (b < 0) {
    throw new EOFException();
   }
   buffer.add((byte) b);
  }
  return buffer.get(offset);
 }

 void close() {
  try {
   if (input != null) {
    input.close();
   }
  } catch (Exception e) {
   Log.logException(e);
  }
 }
}
