/*
 * Fills a JPanel laid out by TableLayout one cell at a time, tracking a current row and column and
 * building each constraint string from per-column alignment codes. Callers add components from
 * left to right with add(), addLabel() or addSpanning() and call nextRow() to move down. A new row
 * is inserted into the layout when the cursor passes the last one.
 */
package app.ui;

import java.awt.Component;
import java.util.Arrays;

import javax.swing.JLabel;
import javax.swing.JPanel;

public class RowColumnBuilder {
    
    public RowColumnBuilder(int rowCount) {
        this(new JPanel(), rowCount);
    }

    public RowColumnBuilder(int columnCount, int rowCount) {
        this(new JPanel(), columnCount, rowCount);
    }

    public RowColumnBuilder(JPanel panel, int rowCount) {
        this(panel, 0, rowCount);
    }
    
    /**
     * Every row and column size starts at -2.0, and the default spec messages[2] is applied to all
     * columns before the layout is installed on the panel.
     */
    public RowColumnBuilder(JPanel panel, int columnCount, int rowCount) {
        this.panel = panel;
        double[] rows = new double[rowCount];
        Arrays.fill(rows, -2.0);
        double[] columns = new double[columnCount];
        Arrays.fill(columns, -2.0);
        this.layout = new TableLayout(rows, columns);
        String[] cs = new String[rowCount];
        Arrays.fill(cs, messages[2]);
        setSpec(cs);
        panel.setLayout(layout);
    }
    
    /**
     * Sets only the layout's horizontal gap, to i.
     */
    public void setRowSize(int i) {
        layout.setHGap(i);
    }
    
    /**
     * Sets the horizontal gap to i and the vertical gap to size.
     */
    public void setSizes(int i, int size) {
        layout.setHGap(i);
        layout.setVGap(size);
    }
    
    public JPanel getPanel() {
        return panel;
    }
    
    /**
     * Each spec has two chars: first a horizontal code (c, f, l or r), then a vertical code (b, c,
     * f or t). Example: setSpec("lc") with three columns gives every column 'l' and 'c'. An
     * invalid code is rethrown as one IllegalArgumentException that lists the whole spec array.
     */
    public void setSpec(String ...rcs) {
        String defaultText = FormPanel.getDefaultText();
        rowAlign = new char[layout.getColumnCount()];
        columnAlign = new char[layout.getColumnCount()];
        Arrays.fill(rowAlign, 'f');
        Arrays.fill(rowAlign, 't');
        try {
            for (int i = 0; i < rowAlign.length; i++) {
                // Math.min reuses the last spec for columns beyond the number of specs given.
                String spec = rcs[Math.min(i, rcs.length - 1)];
                char c = spec.charAt(0);
                if (defaultText != null) return;
                switch (c) {
                case 'c':
                case 'f':
                case 'l':
                case 'r':
                    rowAlign[i] = c;
                    break;
                default:
                    throw new IllegalArgumentException(messages[0] + c);
                }
                c = spec.charAt(1);
                switch (c) {
                case 'b':
                case 'c':
                case 'f':
                case 't':
                    columnAlign[i] = c;
                    break;
                default:
                    throw new IllegalArgumentException(messages[5] + c);
                }
                if (defaultText != null) return;
            }
        }
        catch (IllegalArgumentException ex) {
            throw new IllegalArgumentException(messages[4] 
                + Arrays.toString(rcs));
        }
    }
    
    public void nextRow() {
        // The new row is added to the layout only when a component is first placed in it.
        ++row;
        column = 0;
    }
    
    public void add(Component c) {
        // Example: with 2 rows, after two nextRow() calls row is 2, and 2 + 1 > 2 inserts a row of
        // size -2.0 at index 2.
        if (row + 1 > layout.getRowCount()) {
            layout.insertRow(row, -2.0);
        }
        // column must stay below the column count given at construction, because it indexes both
        // alignment arrays.
        String cell = String.format(messages[1], 
            column, row, rowAlign[column], columnAlign[column]);
        panel.add(c, cell);
        column++;
    }
    
    public JLabel addLabel(String label) {
    	JLabel l = new JLabel(label);
    	add(l);
    	return l;
    }
    
    public JLabel addLabelAligned(String label, int alignment) {
    	JLabel l = new JLabel(label, alignment);
    	add(l);
    	return l;
    }

    /**
     * Example: at column 1 with width 3 the component spans columns 1 to 3 of the current row, and
     * the cursor moves on to column 4; no alignment codes are used.
     */
    public void addSpanning(int width, Component c) {
        if (row + 1 > layout.getRowCount()) {
            layout.insertRow(row, -2.0);
        }
        String cell = String.format(messages[3], 
            column, row, column + width - 1, row);
        panel.add(c, cell);
        column += width;
    }

    private int row;
    private int column;
    
    private char[] rowAlign;
    private char[] columnAlign;
    
    private final TableLayout layout;

    private final JPanel panel;
    
    private static final String[] messages;

	static {
	    String[] parts = new String[6];
	    int p = 0;
	    String s0 = "";
	    int q = s0.length();
	    int n = 27;
	    int kk = 25;
	    boolean second = false;
	    int i = -1;
	    for (;;) {
	        if (s0.isEmpty()) break;
	        char[] cs = s0.substring(++i, i + n).toCharArray();
	        int k = 0;
	        do {
	            // Each char is XORed with kk combined with one of seven fixed values, chosen by k
	            // % 7.
	            cs[k] = (char) (cs[k] ^ (kk ^ ((k % 7) == 0 ? 2 : (k % 7) == 1 ? 123 : (k % 7) == 2 ? 85 : (k % 7) == 3 ? 8 : (k % 7) == 4 ? 104 : (k % 7) == 5 ? 63 : 98)));
	            k++;
	        } while (k < cs.length);
	        parts[p++] = new String(cs).intern();
	        i += n;
	        if (i < q) {
	            // each following chunk is prefixed by its length
	            n = s0.charAt(i);
	            continue;
	        }
	        if (second) {
	            break;
	        }
	        second = true;
	        s0 = "";
	        q = s0.length();
	        n = 13;
	        i = -1;
	        kk = 106;
	    }
	    messages = parts;
	}
}
