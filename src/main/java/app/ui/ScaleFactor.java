/*
 * Represents a positive scaling value and maps it onto a fixed grid of five decade levels, 0.01 to
 * 100, with one row of named levels per display mode. parse and of create values: they return
 * shared preset instances for near matches and treat tiny values as ZERO. index() picks a grid
 * column using geometric midpoints, and format shows that column's label for the mode, except mode
 * 2, which shows the number itself. createEditor offers the same grid in a combo box, or a text
 * editor in mode 2.
 */
package app.ui;

import java.text.DecimalFormatSymbols;

import javax.swing.DefaultCellEditor;
import javax.swing.JComboBox;
import javax.swing.table.TableCellEditor;

public abstract class ScaleFactor {
    /**
     * Sentinel instances that format recognises by identity; both show as blank text.
     */
    public static final ScaleFactor UNSET;
    public static final ScaleFactor ZERO;
    /**
     * Preset instances that of returns for values within 1% of them, checked in array order.
     */
    private static ScaleFactor[] PRESETS;
    /**
     * The row is the mode index (0 to 4); the column is the decade index into 0.01, 0.1, 1, 10,
     * 100.
     */
    private static final NamedLevel[][] GRID;
    /**
     * Geometric means of neighbouring decades: about 0.0316, 0.316, 3.16 and 31.6.
     */
    private static final double[] midpoints;
    private static final String[] labels;

    public abstract double getValue();

    public abstract String toText();

    public final String format(final int modeIndex) {
        if (this == ScaleFactor.UNSET) {
            return "";
        }
        if (this == ScaleFactor.ZERO) {
            return "";
        }
        final double v = this.getValue();
        // Negative and zero values show as blank, the same as the sentinels.
        if (v < 0.0) {
            return "";
        }
        if (v == 0.0) {
            return "";
        }
        if (modeIndex == 2) {
            return NumberFormatter.formatCompact(v);
        }
        // Other modes show the label of the grid cell at this value's column.
        return ScaleFactor.GRID[modeIndex][this.index()].toText();
    }

    public String formatWithDecimal(final int modeIndex) {
        final String base = this.format(modeIndex);
        final char sep = new DecimalFormatSymbols(LocalizedStrings.getLocale()).getDecimalSeparator();
        // Adds the locale's decimal separator and a fixed label entry when the formatted text has
        // no separator.
        if (!base.contains(sep + "")) {
            return base + sep + ScaleFactor.labels[7];
        }
        return base;
    }

    public abstract void write(final StructuredWriter out, final int modeIndex);

    public abstract int index();

    /**
     * Returns the first column whose upper midpoint is above v, which puts v on the nearest decade
     * on a log scale. Values at or above 31.6 fall into the last column. Example: 0.2 is not below
     * 0.0316 but is below 0.316, so it gets column 1 (0.1).
     */
    static int indexOf(final double v) {
        for (int i = 0; i < ScaleFactor.midpoints.length; ++i) {
            if (v < ScaleFactor.midpoints[i]) {
                return i;
            }
        }
        return ScaleFactor.GRID[0].length - 1;
    }

    public static ScaleFactor max(final ScaleFactor a, final ScaleFactor b) {
        if (a == null) {
            return b;
        }
        if (b == null) {
            return a;
        }
        // When the values are equal, b is returned.
        return (a.getValue() > b.getValue()) ? a : b;
    }

    public static TableCellEditor createEditor(final AppContext appState) {
        final int mi = appState.getModeState().index();
        // Mode 2 edits free numeric text; every other mode picks from a list.
        if (mi == 2) {
            return new StringEditor(appState);
        }
        final JComboBox<Object> combo = new JComboBox<Object>();
        // The two sentinels come first in the list, so a cell can be cleared or set to zero.
        combo.addItem(ScaleFactor.UNSET);
        combo.addItem(ScaleFactor.ZERO);
        for (final NamedLevel level : ScaleFactor.GRID[mi]) {
            combo.addItem(level);
        }
        final DefaultCellEditor editor = new DefaultCellEditor(combo);
        // Editing starts only on a double click.
        editor.setClickCountToStart(2);
        return editor;
    }

    public static NamedLevel[] cellsFor(final int modeIndex) {
        return ScaleFactor.GRID[modeIndex];
    }

