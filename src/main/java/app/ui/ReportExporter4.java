package app.ui;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.Writer;
import java.util.Iterator;

public class ReportExporter4 {
    private final AppContext model;
    private final StorageLoader locator;
    private final XmlNode settings;

    public ReportExporter4(AppContext model, StorageLoader locator, XmlNode config) {
        this.model = model;
        this.locator = locator;
        this.settings = config;
    }

    public void handleCommand(String command) {
        int timing = Clock.snapshot();
        Log.logPair(messages[3],command);
        if (command.equals(messages[1])) {
            this.writeReport();
            if (timing != 0) {
                return;
            }
        }
        ConfigLoader4.logConfig(this.locator, this.settings);
    }

    private void writeReport() {
        int timing = Clock.elapsed();
        String attachment = this.settings.getAttribute(messages[2]);
        if (attachment == null) return;
        Writer writer = null;
        try {
            File target = new File(this.locator.getBaseDir(), attachment);
            if (target == null) return;
            writer = new FileWriter(target);
            CsvWriter csv = new CsvWriter(new PrintWriter(writer), this.model);
            // One row per page: title, name, then each link value.
            for (Item2 node : this.model.getPageRegistry().getAllItems()) {
                csv.writeString(node.getTitle());
                csv.writeString(node.getName());
                if (timing != 0) return;
                Iterator links = node.getLinkSet().iterator();
                while (links.hasNext()) {
                    Tag link = (Tag) links.next();
                    csv.writeString(link.getValue());
                }
                csv.flush();
            }
        } catch (IOException e) {
            MessageDialogs.showException(this.model, messages[4], e);
        } catch (Exception e) {
            MessageDialogs.showError(messages[0], (Throwable)e);
        } finally {
            if (writer != null) {
                try {
                    writer.close();
                } catch (IOException e) {
                    AppLogger.logThrowable(e);
                }
            }
        }
    }

    private static final String[] messages;

    // Decodes the obfuscated string table.
    static {
        String[] decoded = new String[5];
        int count = 0;
        String packed = "";
        int packedLength = "".length();
        char chunkLength = '\u000b';
        int position = -1;
        int key = 46;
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
                        mask = 27;
                        break;
                    case 1:
                        mask = 85;
                        break;
                    case 2:
                        mask = 110;
                        break;
                    case 3:
                        mask = 17;
                        break;
                    case 4:
                        mask = 78;
                        break;
                    case 5:
                        mask = 27;
                        break;
                    default:
                        mask = 3;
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
            chunkLength = '\u0014';
            position = -1;
            key = 41;
            secondPart = true;
        }
        messages = decoded;
    }
}
