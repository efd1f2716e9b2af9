package app.ui;

import java.awt.GraphicsConfiguration;
import java.io.PrintWriter;
import java.util.EnumSet;

public class SummaryReport2 extends ReportBase {
    private static final String[] strings;

    private final EntryTable model;
    private final int scale;
    private final int fontSize;
    private DescriptionSection tableWriter;
    private ClassReportWriter chartWriter;

    public SummaryReport2(AppContext context, GraphicsConfiguration gc) {
        super(context, strings[0]);

        scale = context.getModeState().getScale();
        fontSize = context.getModeState().getFontSize();
        model = context.getStartupMonitor();
        if (isEmptyReport()) return;

        try {
            EnumSet<ReportOption> options = EnumSet.of(ReportOption.ASK_SOURCES, ReportOption.ASK_PLANES, ReportOption.ASK_ASSETS);
            if (!Edition.isEditionTwo()) options.add(ReportOption.ASK_DIMENSIONS);

            OptionsPanel optionsPanel = chooseOptions(options, gc);
            if (optionsPanel == null) return;

            try (PrintWriter out = createWriter(optionsPanel, gc)) {
                if (out == null) return;
                report = createReport(optionsPanel, out);
                if (report == null) return;

                section = new ReportSection(context, optionsPanel, this.options);

                tableWriter = new DescriptionSection(report, context, settings);
                chartWriter = new ClassReportWriter(report, context, settings);

                writeAll();

                finishReport();
            }
        } catch (Exception ex) {
            MessageDialogs.showError(frame, ex);
        }
    }

    public void writeAll() {
        model.requestRefresh();
        beginReport();
        endReport();

        if (!Edition.isEditionTwo()) writeHeader(1);

        tableWriter.writeDescriptions(1);
        chartWriter.writeRows(1);
        chartWriter.writeSections(2);

        writeLayers();
        writeSegments();
        report.flushAll();
    }

    private void writeLayers() {
        int col = 1;
        String key = strings[5];

        report.beginItem(col, section.label(key));

        for (Item2 layer : settings.items()) {
            writeLayer(layer);
        }
    }
    
    private void writeLayer(Item2 layer) {
        int col = 2;

        report.endItem(col, layer.toString());
        if (hasNoCells(layer)) return;

        col = indent;
        int span = 2 + settings.columns().size();
        if (Edition.isEditionTwo()) span = 3;
        report.beginGroup(span);
        report.endTable();

        String key = strings[3];

        report.beginLink(Messages.getMessage(key));
        report.beginLink(ScaleFactor.defaultLabel(fontSize));

        if (Edition.isEditionTwo()) {
            key = strings[2];
            report.beginItem(col, Messages.getMessage(key));
        } else {
            for (Column column : settings.columns()) {
                report.beginItem(col, column.getTitle());
            }
        }
        report.endGroup();

        boolean hasValue = false;
        for (Asset asset : assets.all()) {
            hasValue |= writeCell(layer, asset);
        }
        report.beginTable();

        if (hasValue) {
            for (Asset asset : assets.all()) {
                writeValue(asset.getDisplayName(), layer, asset);
            }
        }
    }

    private boolean writeCell(Item2 layer, Asset asset) {
        int col = indent;
        if (!hasValue(layer, asset)) return false;
        report.endTable();

        report.endLink(asset.getDisplayName());
        ScaleFactor amount = model.getValue(layer, asset);
        report.beginItem(col, amount.format(fontSize));

        Mode2 layout = null;
        CellState cell = model.find(layer, asset);

        if (Edition.isEditionTwo()) {
            layout = model.sumTotals(layer);
            report.beginItem(col, layout.getText());
        } else {
            CellValue value;

            for (Column column : settings.columns()) {
                if (cell == null) report.beginItem(col, "");
                else {
                    value = cell.getValue(column);
                    if (CellState.isEmpty(value)) report.beginItem(col, "");
                    else report.beginItem(col, CellState.formatValue(value, scale));
                }
            }
        }
        report.endGroup();

        if (cell == null) return false;

        String text = cell.getLabel();
        return !(text == null || text.length() == 0);
    }

