/*
 * Lets the user edit two percentage values in right-aligned text fields, laid out as rows of a
 * label followed by a field. Each field starts showing 0.1 formatted by
 * NumberFormatter.formatPercent. Each getter parses the field's current text; on failure it shows
 * an error and returns the last value that parsed.
 */
package app.ui;

import java.awt.Color;
import java.awt.FlowLayout;

import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingConstants;

public class TwoValuePanel extends JPanel {
	/**
	 * Holds the last value parsed without error, starting at 0.1, so a bad entry falls back to it.
	 */
	private double firstValue = 0.1;
	private double secondValue = 0.1;
	private JTextField firstField;
	private JTextField secondField;

	public TwoValuePanel(AppContext app) {
		super(new FlowLayout(FlowLayout.LEFT));
		// Each row gets a right-aligned label and then its field, and nextRow ends the row.
		RowColumnBuilder builder = new RowColumnBuilder(2, 2);
		builder.setRowSize(3);
		setBackground(Color.WHITE);

		firstField = new JTextField(10);
		firstField.setHorizontalAlignment(SwingConstants.RIGHT);
		firstField.setText(NumberFormatter.formatPercent(firstValue));

		builder.addLabelAligned(Messages.get(labels[0]), SwingConstants.RIGHT);
		builder.add(firstField);
		builder.nextRow();

		secondField = new JTextField(10);
		secondField.setHorizontalAlignment(SwingConstants.RIGHT);
		secondField.setText(NumberFormatter.formatPercent(secondValue));
		builder.addLabelAligned(Messages.get(labels[3]), SwingConstants.RIGHT);
		builder.add(secondField);
		builder.nextRow();

		JPanel fieldPanel = builder.getPanel();
		fieldPanel.setBackground(Color.WHITE);
		add(fieldPanel);
	}

	public double getFirstValue() {
		try {
			// Each call reads the field again, and a successful parse replaces firstValue for
			// later calls.
			firstValue = NumberFormatter.parsePercent(firstField.getText());
		}
		catch (Exception ex) {
			MessageDialogs.showError(this, Messages.get(labels[2]), ex);
		}
		return firstValue;
	}

	public double getSecondValue() {
		try {
			// Same as getFirstValue: a good parse replaces secondValue, and a failure shows the
			// labels[1] error and keeps the old value.
			secondValue = NumberFormatter.parsePercent(secondField.getText());
		}
		catch (Exception ex) {
			MessageDialogs.showError(this, Messages.get(labels[1]), ex);
		}
		return secondValue;
	}

	private static final String[] labels;

	// Decodes the label table from two length-prefixed pools
	static {
		// Four slots: labels[0] and labels[3] name the two fields, and labels[2] and labels[1] are
		// their parse-error messages.
		String[] decoded = new String[4];
		int count = 0;
		String pool = "";
		int poolLength = pool.length();
		int partLength = 6;
		int pos = -1;
		int key = 21;
		boolean secondPool = false;
		// The first part is 6 chars long, and the char after each part gives the next part's
		// length. The loop switches once to a second pool with key 79 and stops when that pool
		// ends.
		while (true) {
			if (pool.isEmpty()) break;
			pos++;
			char[] chars = pool.substring(pos, pos + partLength).toCharArray();
			int index = 0;
			do {
				chars[index] = (char)(chars[index]
						               ^ (key
						                  ^ (index % 7 == 0
						                     ? 116
						                     : index % 7 == 1
						                     ? 16
						                     : index % 7 == 2
						                     ? 69
						                     : index % 7 == 3
						                     ? 104
						                     : index % 7 == 4
						                     ? 14
						                     : index % 7 == 5
						                     ? 127
						                     : 66)));
				index++;
			}
			while (index < chars.length);
			decoded[count++] = new String(chars).intern();
			pos += partLength;
			if (pos < poolLength) {
				partLength = pool.charAt(pos);
				continue;
			}
			if (secondPool)
				break;
			pool = "";
			poolLength = pool.length();
			partLength = 6;
			pos = -1;
			key = 79;
			secondPool = true;
		}
		labels = decoded;
	}
}
