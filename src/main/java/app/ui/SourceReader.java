/*
 * Wraps a ByteSource with line and column tracking, for reporting where reading stands in a named
 * source. readByte counts columns and, on a newline, starts a new line while remembering the
 * finished line's last column. rewind uses that remembered column to step one position back across
 * a line break into the saved position that describe reports. Factory methods build readers from a
 * file, a stream, a string or a byte array.
 */
package app.ui;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

public class SourceReader {

 private final ByteSource bytes;
 private final String sourceName;
 private int savedColumn;
 private int savedLine;
 private int previousColumn;
 private int line;
 private int column;
 private static final String[] strings;
 static {
   // Decodes the string table of length-prefixed, XOR-encoded chunks.
   String[] strs = new String[3];
   int count = 0;
   String encoded = "";
   int encodedLen = "".length();
   char step = '\n';
   int pos = -1;
   while (true) {
     if (encoded.isEmpty()) break;
     pos++;
     char[] buf = encoded.substring(pos, pos + step).toCharArray();
     int i = 0;
     do {
       buf[i] = (char)(buf[i] ^ (117 ^ (switch(i % 7){case 0 -> 28; case 1 -> 55;case 2 -> 23;case 3 -> 49;case 4 -> 4;case 5 -> 48;default -> 72;})));
       i++;
     } while (i < buf.length);
     strs[count++] = new String(buf).intern();
     if ((pos += step) >= encodedLen) {
       break;
     }
     step = encoded.charAt(pos);
   }
   strings = strs;
 }

 private SourceReader(String name, byte[] bytes) {
  this(name, new ByteSource(bytes));
 }

 private SourceReader(String name, InputStream source) {
  this(name, new ByteSource(source));
 }

 private SourceReader(String str, ByteSource source) {
  this.bytes = source;
  sourceName = str;
  savedColumn = column = savedLine = line = 1;
 }

 void rewind() {
  savedColumn = column - 1;
  savedLine = line;
  if (savedColumn < 0) {
   savedColumn = previousColumn - 1;
   savedLine--;
  }
 }

 String describe() {
  return String.format(strings[0], sourceName, savedLine, column);
 }

 byte readByte() throws IOException {
  byte b = bytes.readByte();
  column++;
  if (b == '\n') {
   line++;
   // The column reached includes the newline itself: after reading "ab\n" from column 1,
   // previousColumn is 4 and column resets to 1.
   previousColumn = column;
   column = 1;
  }
  return b;
 }

 // Checks whether the upcoming bytes equal s; if consume is set, a match is also read past.
 boolean matches(String s, boolean consume) {
  try {
   int len = s.length();
   // Compares through peekByte, so nothing is consumed unless the whole string matches; each char
   // is cast to byte, keeping only its low eight bits.
   for (int i = 0; i < len; i++) {
    byte b = bytes.peekByte(i);
    byte c = (byte) s.charAt(i);
    if (b != c) {
     return false;
    }
   }
   if (consume) {
    // Reading through readByte instead of the byte source keeps the line and column counts in step
    // with the consumed bytes.
    for (int i = 0; i < len; i++) {
     readByte();
    }
   }
   return true;
  } catch (IOException e) {
  }
  return false;
 }

 public static SourceReader open(File file) throws IOException {
  return new SourceReader(file.getName(), new FileInputStream(file));
 }

 public static SourceReader fromStream(String name, InputStream source) {
  return new SourceReader(name, source);
 }

 public static SourceReader fromString(String str) {
  return new SourceReader(strings[1], str.getBytes());
 }

 static SourceReader fromBytes(byte[] b) {
  return new SourceReader(strings[2], b);
 }

 void close() {
  if (bytes != null) {
   bytes.close();
  }
 }
}