    /**
     * Tries the locale-aware scaled number first, then a plain float, then a bracketed exponent.
     * Blank text gives null, and text that none of these can read gives UNSET.
     */
    public static ScaleFactor parse(final String text) {
        try {
            return of(NumberFormatter.parseScaled(text));
        }
        catch (final Exception ex) {
            if (TextUtil.isBlank(text)) {
                return null;
            }
            try {
                return of(Float.parseFloat(text));
            }
            catch (final Exception ex2) {
                // bracketed values are given in thirds of a decade
                if (text.charAt(0) == '[') {
                    try {
                        // Example: "[3]" gives 10^(3/3) = 10, which of turns into the 10.0 preset;
                        // "[-6]" gives 0.01.
                        return of(Math.pow(10.0, Double.parseDouble(text.substring(1, text.length() - 1)) / 3.0));
                    }
                    catch (final Exception ex3) {
                    }
                }
                return ScaleFactor.UNSET;
            }
        }
    }

    public static ScaleFactor of(final double v) {
        // Any value at or below 0.0001, including negatives, becomes ZERO.
        if (v <= 1.0E-4) {
            return ScaleFactor.ZERO;
        }
        for (final ScaleFactor s : ScaleFactor.PRESETS) {
            final double pv = s.getValue();
            // A relative difference under 1% selects the preset. For example, 0.995 differs from
            // 1.0 by 0.5%, so the shared 1.0 instance is returned.
            if (Math.abs((pv - v) / pv) < 0.01) {
                return s;
            }
        }
        return new FixedScale(v);
    }

    /**
     * Maps a mode to a message key. Mode 2 and unknown modes have no key and return null.
     */
    public static String labelFor(final int modeIndex) {
        switch (modeIndex) {
            case 0: {
                return ScaleFactor.labels[0];
            }
            case 1: {
                return ScaleFactor.labels[6];
            }
            case 3: {
                // Mode 3 picks between two keys depending on whether another message is defined.
                return Messages.isSet(ScaleFactor.labels[4]) ? ScaleFactor.labels[1] : ScaleFactor.labels[5];
            }
            case 4: {
                return ScaleFactor.labels[2];
            }
            default: {
                return null;
            }
        }
    }

    public static String displayLabel(final int modeIndex) {
        final String msgId = labelFor(modeIndex);
        // Uses a general label when the mode's key has no message.
        if (Messages.isSet(msgId)) {
            return Messages.resolve(msgId);
        }
        return Messages.resolve(ScaleFactor.labels[3]);
    }

    public static String defaultLabel(final int modeIndex) {
        return Messages.localize(ScaleFactor.labels[8]);
    }

    static {
        // decode the embedded string table
        final String[] decoded = new String[9];
        int count = 0;
        String source = "";
        int sourceLength = "".length();
        int partLength = 9;
        int position = -1;
        int key = 3;
        boolean lastSource = false;
        while (true) {
            if (source.isEmpty()) break;
            position++;
            final char[] chars = source.substring(position, position + partLength).toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 91;
                        break;
                    case 1:
                        mask = 52;
                        break;
                    case 2:
                        mask = 21;
                        break;
                    case 3:
                        mask = 43;
                        break;
                    case 4:
                        mask = 105;
                        break;
                    case 5:
                        mask = 70;
                        break;
                    default:
                        mask = 121;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (key ^ mask));
                index++;
            } while (index < chars.length);
            decoded[count++] = new String(chars).intern();
            if ((position += partLength) < sourceLength) {
                partLength = source.charAt(position);
                continue;
            }
            if (lastSource) {
                break;
            }
            source = "";
            sourceLength = "".length();
            partLength = 2;
            position = -1;
            key = 14;
            lastSource = true;
        }
        labels = decoded;
        // The sentinels are created before PRESETS and GRID are built.
        UNSET = new BlankLevel(null);
        ZERO = new ZeroLevel(null);
        // Listed in ascending order, and the 1% windows of neighbouring presets do not overlap, so
        // at most one preset can match a value.
        ScaleFactor.PRESETS = new ScaleFactor[] { new FixedScale(0.01), new FixedScale(0.1), new FixedScale(0.5), new FixedScale(1.0), new FixedScale(2.0), new FixedScale(3.0), new FixedScale(4.0), new FixedScale(5.0), new FixedScale(10.0), new FixedScale(50.0), new FixedScale(100.0) };
        final double[] array3 = { 0.01, 0.1, 1.0, 10.0, 100.0 };
        GRID = new NamedLevel[5][array3.length];
        for (int row = 0; row < 5; ++row) {
            for (int col = 0; col < array3.length; ++col) {
                ScaleFactor.GRID[row][col] = new NamedLevel(row, col, array3[col]);
            }
        }
        midpoints = new double[array3.length - 1];
        for (int j = 0; j < ScaleFactor.midpoints.length; ++j) {
            // The geometric mean is the midpoint on a log scale; for example, sqrt(1 × 10) ≈ 3.16.
            ScaleFactor.midpoints[j] = Math.sqrt(array3[j] * array3[j + 1]);
        }
    }
}
