/*
 * Turns report data into chart images and writes them to the context's printer as hex-encoded PNG
 * text. Callers use create, which fills series from two data tables through a ReportCell, or
 * build, which picks a computation from the normalized type name in the config. Both run the
 * private constructor, set chartData and then call sendChart right away. The constructor reads
 * chart type, size and colors from the context config, and renderImage picks a renderer class by
 * chart type. sendLabels later reuses chartData to print one color swatch and title per series;
 * every config attribute name and message comes from the static strings table.
 */
package app.ui;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;

public class ChartRenderer {
    /**
     * Uppercase hex digits indexed by nibble value 0 to 15, so each PNG byte becomes exactly two
     * characters.
     */
    private static final char[] hexDigits;
    private final ReportContext context;
    /**
     * Selects the renderer in renderImage, 1 to 10; the constructor turns 0 or below into 1.
     */
    private int chartType;
    /**
     * Pixel sizes from parseLength, or -1 when the attribute is absent; passed to every renderer,
     * and sendChart writes the twip size only when either is positive.
     */
    private int width;
    private int height;
    /**
     * Set by loadData or setChartData before sendChart runs; sendChart and sendLabels both read
     * it.
     */
    private ReportRow chartData;
    private ColorPicker style;
    /**
     * Lookup table filled once by the static initializer; the rest of the class only indexes into
     * it for attribute names, messages and format patterns.
     */
    private static final String[] strings;

