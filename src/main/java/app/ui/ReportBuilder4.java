package app.ui;

import java.util.Collection;
import java.util.Iterator;
import java.util.List;

public class ReportBuilder4 {
    private static final String[] strings;

    // Decodes the string table: two packed parts, each a run of length-prefixed chunks.
    static {
        String[] decoded = new String[19];
        int count = 0;
        String data = "";
        int dataLength = data.length();
        char chunkLength = '\b';
        int pos = -1;
        int key = 97;
        boolean secondPart = false;
        while (true) {
            if (data.isEmpty()) break;
            pos++;
            char[] pChars = data.substring(pos, pos + chunkLength).toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 6;
                        break;
                    case 1:
                        mask = 94;
                        break;
                    case 2:
                        mask = 44;
                        break;
                    case 3:
                        mask = 72;
                        break;
                    case 4:
                        mask = 21;
                        break;
                    case 5:
                        mask = 57;
                        break;
                    default:
                        mask = 119;
                        break;
                }
                pChars[index] = (char) (pChars[index] ^ (key ^ mask));
                index++;
            } while (index < pChars.length);
            decoded[count++] = new String(pChars).intern();
            if ((pos += chunkLength) < dataLength) {
                chunkLength = data.charAt(pos);
                continue;
            }
            if (secondPart) {
                break;
            }
            data = "";
            dataLength = data.length();
            chunkLength = '\u0007';
            pos = -1;
            key = 82;
            secondPart = true;
        }
        strings = decoded;
    }

    public static void writeReport(ReportContext context) {
        NodeSource model = context.getModel();
        if (model != null) {
            writeSections(context, model);
        }
    }

    private static void writeSections(ReportContext context, NodeSource model) {
        int ff = ReportContext.currentFlag();
        FanOutLogger logger = new FanOutLogger(context);
        String t = context.getConfig().getAttribute(strings[12]);
        if (t == null || t.length() == 0) {
            t = strings[14];
        }
        logger.flushAll();
        nextSection:
        for (Object item : StringSplitter.splitOnCommaOrSpace(t.toLowerCase())) {
            sectionBody:
            while (true) {
                String section = (String) item;
                if (section.equals(strings[11])) {
                    Collection<Item2> items = model.getItems();
                    if (items.isEmpty() && ff != 0) {
                        break;
                    }
                    logger.writeLabel(Messages.lookup(strings[8]));
                    for (Item2 src : items) {
                        logger.writeCounted(1, src.toString());
                        if (ff == 0) {
                            continue nextSection;
                        }
                        if (ff == 0) {
                            break;
                        }
                    }
                    if (ff != 0) {
                        break;
                    }
                }

                if (section.startsWith(strings[13])) {
                    String node = model.getComment();
                    if (node == null && ff != 0) {
                        break;
                    }
                    logger.writeLabel(Messages.lookup(strings[2]));
                    logger.writeRepeated(0.5, node);
                    if (ff != 0) {
                        break;
                    }
                }

                if (section.equals(strings[18])) {
                    Column c = model.getGroup();
                    if (c == null) {
                        break;
                    }
                    logger.writeLabel(String.format(strings[7], Messages.lookup(strings[9]), c));
                    if (ff != 0) {
                        break;
                    }
                }

                if (section.equals(strings[4])) {
                    logger.writeLabel(String.format(strings[1], Messages.lookup(strings[5]), model.getName()));
                    if (ff != 0) {
                        break;
                    }
                }

                if (section.startsWith(strings[17])) {
                    List<TreeNode3> list = model.getChildren();
                    if (list.size() == 0 && ff != 0) {
                        break;
                    }
                    logger.writeLabel(Messages.lookup(strings[0]));
                    for (TreeNode3 n : list) {
                        String chain = n.toString();
                        TreeNode4 body = n.getBody();
                        item = body;
                        if (ff == 0) {
                            continue sectionBody;
                        }
                        if (item != null) {
                            chain = String.format(strings[1], body.getParent().getRegistry(), body.toString());
                        }
                        logger.writeCounted(1, chain);
                        if (ff == 0) {
                            break;
                        }
                    }
                    if (ff != 0) {
                        break;
                    }
                }

                if (section.equals(strings[10])) {
                    Collection<Asset> styles = model.getStyles();
                    if (styles.isEmpty() && ff != 0) {
                        break;
                    }
                    logger.writeLabel(Messages.lookup(strings[3]));
                    for (Asset style : styles) {
                        logger.writeCounted(1, style.toString());
                        if (ff == 0) {
                            continue nextSection;
                        }
                        if (ff == 0) {
                            break;
                        }
                    }
                    if (ff != 0) {
                        break;
                    }
                }

                if (section.equals(strings[16])) {
                    writeColumns(context, model);
                }
                if (ff == 0) {
                    return;
                }
                break;
            }
        }
    }

    private static void writeColumns(ReportContext context, NodeSource model) {
        AppContext app = context.getProject();
        List<Record> all = context.resolveRecords(context.getSelection());
        FanOutLogger distributor = new FanOutLogger(context);
        distributor.flushAll();
        int f = ReportContext.nextFlag();
        distributor.flushAll();
        distributor.finish();
        distributor.advance(1 + all.size());
        distributor.writeText("");
        Iterator<Record> titles = all.iterator();
        while (true) {
            if (titles.hasNext()) {
                distributor.writeText(titles.next().getTitle());
                if (f != 0) {
                    break;
                }
                if (f == 0) {
                    continue;
                }
            }
            distributor.finishAll();
            distributor.advance(1 + all.size());
            distributor.writeText(Messages.lookup(strings[15]));
            break;
        }

        Iterator<Record> values = all.iterator();
        while (true) {
            if (values.hasNext()) {
                distributor.writeText(model.getDisplayValue(values.next()));
                if (f != 0) {
                    break;
                }
                if (f == 0) {
                    continue;
                }
            }
            distributor.finishAll();
            distributor.advance(1 + all.size());
            break;
        }

        distributor.writeText(ScaleFactor.defaultLabel(app.getModeState().getLevel()));
        Iterator<Record> levels = all.iterator();
        while (true) {
            if (levels.hasNext()) {
                distributor.writeText(model.getDisplayLevelText(levels.next()));
                if (f != 0) {
                    break;
                }
                if (f == 0) {
                    continue;
                }
            }
            distributor.finishAll();
            distributor.advance(1 + all.size());
            distributor.writeText(Messages.lookup(strings[6]));
            break;
        }

        for (Record record : all) {
            if (f != 0) {
                return;
            }
            Object value;
            if (app.usesPrimaryMode()) {
                value = model.getColorFor(record);
                if (f != 0) {
                    value = model.getSpanFor(record);
                }
            } else {
                value = model.getSpanFor(record);
            }
            distributor.writeText(MessageFormatter.formatMessage(context, value));
            if (f != 0) {
                break;
            }
        }
        distributor.finishAll();
        distributor.reset();
        distributor.flushAll();
    }
}
