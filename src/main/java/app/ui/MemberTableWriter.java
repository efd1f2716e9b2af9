package app.ui;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Writes one table per selected group with a row for each used asset.
 */
class MemberTableWriter {

    private static final String[] labels;

    static {
        String[] decoded = new String[7];
        int count = 0;
        String source = "";
        int sourceLength = "".length();
        char chunkLength = '\u000b';
        int position = -1;
        chunks: while (true) {
            if (source.isEmpty()) { labels = decoded; break; }
            int key = 96;
            position++;
            String chunk = source.substring(position, position + chunkLength);
            int stage = -1;
            while (true) {
                int currentStage = stage;
                char[] chars = chunk.toCharArray();
                int charCount = chars.length;
                int index = 0;
                int currentKey = key;
                boolean done = charCount > 1;
                while (true) {
                    if (done) {
                        if (charCount <= index) {
                            String value = new String(chars).intern();
                            switch (currentStage) {
                                case 0:
                                    decoded[count++] = value;
                                    if ((position += chunkLength) < sourceLength) {
                                        chunkLength = source.charAt(position);
                                        break;
                                    }
                                    labels = decoded;
                                    break chunks;
                                default:
                                    decoded[count++] = value;
                                    if ((position += chunkLength) < sourceLength) {
                                        chunkLength = source.charAt(position);
                                        continue chunks;
                                    }
                                    source = "";
                                    sourceLength = "".length();
                                    chunkLength = '\u0004';
                                    position = -1;
                                    break;
                            }
                            key = 115;
                            position++;
                            chunk = source.substring(position, position + chunkLength);
                            stage = 0;
                            break;
                        }
                        done = false;
                        continue;
                    }
                    int mask = currentKey;
                    int target = index;
                    while (true) {
                        int salt;
                        switch (index % 7) {
                            case 0:
                                salt = 59;
                                break;
                            case 1:
                                salt = 61;
                                break;
                            case 2:
                                salt = 35;
                                break;
                            case 3:
                                salt = 31;
                                break;
                            case 4:
                                salt = 115;
                                break;
                            case 5:
                                salt = 86;
                                break;
                            default:
                                salt = 58;
                                break;
                        }
                        chars[target] = (char) (chars[target] ^ (mask ^ salt));
                        index++;
                        if (currentKey != 0) {
                            done = true;
                            break;
                        }
                        mask = currentKey;
                        target = currentKey;
                    }
                }
            }
        }
    }

    private final XmlNode options;
    private final AppContext provider;
    private final ReportContext context;
    private final List<GroupNode> classes;
    private final List<Asset> methods;
    private final List<Column> fields;
    private final FanOutLogger writer;

    private boolean showModifiers;
    private boolean showTypes;

    /**
     * Creates a new instance.
     *
     * @param rc render context
     */
    MemberTableWriter(ReportContext rc) {
        // set root element
        this.options = rc.getRoot();
        this.context = rc;
        this.provider = rc.getAppContext();
        this.writer = new FanOutLogger(rc);

        // select objects for output
        this.classes = rc.selectProfiles(rc.classSet());
        this.methods = rc.selectAssets(rc.methodSet());
        this.fields = rc.selectColumns(rc.fieldSet());
    }


    void writeTitle() {
        String label = options.getAttributeOrDefault(labels[3], "");
        context.writeHeaderLine(label, methods);
    }


    void writeTables() {
        int flags = ReportContext.nextFlag();
        // get table options
        this.showModifiers = options.getFlag(labels[5], true);
        this.showTypes = options.getFlag(labels[1], true);
        if (Edition.isEditionThree()) {
            this.showTypes = false;
        }
        if (Edition.isEditionTwo()) {
            // write cumulation table
            SecondaryPanel layout = provider.getSecondaryPanel();

            for (GroupNode cd : classes) {
                writeCumulationTable(cd, methods, layout);
                if (flags != 0) {
                    return;
                }
            }
            if (flags == 0) {
                return;
            }
        }
        // write member table for each class
        CellFormatter2 model = provider.getViewTools();
        for (GroupNode cd : classes) {
            writeMemberTable(cd, fields, methods, model);
            if (flags != 0) {
                break;
            }
        }
    }

