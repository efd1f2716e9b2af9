/*
 * Draws a matrix chart with one column per record and one row band per colour level. Each entry is
 * shown by its 1-based index label in the band of the level it has for that record. The configure
 * methods set the labels per line, the scale and the title, and they must be called before layout,
 * which fills the cells, draws onto the ChartBase canvas and renders the image at a width clamped
 * between the requested bounds.
 */
package app.ui;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.List;

/** Level matrix of indexed entries: a column per record, a row per colour level, each entry shown by its index label. */
public class IndexFormat extends ChartBase {
    private static final double LEFT = 60.0D;
    private static final double TOP = 40.0D;
    private static final double CELL_WIDTH = 90.0D;
    private static final double LINE_HEIGHT = 16.0D;

    private final List<Record> records;
    private final List<ItemEntry> entries;
    private int labelsPerLine = 1;
    private double scale = 1.0D;
    private String title;

    public IndexFormat(AppContext context, List<Record> records, List<ItemEntry> entries) {
        // Null lists become empty lists, so layout only has to check for emptiness.
        this.records = records == null ? new ArrayList<>() : records;
        this.entries = entries == null ? new ArrayList<>() : entries;
    }

    /**
     * Entry index 0 is labelled "1", index 4 is labelled "5". The label and format methods return
     * the same text.
     */
    public static String labelAt(int index) {
        return Integer.toString(index + 1);
    }

    public static String label(int index) {
        return labelAt(index);
    }

    public static String format(int index) {
        return labelAt(index);
    }

    public void configure(int labelsPerLine) {
        // Values below 1 are raised to 1. This keeps the line-count division in layout from
        // dividing by zero.
        this.labelsPerLine = Math.max(1, labelsPerLine);
    }

    public void configure(double scale, String title) {
        // A zero or negative scale falls back to 1.0. The title may be null, and then no title is
        // drawn.
        this.scale = scale > 0 ? scale : 1.0D;
        this.title = title;
    }

    public BufferedImage layout(int minWidth, int maxWidth) {
        // With no records or no entries there is nothing to draw, and the caller gets null instead
        // of an image.
        if (records.isEmpty() || entries.isEmpty()) {
            return null;
        }
        int levels = Limits.levelCount();
        double[] rowHeights = new double[levels];
        List<List<List<String>>> cells = new ArrayList<>();
        for (Record record : records) {
            List<List<String>> column = new ArrayList<>();
            for (int level = 0; level < levels; level++) {
                column.add(new ArrayList<>());
            }
            for (int i = 0; i < entries.size(); i++) {
                ColorLevel color = entries.get(i).getLevelFor(record);
                // A null colour puts the entry in level 0. Other levels are clamped into
                // 0..levels-1, so with 5 levels a reported level of 7 lands in row 4.
                int level = color == null ? 0 : Math.max(0, Math.min(levels - 1, color.getLevel()));
                column.get(level).add(labelAt(i));
            }
            for (int level = 0; level < levels; level++) {
                // The line count is the ceiling of labels over labelsPerLine, for example 5 labels
                // at 2 per line give 3 lines and a height of 3*16+4 = 52. An empty cell still
                // counts one line, giving 20. Each band takes the tallest height over all records.
                int lines = (column.get(level).size() + labelsPerLine - 1) / labelsPerLine;
                rowHeights[level] = Math.max(rowHeights[level], Math.max(1, lines) * LINE_HEIGHT + 4.0D);
            }
            cells.add(column);
        }
        if (title != null) {
            drawText(title, 6, LEFT, TOP - 25.0D);
        }
        double y = TOP;
        // Bands are drawn from the highest level at the top down to level 0. Each band is as tall
        // as its shared row height, so all columns line up.
        for (int level = levels - 1; level >= 0; level--) {
            Color color = Limits.colorFor(level);
            for (int c = 0; c < cells.size(); c++) {
                double x = LEFT + CELL_WIDTH * c;
                fillBar(color == null ? Color.WHITE : color, x, y, CELL_WIDTH, rowHeights[level]);
                List<String> labels = cells.get(c).get(level);
                for (int i = 0; i < labels.size(); i += labelsPerLine) {
                    String line = String.join(", ", labels.subList(i, Math.min(labels.size(), i + labelsPerLine)));
                    drawText(line, 6, x + 4.0D, y + LINE_HEIGHT * (i / labelsPerLine + 1));
                }
            }
            drawText(Integer.toString(level), 3, LEFT - 6.0D, y + rowHeights[level] / 2.0D);
            y += rowHeights[level];
        }
        // The loop runs to cells.size() inclusive, because n columns need n+1 separators, spanning
        // from TOP to the bottom of the last band.
        for (int c = 0; c <= cells.size(); c++) {
            drawLine(1.0D, Color.GRAY, LEFT + CELL_WIDTH * c, TOP, LEFT + CELL_WIDTH * c, y);
        }
        for (int c = 0; c < records.size(); c++) {
            drawText(String.valueOf(records.get(c)), 7, LEFT + CELL_WIDTH * (c + 0.5D), TOP - 6.0D);
        }
        BufferedImage natural = render(scale);
        int width = natural.getWidth();
        // A bound of zero or less means no limit on that side. When both bounds apply, maxWidth
        // wins because it is checked last.
        if (minWidth > 0 && width < minWidth) {
            width = minWidth;
        }
        if (maxWidth > 0 && width > maxWidth) {
            width = maxWidth;
        }
        if (width == natural.getWidth()) {
            return natural;
        }
        // The height keeps the aspect ratio. A natural 400x300 image with minWidth 600 gives ratio
        // 1.5 and is rendered at 600x450.
        double ratio = (double) width / natural.getWidth();
        return render(width, (int) Math.ceil(natural.getHeight() * ratio));
    }
}
