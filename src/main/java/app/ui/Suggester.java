package app.ui;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

class Suggester {
    private final XmlNode root;
    private final AppContext index;
    private final ReportContext ctx;
    private final FanOutLogger sink;
    private final List results = new ArrayList();
    private String keyFormat;
    private String labelFormat;
    private String itemFormat;
    private String nodeFormat;
    private static final String[] keys;

    static {
        // Decodes the string table of this class, chunk by chunk.
        String[] decoded = new String[8];
        int count = 0;
        String data = "";
        int dataLength = data.length();
        char chunkLength = '\t';
        int pos = -1;
        int seed = 37;
        boolean lastPart = false;
        while (true) {
            if (data.isEmpty()) break;
            pos++;
            char[] chars = data.substring(pos, pos + chunkLength).toCharArray();
            int k = 0;
            do {
                int mask;
                switch (k % 7) {
                    case 0:
                        mask = 115;
                        break;
                    case 1:
                        mask = 61;
                        break;
                    case 2:
                        mask = 22;
                        break;
                    case 3:
                        mask = 126;
                        break;
                    case 4:
                        mask = 35;
                        break;
                    case 5:
                        mask = 77;
                        break;
                    default:
                        mask = 39;
                        break;
                }
                chars[k] = (char) (chars[k] ^ (seed ^ mask));
                k++;
            } while (k < chars.length);
            decoded[count++] = new String(chars).intern();
            pos += chunkLength;
            if (pos < dataLength) {
                chunkLength = data.charAt(pos);
                continue;
            }
            if (lastPart) {
                break;
            }
            data = "";
            dataLength = data.length();
            chunkLength = '\u000f';
            pos = -1;
            seed = 29;
            lastPart = true;
        }
        keys = decoded;
    }

    Suggester(ReportContext ctx) {
        int threshold = ReportContext.limit();
        this.root = ctx.getElement();
        this.ctx = ctx;
        this.sink = new FanOutLogger(ctx);
        this.index = ctx.getContext();
        for (XmlNode child : root.getChildren()) {
            if (threshold == 0) {
                return;
            }
            if (!(child instanceof XmlNode) && threshold != 0) {
                continue;
            }
            if (child.getName().equalsIgnoreCase(keys[6])) {
                NodeSelector collector = new NodeSelector(new ReportContext(ctx, child), child);
                this.results.addAll(collector.getMatched());
            }

            if (child.getName().equalsIgnoreCase(keys[2])) {
                ElementSelector collector2 = new ElementSelector(new ReportContext(ctx, child), child);
                this.results.addAll(collector2.getSelected());
            }

            if (threshold == 0) {
                break;
            }
        }

        this.keyFormat = ctx.keyFormat();
        this.labelFormat = ctx.labelFormat();
        this.itemFormat = ctx.itemFormat();
        this.nodeFormat = ctx.nodeFormat();
    }

    public void run() {
        if(!this.results.isEmpty()) {
            XmlNode element = this.root;
            String grouping = element.getAttributeOrDefault(keys[5], keys[4]);
            if(grouping != null) {
                if(!grouping.isEmpty()) {
                    if(grouping.equalsIgnoreCase(keys[1])) {
                        this.emitColumnCandidates();
                    }

                    if(grouping.equalsIgnoreCase(keys[7])) {
                        this.emitKeyCandidates();
                    }

                    if(grouping.equalsIgnoreCase(keys[3])) {
                        this.emitRowCandidates();
                    }

                    if(grouping.equalsIgnoreCase(keys[0])) {
                        this.emitRowCandidates();
                    }

                }
            }
        }
    }

    // Writes output grouped by result item, then record, then group node.
    private void emitRowCandidates() {
        int threshold = ReportContext.limit();
        FilterApplier formatters = index.getUndoManager();
        Iterator resultIt = results.iterator();
        outer:
        while (true) {
            Iterator current = resultIt;
            items:
            while (current.hasNext()) {
                Object entity = resultIt.next();
                boolean firstRow = true;
                Object probe = entity;
                check:
                while (probe instanceof TreeNode3) {
                    TreeNode3 node = (TreeNode3) entity;
                    CellFormatter cellFormatter = formatters.formatterFor(node);
                    if (cellFormatter == null || cellFormatter.getWeight() == 0 && threshold != 0) {
                        continue outer;
                    }
                    for (Record row : ctx.getRecords(ctx.getKeyName())) {
                        boolean firstLabel = true;
                        current = ctx.nodesFor(ctx.getGroup()).iterator();
                        if (threshold != 0) {
                            Iterator groupIt = current;
                            while (groupIt.hasNext()) {
                                GroupNode groupItem = (GroupNode) groupIt.next();
                                String cellValue = cellFormatter.format(groupItem, row);
                                probe = cellValue;
                                if (threshold == 0) {
                                    continue check;
                                }
                                if (cellValue == null || cellValue.isEmpty() && threshold != 0) {
                                    continue;
                                }

                                if (firstRow) {
                                    sink.writeLabel(formatItem(node));
                                }
                                firstRow = false;

                                if (firstLabel) {
                                    sink.writeRepeated(0.3, formatLabel(row));
                                }
                                firstLabel = false;

                                sink.writeRepeated(0.7, formatNode(groupItem));
                                sink.writeRepeated(1.0, cellValue);

                                if (threshold == 0) {
                                    break;
                                }
                            }
                            if (threshold == 0) {
                                break;
                            }
                            continue;
                        }
                        continue items;
                    }
                    break;
                }
                if (threshold == 0) {
                    return;
                }
                continue outer;
            }
            return;
        }
    }

