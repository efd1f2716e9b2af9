package app.ui;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;

public class TempStringFile {
    private File tempFile;
    private RandomAccessFile store;
    private long lastOffset = -1;
    private String lastValue = null;

    public long append(String value) {
        String escaped = escape(value);
        try {
            if (this.store == null) {
                this.tempFile = File.createTempFile(strings[3],strings[4]);
                this.tempFile.deleteOnExit();
                this.store = new RandomAccessFile(this.tempFile, strings[7]);
            }
            this.store.seek(this.store.length());
            long pos = this.store.getFilePointer();
            this.lastOffset = pos;
            this.lastValue = escaped;
            this.store.writeUTF(escaped);
            return pos;
        } catch (Exception e) {
            MessageDialogs.showError(Messages.getMessage(strings[2]), (Throwable)e);
            return -1;
        }
    }

    private static String escape(String value) {
        return value.replaceAll(strings[6],"\n").replaceAll(strings[0],lineSeparator);
    }

    String read(long offset) {
        try {
            if (this.store == null) {
                return null;
            }
            if (offset == this.lastOffset) {
                return this.lastValue;
            }
            this.store.seek(offset);
            String value = this.store.readUTF();
            this.lastOffset = offset;
            this.lastValue = value;
            return value;
        } catch (Exception e) {
            MessageDialogs.showError(Messages.getMessage(strings[2]), (Throwable)e);
            return null;
        }
    }

    public void close() {
        if (this.store == null) {
            return;
        }
        try {
            this.store.close();
            this.tempFile.delete();
        } catch (IOException e) {
            MessageDialogs.showError(Messages.getMessage(strings[1]), (Throwable)e);
        }
    }

    private static final String[] strings;
    private static final String lineSeparator;

    // Decodes the obfuscated string table.
    static {
        String[] decoded = new String[8];
        int count = 0;
        String packed = "";
        int packedLength = "".length();
        char chunkLength = '\u0002';
        int position = -1;
        int key = 117;
        boolean secondPart = false;
        while (true) {
            if (packed.isEmpty()) break;
            position++;
            char[] chars = packed.substring(position, position + chunkLength).toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 117;
                        break;
                    case 1:
                        mask = 31;
                        break;
                    case 2:
                        mask = 105;
                        break;
                    case 3:
                        mask = 67;
                        break;
                    case 4:
                        mask = 93;
                        break;
                    case 5:
                        mask = 126;
                        break;
                    default:
                        mask = 60;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (key ^ mask));
                index++;
            } while (index < chars.length);
            decoded[count++] = new String(chars).intern();
            position += chunkLength;
            if (position < packedLength) {
                chunkLength = packed.charAt(position);
                continue;
            }
            if (secondPart) {
                break;
            }
            packed = "";
            packedLength = "".length();
            chunkLength = '\u0005';
            position = -1;
            key = 112;
            secondPart = true;
        }
        strings = decoded;
        lineSeparator = strings[5] == null ? null : System.getProperty(strings[5]);
    }
}
