package app.ui;

import java.io.File;
import java.io.FilenameFilter;

class SuffixFilter implements FilenameFilter {
    private SuffixFilter() {
    }

    SuffixFilter(EmptyStub stub) {
        this();
    }

    @Override
    public boolean accept(File dir, String name) {
        return name.endsWith(suffixes[0])
                || ((depth > 4) && name.endsWith(suffixes[1]));
    }

    private final int depth = DeviceInfo.getDepth();

    private static final String[] suffixes;

    // Decodes the XOR-encoded suffix table, read as length-prefixed chunks
    static {
        String[] decoded = new String[2];
        int count = 0;
        String data = "";
        int dataLength = "".length();
        char chunkLength = '\u0004';
        int pos = -1;
        int key = 84;
        while (true) {
            if (data.isEmpty()) break;
            pos++;
            char[] chars = data.substring(pos, pos + chunkLength).toCharArray();
            int j = 0;
            do {
                int mask;
                switch (j % 7) {
                    case 0:
                        mask = 118;
                        break;
                    case 1:
                        mask = 42;
                        break;
                    case 2:
                        mask = 86;
                        break;
                    case 3:
                        mask = 80;
                        break;
                    case 4:
                        mask = 109;
                        break;
                    case 5:
                        mask = 76;
                        break;
                    default:
                        mask = 46;
                        break;
                }
                chars[j] = (char) (chars[j] ^ (key ^ mask));
                j++;
            } while (j < chars.length);
            decoded[count++] = new String(chars).intern();
            if ((pos += chunkLength) < dataLength) {
                chunkLength = data.charAt(pos);
                continue;
            }
            break;
        }
        suffixes = decoded;
    }
}
