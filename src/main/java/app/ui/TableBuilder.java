/*
 * Writes table and text markup to a PrintStream, taking markup fragments and format patterns from
 * a static string table by index. Text arguments go through RtfText.escape, except in print, which
 * writes its argument raw. A table is emitted as a header, one row start per column (each
 * optionally preceded by a color index), then the cells, then a footer. printTree drives that
 * sequence from StyleNode lists, and printLeft/printRight drive it from ColorPalette columns.
 * Colors are written as one-based positions in a shared static palette.
 */
package app.ui;

import java.awt.Color;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.List;

public class TableBuilder {
    /**
     * Filled once by the static decoder below; methods index it directly, so every index used must
     * stay within its 50 slots.
     */
    private static final String[] strings;
    
	private final PrintStream out;
	
	/**
	 * Static and shared by every instance, so setPalette on one builder changes the color indexes
	 * every other builder writes.
	 */
	private static final List<Color> palette;
	
	static {
		// The insertion order defines the indexes: BLACK is 0 and BLUE is 7, so RED sits at 5 and
		// is written as 6.
		palette = new ArrayList<>();
		palette.add(Color.BLACK);
		palette.add(Color.DARK_GRAY);
		palette.add(Color.GRAY);
		palette.add(Color.LIGHT_GRAY);
		palette.add(Color.WHITE);
		palette.add(Color.RED);
		palette.add(Color.GREEN);
		palette.add(Color.BLUE);
	}

    // Decodes the string table, which is stored in two encoded parts.
    static {
        String[] s = new String[50];
        int i = 0;
        String encryptedData = "";
        int segmentLength = 11;
        int startIndex = -1;
        int decryptionKey = 16;
        boolean secondPart = false;
        while (true) {
            if (encryptedData.isEmpty()) break;
            startIndex++;
            final String encryptedChunk = encryptedData.substring(startIndex, startIndex + segmentLength);
            final char[] encryptedCharArray = encryptedChunk.toCharArray();
            int decryptedChar = 0;
            do {
                int mask;
                switch (decryptedChar % 7) {
                case 0:
                    mask = 66;
                    break;
                case 1:
                    mask = 76;
                    break;
                case 2:
                    mask = 126;
                    break;
                case 3:
                    mask = 96;
                    break;
                case 4:
                    mask = 63;
                    break;
                case 5:
                    mask = 112;
                    break;
                default:
                    mask = 112;
                    break;
                }
                // Each char is XORed with the part's key combined with a mask picked by the char's
                // position modulo 7.
                encryptedCharArray[decryptedChar] ^= decryptionKey ^ mask;
                decryptedChar++;
            } while (decryptedChar < encryptedCharArray.length);
            String decryptedString = new String(encryptedCharArray).intern();
            s[i++] = decryptedString;
            // The character right after a chunk gives the next chunk's length. When the first part
            // runs out, the loop resets its position, length and key for the second part, and it
            // stops once the second part is used up.
            if ((startIndex += segmentLength) < encryptedData.length()) {
                segmentLength = encryptedData.charAt(startIndex);
                continue;
            }
            if (secondPart) {
                break;
            }
            encryptedData = "";
            segmentLength = 23;
            startIndex = -1;
            decryptionKey = 13;
            secondPart = true;
        }
        strings = s;
    }

	public TableBuilder(PrintStream out) {
		this.out = out;
	}

	/**
	 * Writes the string unescaped, so callers must pass text that is already valid markup.
	 */
	public void print(String string) {
		this.out.print(string);
	}
	
	public void printText(String string) {
		this.out.print(RtfText.escape(string));
	}

    public void printFormatted(String format) {
        this.out.printf(strings[43], RtfText.escape(format));
    }

    public void newLine() {
        this.out.println(strings[47]);
	}

    public void printTitle(String title) {
        this.out.printf(strings[7], RtfText.escape(title));
	}

	public void printValue(double value, String head) {
		// Scaled by 567 and rounded, so 2.0 gives 1134; it is written ahead of the escaped head
		// text.
		final int headWidth = (int) Math.round(value * 567.0);
        this.out.printf(strings[42], headWidth, RtfText.escape(head));
	}

	public void printNote(String note) {
        this.out.printf(strings[24], RtfText.escape(note));
	}

	public void skipLine() {
	}

	public void skipBlock() {
	}

    public void printIndented(int level, String string) {
        // Level 0 gives 200 and level 2 gives 600; the pattern receives -200 and then that indent
        // twice.
        final int indent = (level + 1) * 200;
        this.out.printf(strings[5], -200, indent, indent, RtfText.escape(string));
    }

    public void printCellValue(double height, int width, String format, String value) {
		final int rowHeight = (int) Math.round(height * 567.0);
		// Both sizes are scaled by 567 and rounded: width 3 becomes 1701 and height 0.5 becomes
		// 284. The format argument is inserted without escaping.
		width = (int) Math.round(width * 567.0);
        this.out.printf(strings[29], width, rowHeight, rowHeight, format, RtfText.escape(value));
	}

    public void printSeparator() {
        this.out.println(strings[41]);
	}

	public void endLine() {
		this.out.println("");
	}
	
	/**
	 * Writes every column definition first, then every node's content, then the footer, so all row
	 * starts come before any cell text. A node's own color wins over its style's color; with
	 * neither, no color index is written for that column.
	 */
	public void printTree(List<StyleNode> children) {
		printTableHeader();
        for (int i = 0; i < children.size(); i++) {
			final StyleNode node = children.get(i);
			Color color = node.getColor();
			final ColumnKind style = node.getStyle();
			if (color == null && style != null) {
				color = style.getColor();
			}
			if (color != null) {
				final int k = paletteIndex(color);
                // paletteIndex is zero-based, hence the plus one; GRAY at index 2 is written as 3.
                this.out.printf(strings[8], 1 + k);
			}
			printRowStart(i);
		}
		for (StyleNode node : children) {
			printNode(node);
		}
        printFooter();
	}