    private void writeSegments() {
        int col = 1;
        String key = strings[1];
        report.beginItem(col, section.label(key));

        for (Asset asset : assets.all()) 
            writeSegment(asset);
    }

    private void writeSegment(Asset asset) {
        int col = 2;

        if (hasNoLayers(asset)) return;
        report.endItem(col, asset.getDisplayName());

        col = indent;
        int span = 2 + settings.columns().size();
        if (Edition.isEditionTwo()) span = 3;
        report.beginGroup(span);
        report.endTable();

        String key = strings[4];

        report.beginLink(Messages.getMessage(key));
        report.beginLink(ScaleFactor.defaultLabel(fontSize));

        if (Edition.isEditionTwo()) {
            key = strings[6];
            report.beginItem(col, Messages.getMessage(key));
        } else {
            for (Column column : settings.columns()) {
                report.beginItem(col, column.getTitle());
            }
        }
        report.endGroup();

        boolean hasValue = false;
        for (Item2 layer : settings.items()) {
            hasValue |= writeRowCell(layer, asset);
        }
        report.beginTable();

        if (hasValue) {
            for (Item2 layer : settings.items()) 
                writeValue(layer.toString(), layer, asset);
        }
    }

    private boolean writeRowCell(Item2 layer, Asset asset) {
        int col = indent;
        if (!hasValue(layer, asset)) return false;
        report.endTable();

        report.endLink(layer.toString());
        ScaleFactor amount = model.getValue(layer, asset);
        report.beginItem(col, amount.format(fontSize));

        Mode2 layout = null;
        CellState cell = model.find(layer, asset);
    
        CellValue value;
        if (Edition.isEditionTwo()) {
            layout = model.sumTotals(layer);
            report.beginItem(col, layout.getText());
        } else {
            for (Column column : settings.columns()) {
                if (cell == null) report.beginItem(col, "");
                else {
                    value = cell.getValue(column);
                    if (CellState.isEmpty(value)) report.beginItem(col, "");
                    else report.beginItem(col, CellState.formatValue(value, scale));
                }
            }
        }
        report.endGroup();

        if (cell == null) return false;
        String text = cell.getLabel();
        return !(text == null || text.length() == 0);
    }

    private boolean hasNoCells(Item2 layer) {
        for (Asset asset : assets.all()) {
            if (hasValue(layer, asset)) return false;
        }
        return true;
    }
        
    private boolean hasNoLayers(Asset asset) {
        for (Item2 layer : settings.items()) {
            if (hasValue(layer, asset)) return false;
        }
        return true;
    }

    private boolean hasValue(Item2 layer, Asset asset) {
        CellState cell = model.find(layer, asset);
        return cell != null;
    }

    private void writeValue(String label, Item2 layer, Asset asset) {
        CellState cell = model.find(layer, asset);
        if (cell == null) return;

        String text = cell.getLabel();
        if (text == null || text.length() == 0) return;
        report.addText(label);
        ReportHelper.writeLines(report, 1.0, text);
    }

    static {
        final String[] values = new String[7];
        int index = 0;

        // Encoded in two parts; each chunk's length is stored just before it
        String data = "";
        int length = data.length();
        int chunkLength = 7;
        int seed = 61;
        int offset = -1;
        boolean lastPart = false;

        while (true) {
            if (data.isEmpty()) break;
            offset++;
            char[] chars = data.substring(offset, offset + chunkLength).toCharArray();

            for (int i = 0; i < chars.length; i++) {
                int value;
                switch (i % 7) {
                    case 0: value = 67; break;
                    case 1: value = 80; break;
                    case 2: value = 30; break;
                    case 3: value = 4; break;
                    case 4: value = 88; break;
                    case 5: value = 111; break;
                    default: value = 43; break;
                }
                chars[i] = (char) (chars[i] ^ (seed ^ value));
            }
            values[index++] = new String(chars).intern();

            offset += chunkLength;
            if (offset < length) {
                chunkLength = data.charAt(offset);
                continue;
            }
            if (lastPart) break;

            data = "";
            length = data.length();
            chunkLength = 17;
            seed = 59;
            offset = -1;
            lastPart = true;
        }

        strings = values;
    }
}
