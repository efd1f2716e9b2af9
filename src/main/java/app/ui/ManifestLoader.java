package app.ui;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class ManifestLoader {
    private final List<ManifestEntry> entries = new ArrayList();
    private File baseDir;

    private static final String[] strings;

    // Decodes the string table
    static {
        String[] decoded = new String[10];
        int count = 0;
        String data = "";
        char chunkLength = '\b';
        int key = 79;
        boolean secondPart = false;
        int index = -1;
        while (true) {
            if (data.isEmpty()) break;
            index++;
            char[] chars = data.substring(index, index + chunkLength).toCharArray();
            int position = 0;
            do {
                chars[position] = (char) (chars[position] ^ (key ^ mask(position)));
                position++;
            } while (position < chars.length);
            decoded[count++] = new String(chars).intern();
            index += chunkLength;
            if (index < data.length()) {
                chunkLength = data.charAt(index);
                continue;
            }
            if (secondPart) {
                break;
            }
            secondPart = true;
            data = "";
            chunkLength = '\u0004';
            key = 90;
            index = -1;
        }
        strings = decoded;
    }

    private static int mask(int position) {
        switch (position % 7) {
            case 0:
                return 46;
            case 1:
                return 77;
            case 2:
                return 29;
            case 3:
                return 57;
            case 4:
                return 109;
            case 5:
                return 8;
            default:
                return 107;
        }
    }

    public ManifestLoader() {
        this.baseDir = Messages.defaultDir();
    }

    public void load(String name) {
        boolean testMode = MessageDialogs.isTestMode();
        File root = new File(name);

        if (!root.isAbsolute()) {
            root = new File(Messages.defaultDir(), name);
        }

        if (root.exists()) {
            try {
                this.baseDir = root.getParentFile();
                XmlNode doc = XmlReader.parse(root);

                for (XmlNode node : doc.getChildren(strings[9])) {
                    if (testMode) {
                        return;
                    }
                    for (XmlNode child : node.getChildren(strings[7])) {
                        ManifestEntry entry = parseEntry(this.baseDir, child);
                        if (entry != null) {
                            this.entries.add(entry);
                        }
                    }
                }
            } catch (IOException | ConfigException ex) {
                Log.logException(ex);
            }

        }
    }

    private static ManifestEntry parseEntry(File baseDir, XmlNode node) {
        try {
            String description = node.getChild(strings[5]).getValue();
            String sourcePath = node.getChild(strings[6]).getValue();
            File file = new File(sourcePath);

            if (!file.isAbsolute()) {
                file = new File(baseDir, sourcePath);
            }

            if (!file.exists()) {
                AppLogger.logLocalized(LogLevel.ERROR, file.getCanonicalPath());
                return null;
            } else {
                RelationFile source = RelationFile.read(file);
                if (source == null) {
                    AppLogger.logLocalized(LogLevel.ERROR, file.getCanonicalPath());
                    return null;
                } else {
                    if (description == null || description.isEmpty()) {
                        description = String.format(strings[2], source.getRightName(), source.getLeftName());
                    }

                    String firstText = node.getChild(strings[8]).getValue();
                    String secondText = node.getChild(strings[3]).getValue();
                    if (firstText.equals(secondText)) {
                        return null;
                    } else {
                        if (description == null || description.isEmpty()) {
                            description = String.format(strings[0], firstText, secondText);
                        }

                        if (!source.isEndpoint(firstText)) {
                            AppLogger.logLocalized(LogLevel.ERROR, sourcePath + strings[4] + firstText);
                            return null;
                        } else if (!source.isEndpoint(secondText)) {
                            AppLogger.logLocalized(LogLevel.ERROR, sourcePath + strings[1] + secondText);
                            return null;
                        } else {
                            ManifestEntry entry = new ManifestEntry(source, description);
                            ManifestEntry.setFirstText(entry, firstText);
                            ManifestEntry.setSecondText(entry, secondText);
                            return entry;
                        }
                    }
                }
            }

        } catch (Exception ex) {
            Log.logException(ex);
            return null;
        }
    }

    public List<ManifestEntry> getEntries() {
        return this.entries;
    }

    public void clear() {
        this.entries.clear();
    }
}