	private void printTableHeader() {
        this.out.print(strings[14]);
        this.out.print(strings[0]);
        this.out.print(strings[15]);
        this.out.print(strings[19]);
        this.out.print(strings[35]);
        this.out.print(strings[38]);
        this.out.print(strings[16]);
        this.out.print(strings[44]);
        this.out.print(strings[17]);
        this.out.print(strings[21]);
        this.out.print(strings[32]);
        this.out.print(strings[6]);
        this.out.print(strings[49]);
        this.out.print(strings[26]);
	}

	private void printRowStart(int i) {
        this.out.print(strings[10]);
        this.out.print(strings[28]);
        this.out.print(strings[46]);
        this.out.print(strings[48]);
        this.out.print(strings[11]);
	}

	/**
	 * Writes only the header and the row starts; the cells and the footer are left to the caller.
	 */
	public void printRows(int rows) {
		printTableHeader();
        for (int i = 0; i < rows; i++) {
			printRowStart(i);
		}
	}

	public void printFooter() {
        this.out.println(strings[20]);
	}

    public void printCaption(String caption) {
        this.out.printf(strings[13], RtfText.escape(caption));
	}

	/**
	 * A leaf writes a single cell. A group writes one cell per direct child and closes the last
	 * child with a different fragment than the others. Grandchildren are not visited, and a group
	 * with no children writes nothing.
	 */
	public void printNode(StyleNode node) {
		if (node.getChildren() == null) {
            this.out.print(strings[23]);
			printNodeInfo(node);
            this.out.printf(strings[12]);
		} else {
			for (int i = 0; i < node.getChildren().size(); i++) {
				final StyleNode child = node.getChildren().get(i);
                this.out.print(strings[30]);
				printNodeInfo(child);
				if (i < node.getChildren().size() - 1) {
                    this.out.printf(strings[27]);
				} else {
                    this.out.printf(strings[25]);
				}
			}
		}
	}
	
	/**
	 * Needs the node to have a style. Width is always written; indent is written only when
	 * nonzero; bold and italic follow, then a space and the escaped text.
	 */
	private void printNodeInfo(StyleNode node) {
		if (node.getStyle().isDim()) {
            this.out.print(strings[2]);
		}
        this.out.printf(strings[31], node.getStyle().getWidth());
		if (node.getStyle().getIndent() != 0) {
            this.out.printf(strings[40], node.getStyle().getIndent());
		}
		if (node.getStyle().isBold()) {
            this.out.print(strings[22]);
		}
		if (node.getStyle().isItalic()) {
            this.out.print(strings[33]);
		}
        this.out.print(' ');
        this.out.print(RtfText.escape(node.getText()));
	}

	public void printPrefix() {
        this.out.print(strings[4]);
	}

	public void endRow() {
        this.out.println(strings[36]);
	}

	/**
	 * Replaces the shared palette's contents in place, so later lookups use the new order for
	 * every builder.
	 */
	public void setPalette(List<Color> palette) {
		TableBuilder.palette.clear();
		TableBuilder.palette.addAll(palette);
	}

	public void printLeft(DualPalette columnSet, List<String> row) {
		printTableRows(columnSet.firstPalette, row);
	}

	public void printRight(DualPalette columnSet,
			List<String> row) {
		printTableRows(columnSet.secondPalette, row);
	}

	/**
	 * The row's length sets the column count, so the palette must hold at least as many entries as
	 * the row has values.
	 */
	private void printTableRows(ColorPalette palette, List<String> row) {
		printCells(palette, row.size());
        for (int i = 0; i < row.size(); i++) {
			printCell(palette.get(i), row.get(i));
		}
        printFooter();
	}

	/**
	 * Same layout as the first loop of printTree, but the color comes from each ColorStop's
	 * fillColor and uses a different fragment.
	 */
	public void printCells(ColorPalette palette, int cnt) {
		printTableHeader();
        for (int i = 0; i < cnt; i++) {
			final ColorStop column = palette.get(i);
			if (column.fillColor != null) {
				final int k = paletteIndex(column.fillColor);
                this.out.printf(strings[39], 1 + k);
			}
			printRowStart(i);
		}
	}

	/**
	 * Both null and colors missing from the palette resolve to WHITE's index, which is 4 in the
	 * default palette.
	 */
	private int paletteIndex(Color color) {
		if (color == null) {
			return paletteIndex(Color.WHITE);
		}
		final int index = palette.indexOf(color);
		if (index < 0) {
			return paletteIndex(Color.WHITE);
		} else {
			return index;
		}
	}

	/**
	 * A dimmed shape writes one fixed fragment and skips indent and width. Otherwise the indent
	 * comes first when it is nonzero, then the width. Bold and italic are appended next, and the
	 * escaped value closes the cell.
	 */
	private void printCell(ColorStop column, String value) {
        this.out.print(strings[1]);
		ColumnKind shape = column.shape;
		if (shape.isDim()) {
            this.out.print(strings[37]);
		} else {
			if (shape.getIndent() != 0) {
                this.out.printf(strings[18], shape.getIndent());
			}
            this.out.printf(strings[9], shape.getWidth());
		}
        this.out.print("");
		if (shape.isBold()) {
            this.out.print(strings[34]);
		}
		if (shape.isItalic()) {
            this.out.print(strings[45]);
		}
        this.out.printf(strings[3], RtfText.escape(value));
	}
}