    private void writeMemberTable(GroupNode cd,
                                  List<Column> fields,
                                  List<Asset> methods,
                                  CellFormatter2 model) {
        int flags = ReportContext.currentFlag();
        // select used methods
        FlagSet used = new FlagSet();
        Node4[] cells = model.getBindings();
        int cellCount = cells.length;
        int cellIndex = 0;
        int state;
        while (true) {
            if (cellIndex < cellCount) {
                Node4 cell = cells[cellIndex];
                state = fields.contains(cell.getGroup()) ? 1 : 0;
                if (flags == 0) {
                    break;
                }
                if (state != 0) {
                    Item2 layer = cell.getLayer();
                    if (!layer.isExpanded() && (layer.getDefinition() == cd)) {
                        Asset mi = cell.getRole();
                        if (methods.contains(mi)) {
                            used.add(mi);
                        }
                    }
                }
                cellIndex++;
                continue;
            }
            state = provider.getModeState().getCurrentIndex();
            break;
        }

        int mode = state;
        int unit = provider.getModeState().getCurrentCount();

        String suffix = truncate(ScaleFactor.defaultLabel(mode), 3);

        String typ = truncate(Messages.lookup(labels[0]), 3);
        String col = truncate(Messages.lookup(labels[2]), 6);

        final Map<Integer, CellValue> zeros = new HashMap<Integer, CellValue>();
        final Map<Integer, ColorLevel> bounds = new HashMap<Integer, ColorLevel>();

        String line = cd.toString();
        // write class header
        writer.writeHeader(line);
        // write column titles
        int spaces = (showModifiers) ? 2 : 1;
        int offset = spaces + (showTypes ? 2 * fields.size() : fields.size());

        writer.finish();
        writer.advance(offset);
        writer.writeText(" ");
        if (showModifiers) {
            writer.writeText(" ");
        }
        Iterator<Column> cfIt = fields.iterator();
        boolean show;
        while (true) {
            if (cfIt.hasNext()) {
                Column cf = cfIt.next();
                show = showTypes;
                if (flags == 0) {
                    break;
                }
                if (show) {
                    writer.writeText("");
                }
                writer.writeEntry(ErrorFactory.createError(cf.getTitle()));
                continue;
            }
            writer.finishAll();
            writer.advance(offset);
            writer.writeText(" ");
            show = showModifiers;
            break;
        }
        if (show) {
            writer.writeEntry(ErrorFactory.createError(suffix));
        }
        for (int i = 0; i < fields.size(); i++) {
            if (flags == 0) {
                break;
            }
            if (showTypes) {
                writer.writeEntry(ErrorFactory.createError(typ));
            }
            writer.writeEntry(ErrorFactory.createError(col));
        }
        writer.finishAll();
        // write rows
        for (Iterator<Asset> miIt = methods.iterator(); miIt.hasNext(); ) {
            Asset mi = miIt.next();
            if (flags == 0) {
                return;
            }
            // check for usage
            if (!used.contains(mi)) {
                continue;
            }
            writer.advance(offset);

            line = MessageFormatter.formatParts(context.getMessagePattern(), mi);
            writer.writeText(line);

            // reset maxs and zeros
            ScaleFactor max = ScaleFactor.UNSET;
            for (Iterator<Column> it = fields.iterator(); it.hasNext(); ) {
                Column f = it.next();
                zeros.put(f.getId(), CellValue.ZERO);
                bounds.put(f.getId(), Limits.EMPTY);
                if (flags != 0) {
                    continue;
                }
                break;
            }
            // collect metrics
            for (Node4 cell : model.getBindings()) {
                // check for field
                if (!fields.contains(cell.getGroup())) {
                    if (flags != 0) {
                        continue;
                    } else {
                        break;
                    }
                }
                Item2 layer = cell.getLayer();
                // check layer and method
                if (layer.isExpanded() || (layer.getDefinition() != cd)
                        || (cell.getRole() != mi)) {
                    continue;
                }
                // update cumulations
                max = ScaleFactor.max(max, cell.getCost());
                int fid = cell.getGroup().getId();
                CellValue zero = zeros.get(fid);
                CellValue shape = cell.getShape();
                zeros.put(fid, CellValue.merge(zero, shape));
                ColorLevel bound = bounds.get(fid);
                ColorLevel color = cell.getColor();
                bounds.put(fid, Limits.widen(bound, color));
            }
            // write enabled fields
            if (showModifiers) {
                writer.writeEntry(ErrorFactory.createWarning(max.format(mode)));
            }
            for (Column f : fields) {
                int fid = f.getId();
                if (showTypes) {
                    writer.writeEntry(ErrorFactory.createWarning(CellState.formatValue(zeros
                            .get(fid), unit)));
                }
                writer.writeEntry(ErrorFactory.createWarning(bounds.get(fid).toString()));
                if (flags != 0) {
                    continue;
                }
                break;
            }
            writer.finishAll();
        }
        writer.reset();
        writer.flushAll();
    }

