/*
 * Builds a summary report while the object is being constructed. The user first picks options and
 * an output, and then the report writes a title and an intro, the description, method and flag
 * sections through helper writers, and then two cross-tabulations of the same cell data: one
 * grouped by layer and one grouped by asset. Cell contents come from the startup monitor held in
 * model. The lists of layers, groups and assets come from super.model and the flat asset registry.
 * Each group writes a header row, then one row per existing cell, then the labels of those cells
 * as text after the table.
 */
package app.ui;

import java.awt.GraphicsConfiguration;
import java.io.PrintWriter;
import java.util.EnumSet;

public class SummaryReport2 extends ReportBase {
    /**
     * Filled only by the static initializer at the end of the class. Indexes 0 to 6 are read as
     * the title and as message keys.
     */
    private static final String[] strings;

    /**
     * Shadows the inherited model. This one supplies per-layer, per-asset cells, while super.model
     * supplies the layer, group and asset lists.
     */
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
        // Returns before any dialog is shown when the inherited state is already stopped. The
        // final fields are assigned first because Java requires them on every path.
        if (isStopped()) return;

        try {
            EnumSet<ReportOption> options = EnumSet.of(ReportOption.ASK_SOURCES, ReportOption.ASK_PLANES, ReportOption.ASK_ASSETS);
            // Dimensions are asked for only outside edition two.
            if (!Edition.isEditionTwo()) options.add(ReportOption.ASK_DIMENSIONS);

            OptionsPanel optionsPanel = chooseOptions(options, gc);
            // A null panel ends construction without writing anything.
            if (optionsPanel == null) return;

            // The try-with-resources closes the PrintWriter after finish, even when writing
            // throws. Any exception is shown as an error dialog with owner as its parent instead
            // of being rethrown.
            try (PrintWriter out = openWriter(optionsPanel, gc)) {
                if (out == null) return;
                // All report methods write through this.out, so it must be set before the section
                // writers below are built.
                this.out = createWriter(optionsPanel, out);
                if (this.out == null) return;

                section = new ReportSection(context, optionsPanel, this.helper);

                tableWriter = new DescriptionSection(this.out, context, super.model);
                chartWriter = new ClassReportWriter(this.out, context, super.model);

                writeAll();

                finish();
            }
        } catch (Exception ex) {
            MessageDialogs.showError(owner, ex);
        }
    }

    public void writeAll() {
        // Requests a refresh from the monitor before any of its cells are read.
        model.requestRefresh();
        writeTitle();
        writeIntro();

        // Only outside edition two does a section header precede the descriptions.
        if (!Edition.isEditionTwo()) writeSectionHeader(1);

        tableWriter.writeDescriptions(1);
        chartWriter.writeMethods(1);
        chartWriter.writeFlags(2);

        writeLayers();
        writeSegments();
        // Flushes the report writer once every section has been written.
        out.flushAll();
    }

    private void writeLayers() {
        int col = 1;
        String key = strings[5];

        out.beginItem(col, section.label(key));

        for (Item2 layer : super.model.getAssets()) {
            writeLayer(layer);
        }
    }
    
    /**
     * The layer title is always written. Header, rows and label texts follow only when at least
     * one asset has a cell for this layer.
     */
    private void writeLayer(Item2 layer) {
        int col = 2;

        out.endItem(col, layer.toString());
        if (hasNoCells(layer)) return;

        col = level;
        // Two leading label columns plus one column per group: for example, 3 groups give a span
        // of 5. Edition two always uses 3, because a single totals column replaces the groups.
        int span = 2 + super.model.getGroups().size();
        if (Edition.isEditionTwo()) span = 3;
        out.beginGroup(span);
        out.endTable();

        String key = strings[3];

        out.beginLink(Messages.getMessage(key));
        out.beginLink(ScaleFactor.defaultLabel(fontSize));

        if (Edition.isEditionTwo()) {
            key = strings[2];
            out.beginItem(col, Messages.getMessage(key));
        } else {
            for (Column column : super.model.getGroups()) {
                out.beginItem(col, column.getTitle());
            }
        }
        out.endGroup();

        // The non-short-circuit |= runs writeCell for every asset, so all rows are written even
        // after one has reported a label.
        boolean hasValue = false;
        for (Asset asset : AssetRegistry.getFlat()) {
            hasValue |= writeCell(layer, asset);
        }
        out.beginTable();

        // Label texts follow the table only when at least one written cell had a non-empty label.
        // writeValue skips the rest.
        if (hasValue) {
            for (Asset asset : AssetRegistry.getFlat()) {
                writeValue(asset.getDisplayName(), layer, asset);
            }
        }
    }

    /**
     * Writes one row: the asset name, the formatted amount, then either the layer total or one
     * value per group. It returns false with no output when the pair has no cell, and true only
     * for a cell with a non-empty label.
     */
    private boolean writeCell(Item2 layer, Asset asset) {
        int col = level;
        if (!hasValue(layer, asset)) return false;
        out.endTable();

        out.endLink(asset.getDisplayName());
        ScaleFactor amount = model.getValue(layer, asset);
        out.beginItem(col, amount.format(fontSize));

        Mode2 layout = null;
        CellState cell = model.find(layer, asset);

        if (Edition.isEditionTwo()) {
            layout = model.sumTotals(layer);
            out.beginItem(col, layout.getText());
        } else {
            CellValue value;

            for (Column column : super.model.getGroups()) {
                // A missing cell or an empty value still writes an empty item, so the row keeps
                // one column per group and lines up with the header.
                if (cell == null) out.beginItem(col, "");
                else {
                    value = cell.getValue(column);
                    if (CellState.isEmpty(value)) out.beginItem(col, "");
                    else out.beginItem(col, CellState.formatValue(value, scale));
                }
            }
        }
        out.endGroup();

        if (cell == null) return false;

        String text = cell.getLabel();
        return !(text == null || text.length() == 0);
    }

    /**
     * Second cross-tabulation: the same cells grouped by asset, with one row per layer.
     */
    private void writeSegments() {
        int col = 1;
        String key = strings[1];
        out.beginItem(col, section.label(key));

        for (Asset asset : AssetRegistry.getFlat()) 
            writeSegment(asset);
    }

    private void writeSegment(Asset asset) {
        int col = 2;

        // Unlike a layer, an asset with no cell in any layer gets no title at all.
        if (hasNoLayers(asset)) return;
        out.endItem(col, asset.getDisplayName());

        col = level;
        int span = 2 + super.model.getGroups().size();
        if (Edition.isEditionTwo()) span = 3;
        out.beginGroup(span);
        out.endTable();

        String key = strings[4];

        out.beginLink(Messages.getMessage(key));
        out.beginLink(ScaleFactor.defaultLabel(fontSize));

        if (Edition.isEditionTwo()) {
            key = strings[6];
            out.beginItem(col, Messages.getMessage(key));
        } else {
            for (Column column : super.model.getGroups()) {
                out.beginItem(col, column.getTitle());
            }
        }
        out.endGroup();

        boolean hasValue = false;
        for (Item2 layer : super.model.getAssets()) {
            hasValue |= writeRowCell(layer, asset);
        }
        out.beginTable();

        if (hasValue) {
            for (Item2 layer : super.model.getAssets()) 
                writeValue(layer.toString(), layer, asset);
        }
    }

    /**
     * Mirrors writeCell, but the row is keyed by the layer name instead of the asset name. The
     * return rule is the same.
     */
    private boolean writeRowCell(Item2 layer, Asset asset) {
        int col = level;
        if (!hasValue(layer, asset)) return false;
        out.endTable();

        out.endLink(layer.toString());
        ScaleFactor amount = model.getValue(layer, asset);
        out.beginItem(col, amount.format(fontSize));

        Mode2 layout = null;
        CellState cell = model.find(layer, asset);
    
        CellValue value;
        if (Edition.isEditionTwo()) {
            layout = model.sumTotals(layer);
            out.beginItem(col, layout.getText());
        } else {
            for (Column column : super.model.getGroups()) {
                if (cell == null) out.beginItem(col, "");
                else {
                    value = cell.getValue(column);
                    if (CellState.isEmpty(value)) out.beginItem(col, "");
                    else out.beginItem(col, CellState.formatValue(value, scale));
                }
            }
        }
        out.endGroup();

        if (cell == null) return false;
        String text = cell.getLabel();
        return !(text == null || text.length() == 0);
    }

    /**
     * Returns true when find yields no cell for any asset, which includes an empty registry.
     */
    private boolean hasNoCells(Item2 layer) {
        for (Asset asset : AssetRegistry.getFlat()) {
            if (hasValue(layer, asset)) return false;
        }
        return true;
    }
        
    /**
     * Returns true when no layer of super.model has a cell for this asset, which includes an empty
     * layer list.
     */
    private boolean hasNoLayers(Asset asset) {
        for (Item2 layer : super.model.getAssets()) {
            if (hasValue(layer, asset)) return false;
        }
        return true;
    }

    /**
     * A cell counts as present whenever find returns non-null, even if all its values are empty.
     */
    private boolean hasValue(Item2 layer, Asset asset) {
        CellState cell = model.find(layer, asset);
        return cell != null;
    }

    /**
     * Writes the row label, then the cell's label text at factor 1.0. Nothing is written for a
     * missing cell or for a null or empty label.
     */
    private void writeValue(String label, Item2 layer, Asset asset) {
        CellState cell = model.find(layer, asset);
        if (cell == null) return;

        String text = cell.getLabel();
        if (text == null || text.length() == 0) return;
        out.addText(label);
        ReportHelper.writeLines(out, 1.0, text);
    }

    static {
        // The seven slots match the indexes 0 to 6 read from strings.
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
            // offset starts at -1 and is incremented before each read, so the first chunk starts
            // at 0 and each later chunk starts just past its length char.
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
                // Each char is XORed with the seed XORed with a key that cycles through seven
                // values by its position within the chunk.
                chars[i] = (char) (chars[i] ^ (seed ^ value));
            }
            values[index++] = new String(chars).intern();

            offset += chunkLength;
            // While data remains, the char after the chunk gives the next chunk's length as its
            // numeric code.
            if (offset < length) {
                chunkLength = data.charAt(offset);
                continue;
            }
            // Once the first part is used up, the loop switches to the second part with its own
            // first chunk length and seed, and it stops after that part.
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