    // Writes output grouped by record, then result item, then group node.
    private void emitColumnCandidates() {
        int limit = ReportContext.threshold();
        FilterApplier formatters = index.getUndoManager();
        Iterator recordIt = ctx.getRecords(ctx.getKeyName()).iterator();
        outer:
        while (true) {
            boolean hasNext = recordIt.hasNext();
            records:
            while (hasNext) {
                Object entity = recordIt.next();
                retry:
                while (true) {
                    Record record = (Record) entity;
                    boolean firstColumn = true;
                    for (Object result : results) {
                        hasNext = result instanceof TreeNode3;
                        if (limit != 0) {
                            continue records;
                        }
                        if (hasNext) {
                            TreeNode3 item = (TreeNode3) result;
                            CellFormatter formatter = formatters.formatterFor(item);
                            if (formatter == null || formatter.getWeight() == 0 && limit == 0) {
                                continue;
                            }
                            boolean firstRow = true;
                            Iterator groupIt = ctx.nodesFor(ctx.getGroup()).iterator();
                            while (groupIt.hasNext()) {
                                GroupNode row = (GroupNode) groupIt.next();
                                String value = formatter.format(row, record);
                                entity = value;
                                if (limit != 0) {
                                    continue retry;
                                }
                                if (value != null && (!value.isEmpty() || limit != 0)) {
                                    if (firstColumn) {
                                        sink.writeLabel(formatLabel(record));
                                    }

                                    firstColumn = false;
                                    if (firstRow) {
                                        sink.writeRepeated(0.3, formatItem(item));
                                    }

                                    firstRow = false;
                                    sink.writeRepeated(0.7, formatNode(row));
                                    sink.writeRepeated(1.0, value);
                                    if (limit != 0) {
                                        break;
                                    }
                                }
                            }
                        }
                        if (limit != 0) {
                            break;
                        }
                    }
                    if (limit != 0) {
                        return;
                    }
                    continue outer;
                }
            }
            return;
        }
    }

    // Writes output grouped by group node, then result item, then record.
    private void emitKeyCandidates() {
        int limit = ReportContext.threshold();
        FilterApplier formatters = index.getUndoManager();
        Iterator groupIt = ctx.nodesFor(ctx.getGroup()).iterator();
        outer:
        while (true) {
            boolean hasNext = groupIt.hasNext();
            groups:
            while (hasNext) {
                Object entity = groupIt.next();
                retry:
                while (true) {
                    GroupNode row = (GroupNode) entity;
                    boolean firstRow = true;
                    for (Object result : results) {
                        hasNext = result instanceof TreeNode3;
                        if (limit != 0) {
                            continue groups;
                        }
                        if (hasNext) {
                            TreeNode3 item = (TreeNode3) result;
                            CellFormatter formatter = formatters.formatterFor(item);
                            if (formatter == null || formatter.getWeight() == 0 && limit == 0) {
                                continue;
                            }
                            boolean firstColumn = true;
                            Iterator recordIt = ctx.getRecords(ctx.getKeyName()).iterator();
                            while (recordIt.hasNext()) {
                                Record key = (Record) recordIt.next();
                                String value = formatter.format(row, key);
                                entity = value;
                                if (limit != 0) {
                                    continue retry;
                                }
                                if (value != null && (!value.isEmpty() || limit != 0)) {
                                    if (firstRow) {
                                        sink.writeLabel(formatNode(row));
                                    }

                                    firstRow = false;
                                    if (firstColumn) {
                                        sink.writeRepeated(0.3, formatItem(item));
                                    }

                                    firstColumn = false;
                                    sink.writeRepeated(0.7, formatLabel(key));
                                    sink.writeRepeated(1.0, value);
                                    if (limit != 0) {
                                        break;
                                    }
                                }
                            }
                        }
                        if (limit != 0) {
                            break;
                        }
                    }
                    if (limit != 0) {
                        return;
                    }
                    continue outer;
                }
            }
            return;
        }
    }

    private String formatNode(GroupNode node) {
        return MessageFormatter.formatParts(this.keyFormat, node);
    }

    private String formatLabel(Record record) {
        return MessageFormatter.formatParts(this.labelFormat, record);
    }

    private String formatItem(TreeNode3 item) {
        if(item instanceof Node2) {
            return MessageFormatter.formatParts(this.itemFormat, (Node2) item);
        } else if(item instanceof CatalogItem) {
            return MessageFormatter.formatParts(this.nodeFormat, (CatalogItem) item);
        } else {
            return item.toString();
        }
    }
}