    private void writeCumulationTable(GroupNode cd, List<Asset> methods,
                                      SecondaryPanel layout) {
        int flags = ReportContext.currentFlag();
        // select used methods
        FlagSet used = new FlagSet();
        Node4[] cells = layout.getBindings();
        int cellCount = cells.length;
        int cellIndex = 0;
        int state;
        while (true) {
            if (cellIndex < cellCount) {
                Node4 cell = cells[cellIndex];
                Item2 layer = cell.getLayer();
                state = layer.isExpanded() ? 1 : 0;
                if (flags == 0) {
                    break;
                }
                if (state == 0 && (layer.getDefinition() == cd)) {
                    Asset mi = cell.getRole();
                    if (methods.contains(mi)) {
                        used.add(mi);
                    }
                }
                cellIndex++;
                continue;
            }
            state = provider.getModeState().getCurrentIndex();
            break;
        }

        int mode = state;

        String suffix = ScaleFactor.defaultLabel(mode);

        String typ = Messages.lookup(labels[4]);
        String inducers = Messages.lookup(labels[6]);

        String line = cd.toString();
        // write class header
        writer.writeHeader(line);

        // write column titles
        int spaces = 1;
        if (showModifiers) {
            spaces++;
        }
        if (showTypes) {
            spaces++;
        }

        writer.finish();
        writer.advance(spaces + 1);
        writer.writeText(" ");
        if (showModifiers) {
            writer.writeEntry(ErrorFactory.createError(suffix));
        }
        if (showTypes) {
            writer.writeEntry(ErrorFactory.createError(typ));
        }
        writer.writeEntry(ErrorFactory.createError(inducers));
        writer.finishAll();

        Aggregator max = new MaxAggregator(provider);
        Aggregator sum = new SumAggregator(provider);
        // write rows
        for (Iterator<Asset> miIt = methods.iterator(); miIt.hasNext(); ) {
            Asset mi = miIt.next();
            if (flags == 0) {
                return;
            }
            // check for usage
            if (!used.contains(mi)) {
                continue;
            }
            writer.advance(spaces + 1);
            line = MessageFormatter.formatParts(context.getMessagePattern(), mi);
            writer.writeText(line);
            // reset cumulations
            ScaleFactor value = ScaleFactor.UNSET;
            max.reset();
            sum.reset();
            // collect metrics
            for (Node4 cell : layout.getBindings()) {
                // check layer and method
                Item2 layer = cell.getLayer();
                if ((layer.isExpanded())
                        || (layer.getDefinition() != cd)
                        || (cell.getRole() != mi)) {
                    if (flags != 0) {
                        continue;
                    }
                    break;
                }
                // update cumulations
                value = ScaleFactor.max(value, cell
                        .getCost());
                max.add(cell, null);
                sum.add(cell, null);
            }
            // write enabled fields
            if (showModifiers) {
                line = value.format(mode);
                writer.writeEntry(ErrorFactory.createWarning(line));
            }
            if (showTypes) {
                writer.writeEntry(ErrorFactory.createWarning(max.getResult().toString()));
            }
            writer.writeEntry(ErrorFactory.createWarning(sum.getResult().toString()));
            writer.finishAll();
        }
        writer.reset();
        writer.flushAll();
    }

    /**
     * Truncates the given string to the provided length.
     *
     * @param s   string
     * @param len maximal length
     * @return truncated string
     */
    private String truncate(String s, int len) {
        if (s.length() <= len) {
            return s;
        }
        return s.substring(0, len);
    }
}