    static {
        // The second unpack starts at the index the first one returns, so the two runs fill the
        // table one after the other; each run uses its own salt.
        String[] decoded = new String[41];
        int count = unpack(decoded, 0, "", 23, 1);
        unpack(decoded, count, "", 11, 22);
        strings = decoded;
        hexDigits = new char[]{'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'A', 'B', 'C', 'D', 'E', 'F'};
    }

    // Each packed chunk is followed by the length of the next one; the first length is given separately.
    private static int unpack(String[] target, int count, String packed, int firstLength, int salt) {
        // pos starts at -1 because the increment at the top of the loop also steps over the length
        // character read at the end of the previous pass. The return value is the next free index
        // in target.
        int length = firstLength;
        int pos = -1;
        while (true) {
            pos++;
            if (packed.isEmpty()) return count;
            target[count++] = decode(packed.substring(pos, pos + length), salt);
            pos += length;
            if (pos >= packed.length()) {
                return count;
            }
            length = packed.charAt(pos);
        }
    }

    /**
     * Each character is XORed with salt XOR a key chosen by its index mod 7, then interned; for
     * example index 8 gives 8 % 7 = 1, key 104, and with salt 1 the mask is 105.
     */
    private static String decode(String chunk, int salt) {
        char[] chars = chunk.toCharArray();
        int i = 0;
        do {
            int key;
            switch (i % 7) {
                case 0:
                    key = 113;
                    break;
                case 1:
                    key = 104;
                    break;
                case 2:
                    key = 125;
                    break;
                case 3:
                    key = 16;
                    break;
                case 4:
                    key = 18;
                    break;
                case 5:
                    key = 84;
                    break;
                default:
                    key = 58;
                    break;
            }
            chars[i] = (char) (chars[i] ^ (salt ^ key));
            i++;
        } while (i < chars.length);
        return new String(chars).intern();
    }

    /**
     * Returns null when there are fewer than two tables, when either table has no rows, or when
     * the cell type is not found (that last case is logged). Otherwise the renderer is built,
     * filled and sent at once.
     */
    public static ChartRenderer create(ReportContext context, List<DataTable> tables) {
        XmlNode config = context.getConfig();
        try {
            if (tables == null || tables.size() < 2) {
                return null;
            }
            DataTable labelData = tables.get(0);
            if (labelData.getRowCount() == 0) {
                return null;
            }
            DataTable valueData = tables.get(1);
            if (valueData.getRowCount() == 0) {
                return null;
            }
            // This attribute names the ReportCell type whose amounts fill the chart.
            String name = config.getAttribute(strings[25]);
            ReportCell record = ReportCell.forType(context, name);
            if (record == null) {
                AppLogger.logLocalized(LogLevel.ERROR, strings[4] + name);
                return null;
            }
            ChartRenderer renderer = new ChartRenderer(context);
            renderer.loadData(record, labelData, valueData);
            renderer.sendChart();
            return renderer;
        } catch (IllegalArgumentException e) {
            // an unknown chart type yields no renderer
            return null;
        } catch (Exception e) {
            // Other failures, including ones from sendChart's setup, are shown in a dialog, and no
            // renderer is returned.
            MessageDialogs.showError(strings[21], e);
            return null;
        }
    }

    /**
     * Finds the data source by comparing the normalized type attribute with fixed names. Some
     * branches keep only selected items with the special flag, others only items without children.
     * Where the current item is editable, a different class of the same shape does the computing.
     */
    static ChartRenderer build(ReportContext context) {
        try {
            XmlNode config = context.getConfig();
            // A missing attribute becomes an empty string; it is then lowercased and stripped of
            // every match of a pattern, so the comparisons below ignore case and those characters.
            String typeName = config.getAttributeOrDefault(strings[34], "").toLowerCase().replaceAll(strings[40], "");
            ReportRow source;
            if (typeName.equals(strings[14]) || typeName.equals(strings[32])) {
                source = FrameHostB.compute(null, context.getApp(), context.forMode(context.getMode()), context.forIndex(context.getIndex()));
            } else if (typeName.equals(strings[13])) {
                List<Item2> items = new ArrayList<Item2>();
                for (Item2 node : context.getItems(context.getSelection())) {
                    // Only flagged items are passed on.
                    if (!node.hasSpecialFlag()) continue;
                    items.add(node);
                }
                source = FrameHostA.compute(null, context.getApp(), items, context.forIndex(context.getIndex()));
            } else if (typeName.equals(strings[5])) {
                List<Item2> items = new ArrayList<Item2>();
                for (Item2 node : context.getItems(context.getSelection())) {
                    // Only leaf items, those without children, are passed on.
                    if (node.hasChildren()) continue;
                    items.add(node);
                }
                source = new FrameHostC(context.getApp()).compute(items, context.forKind(context.getKind()));
            } else if (typeName.equals(strings[19])) {
                source = new FrameHostJ(context.getApp()).compute(context.forIndex(context.getIndex()), context.forKind(context.getKind()));
            } else if (typeName.equals(strings[1])) {
                List<Item2> items = new ArrayList<Item2>();
                for (Item2 node : context.getItems(context.getSelection())) {
                    if (node.hasChildren()) continue;
                    items.add(node);
                }
                // Both choices get the same leaf items and kind, so only the implementation
                // changes with editability.
                source = (context.getItem().isEditable() ? new ExpressionResolverA(context.getApp()) : new FrameHostG(context.getApp())).compute(items, context.forKind(context.getKind()));
            } else if (typeName.equals(strings[18])) {
                source = (context.getItem().isEditable() ? new FrameHostI(context.getApp()) : new FrameHostK(context.getApp())).compute(context.forIndex(context.getIndex()), context.forKind(context.getKind()));
            } else if (typeName.equals(strings[17])) {
                List<Item2> items = new ArrayList<Item2>();
                for (Item2 node : context.getItems(context.getSelection())) {
                    if (!node.hasSpecialFlag()) continue;
                    items.add(node);
                }
                source = new FrameHostD(context.getApp()).compute(items, context.forKind(context.getKind()));
            } else if (typeName.equals(strings[33])) {
                List<Item2> items = new ArrayList<Item2>();
                for (Item2 node : context.getItems(context.getSelection())) {
                    if (!node.hasSpecialFlag()) continue;
                    items.add(node);
                }
                source = (context.getItem().isEditable() ? new ExpressionResolverB(context.getApp()) : new FrameHostH(context.getApp())).compute(items, context.forKind(context.getKind()));
            } else {
                // An unrecognized type name is logged with the whole config node, and no renderer
                // is made.
                AppLogger.logBadName(config.toString());
                return null;
            }
            ChartRenderer renderer = new ChartRenderer(context);
            renderer.setChartData(source);
            renderer.sendChart();
            return renderer;
        } catch (IllegalArgumentException e) {
            // an unknown chart type yields no renderer
            return null;
        } catch (Exception e) {
            // After the dialog, control falls through to the final null return.
            MessageDialogs.showError(strings[2], e);
        }
        return null;
    }

    private ChartRenderer(ReportContext context) {
        this.context = context;
        XmlNode config = context.getConfig();
        // parseChartType returns 0 when the attribute is absent and throws for an unknown name,
        // which the factories catch.
        this.chartType = ChartRenderer.parseChartType(config);
        if (this.chartType <= 0) {
            this.chartType = 1;
        }
        String widthStr = config.getAttributeOrDefault(strings[8], (String)null);
        // -1 marks an unset size, which the renderers and sendChart treat differently from a
        // positive one.
        this.width = widthStr != null ? ChartRenderer.parseLength(widthStr) : -1;
        String heightStr = config.getAttributeOrDefault(strings[7], (String)null);
        this.height = heightStr != null ? ChartRenderer.parseLength(heightStr) : -1;
        // A config with no usable colors falls back to a default picker, so style is never null
        // after construction.
        this.style = ColorPicker.fromConfig(config);
        if (this.style == null) {
            this.style = new ColorPicker();
        }
    }

    /**
     * Compares the type attribute case-insensitively with ten fixed names and maps them to 1 to
     * 10. An absent attribute gives 0, and any other value throws IllegalArgumentException with a
     * formatted message.
     */
    private static int parseChartType(XmlNode config) {
        String typeAttr = config.getAttributeOrDefault(strings[21], (String)null);
        if (typeAttr == null) {
            return 0;
        }
        if (typeAttr.equalsIgnoreCase(strings[30])) {
            return 1;
        }
        if (typeAttr.equalsIgnoreCase(strings[39])) {
            return 2;
        }
        if (typeAttr.equalsIgnoreCase(strings[28])) {
            return 3;
        }
        if (typeAttr.equalsIgnoreCase(strings[35])) {
            return 4;
        }
        if (typeAttr.equalsIgnoreCase(strings[16])) {
            return 5;
        }
        if (typeAttr.equalsIgnoreCase(strings[11])) {
            return 6;
        }
        if (typeAttr.equalsIgnoreCase(strings[6])) {
            return 7;
        }
        if (typeAttr.equalsIgnoreCase(strings[38])) {
            return 8;
        }
        if (typeAttr.equalsIgnoreCase(strings[10])) {
            return 9;
        }
        if (typeAttr.equalsIgnoreCase(strings[22])) {
            return 10;
        }
        throw new IllegalArgumentException(Messages.format(strings[36], typeAttr));
    }

    private void loadData(ReportCell target, DataTable labelData, DataTable valueData) {
        double maxVal;
        // COMPLIANCE is replaced by MATURITY when the parent context has no supported formatter.
        FilterSpec filterSpec = this.context.getApp().getModeState().current();
        if (filterSpec == FilterSpec.COMPLIANCE && !FormatterFactory.isSupported(this.context.getParent())) {
            filterSpec = FilterSpec.MATURITY;
        }
        ValueMode mode = ValueMode.fromAttribute(this.context.getConfig().getAttribute(strings[26]), filterSpec);
        // When the target is not empty, NONE keys are skipped in the label loop and in both data
        // loops alike. This keeps each series the same length as the label list.
        boolean excludeNone = !target.isEmpty();
        ColumnLabels labels = new ColumnLabels(labelData.getName());
        for (Object key : labelData.keys()) {
            if (key == Record.NONE && excludeNone) continue;
            labels.add(labelData.label(key));
        }
        // maxVal starts at 0 rather than the lowest value, so it is never below 0; amounts -5 and
        // -2 give min -5 and max 0.
        double minVal = Double.MAX_VALUE;
        maxVal = 0.0;
        SeriesList columns = new SeriesList();
        for (Object grpKey : valueData.keys()) {
            if (grpKey == Record.NONE && excludeNone) continue;
            // The target is set to the group key and then, inside the inner loop, to each label
            // key, so getAmount reads the value for that pair.
            target.writeObject(grpKey);
            // Capacity equals the label count, since the inner loop adds one amount per kept
            // label.
            Series column = new Series(valueData.label(grpKey), labels.size());
            column.setColor(this.style.colorOf(valueData.colorKey(grpKey)));
            for (Object srcKey : labelData.keys()) {
                if (srcKey == Record.NONE && excludeNone) continue;
                target.writeObject(srcKey);
                double amount = target.getAmount(mode);
                if (amount < minVal) {
                    minVal = amount;
                }
                if (amount > maxVal) {
                    maxVal = amount;
                }
                column.add(amount);
            }
            columns.add(column);
        }
        // A group already held by the target sets the value range; otherwise one is built from the
        // observed min and max.
        ValueSeries boundsSeries = target.getGroup();
        if (boundsSeries == null) {
            boundsSeries = ValueSeries.createSeries(this.context.getApp(), minVal, maxVal, true);
        }
        this.chartData = new ReportRow(null, labels, boundsSeries, columns);
    }

    /**
     * Does nothing without a printer or when rendering gives no image. Otherwise it prints a
     * header with the pixel size, then a scaled size when width or height was set, then the PNG as
     * hex in 2048-character pieces, and finally an empty line.
     */
    public void sendChart() {
        TableBuilder dest = this.context.getPrinter();
        if (dest == null) {
            return;
        }
        try {
            BufferedImage image = this.renderImage(this.chartData);
            if (image == null) {
                return;
            }
            ByteArrayOutputStream png = new ByteArrayOutputStream();
            ImageIO.write(image, strings[12], png);
            png.close();
            byte[] pngBytes = png.toByteArray();
            dest.print(String.format(strings[29], image.getWidth(), image.getHeight()));
            if (this.width > 0 || this.height > 0) {
                // 15 twips per pixel (1440 twips per inch over 96 pixels); a 200 by 100 image
                // gives 3000 by 1500.
                int widthTwips = image.getWidth() * 15;
                int heightTwips = image.getHeight() * 15;
                dest.print(String.format(strings[0], widthTwips, heightTwips));
            }
            // 2048 characters hold 1024 bytes, so each full print carries 1 KB of image data.
            char[] hex = new char[2048];
            int pos = 0;
            for (byte b : pngBytes) {
                // The 0xF mask discards sign extension; byte 0xA7 (-89) gives 'A' then '7'.
                hex[pos] = hexDigits[b >> 4 & 0xF];
                hex[pos + 1] = hexDigits[b & 0xF];
                // pos only grows by 2 from 0, so it reaches exactly 2048 when the buffer is full;
                // the buffer is printed and reused from the start.
                if ((pos += 2) >= hex.length) {
                    dest.print(new String(hex));
                    pos = 0;
                }
            }
            // The last partial buffer is printed only up to pos, so no stale characters from
            // earlier pieces are printed.
            if (pos > 0) {
                dest.print(new String(hex, 0, pos));
            }
            dest.print("");
        } catch (Exception e) {
            MessageDialogs.showException((String) null, e);
        }
    }

    /**
     * Returns null for a non-positive or unknown type, and also when a renderer throws, since that
     * exception is swallowed.
     */
    private BufferedImage renderImage(ReportRow data) {
        if (this.chartType <= 0) {
            return null;
        }
        try {
            // with fewer than three labels types 1 to 3 fall back to a line chart
            switch (this.chartType) {
                case 1: {
                    if (data.getLabels().size() < 3) return new LineChartPlot(data).render(this.width, this.height);
                    return new RingRenderer(data).render(this.width, this.height);
                }
                case 2: {
                    if (data.getLabels().size() < 3) return new LineChartPlot(data).render(this.width, this.height);
                    return new StackedBarPlot(data).render(this.width, this.height);
                }
                case 3: {
                    if (data.getLabels().size() < 3) return new LineChartPlot(data).render(this.width, this.height);
                    return new BubbleRenderer(data).render(this.width, this.height);
                }
                case 4: {
                    return new SeriesLineChart(data).render(this.width, this.height);
                }
                case 5: {
                    return new ScaleChart(data).render(this.width, this.height);
                }
                case 6: {
                    return new BarChartPlot(data).render(this.width, this.height);
                }
                case 7: {
                    return new LineChartPlot(data).render(this.width, this.height);
                }
                case 8: {
                    return new StackedBarChart(data).render(this.width, this.height);
                }
                case 9: {
                    return new CumulativeBarPlot(data).render(this.width, this.height);
                }
                case 10: {
                    return new ActualSizeRenderer(data).render(this.width, this.height);
                }
            }
            return null;
        } catch (Exception e) {
        }
        return null;
    }

    /**
     * Same output steps as sendChart for an image already made, but it always writes the twip size
     * and uses its own format entries.
     */
    private void sendImage(BufferedImage image) {
        TableBuilder dest = this.context.getPrinter();
        if (dest == null) {
            return;
        }
        try {
            if (image == null) {
                return;
            }
            ByteArrayOutputStream png = new ByteArrayOutputStream();
            ImageIO.write(image, strings[23], png);
            png.close();
            byte[] pngBytes = png.toByteArray();
            dest.print(String.format(strings[20], image.getWidth(), image.getHeight()));
            int widthTwips = image.getWidth() * 15;
            int heightTwips = image.getHeight() * 15;
            dest.print(String.format(strings[27], widthTwips, heightTwips));
            char[] hex = new char[2048];
            int pos = 0;
            for (byte b : pngBytes) {
                hex[pos] = hexDigits[b >>> 4 & 0xF];
                hex[pos + 1] = hexDigits[b & 0xF];
                if ((pos += 2) >= hex.length) {
                    dest.print(new String(hex));
                    pos = 0;
                }
            }
            if (pos > 0) {
                dest.print(new String(hex, 0, pos));
            }
            dest.print("");
        } catch (Exception e) {
            MessageDialogs.showException((String) null, e);
        }
    }

    /**
     * Splits the text at the first letter: digits alone are parsed as pixels, otherwise the number
     * is scaled by a factor chosen by the suffix and truncated to int. For example "10" with the
     * first suffix gives 377, and "2" with the fourth gives 2. An unknown suffix is logged and a
     * parse failure such as "1.5" goes to a dialog; both give 400.
     */
    static int parseLength(String length) {
        try {
            String suffix;
            int pos;
            for (pos = 0; pos < length.length() && !Character.isLetter(length.charAt(pos)); ++pos) {
            }
            if (pos >= length.length()) {
                return Integer.parseInt(length);
            }
            String num = length.substring(0, pos);
            suffix = length.substring(pos);
            if (suffix.equalsIgnoreCase(strings[9])) {
                return (int)((double)Integer.parseInt(num) * 37.795275591);
            }
            if (suffix.equalsIgnoreCase(strings[31])) {
                return (int)((double)Integer.parseInt(num) * 3.7795275591);
            }
            if (suffix.equalsIgnoreCase(strings[24])) {
                return (int)((double)Integer.parseInt(num) * 96.0);
            }
            if (suffix.equalsIgnoreCase(strings[15])) {
                return (int)((double)Integer.parseInt(num) * 1.333333333);
            }
            if (suffix.equalsIgnoreCase(strings[37])) {
                return Integer.parseInt(num);
            }
            AppLogger.logMissingRef(length);
            return 400;
        } catch (Exception e) {
            MessageDialogs.showException(length, e);
            return 400;
        }
    }

    /**
     * Prints a blank line, then for each series in order a swatch of its color followed by its
     * title, then ends the block. Any exception, such as a missing printer or unset chartData, is
     * swallowed, so nothing after the failing step is printed.
     */
    public void sendLabels() {
        try {
            TableBuilder dest = this.context.getPrinter();
            SeriesList columns = this.chartData.getColumns();
            dest.skipLine();
            for (int i = 0; i < columns.count(); ++i) {
                Series column = columns.get(i);
                this.sendImage(SwatchLegend.swatchImage(column.getColor()));
                dest.printTitle(strings[3] + column.getName());
            }
            dest.skipBlock();
        } catch (Exception e) {
        }
    }

    /**
     * build uses this instead of loadData; it must run before sendChart or sendLabels read
     * chartData.
     */
    public void setChartData(ReportRow chartData) {
        this.chartData = chartData;
    }
}
