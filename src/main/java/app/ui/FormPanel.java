package app.ui;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;

/** A Panel using GridBagLayout. Form elements consist of a label/component pair. */
public class FormPanel extends JPanel {

	private int row = 0;
	private int gap = 10;
	private static String defaultText;

	static {
		if (getDefaultText() != null) {
			setDefaultText("");
		}
	}

	public FormPanel() {
		initLayout();
	}

	/** Initialize the layout of the panel */
	private void initLayout() {
		setLayout(new GridBagLayout());

		// add vertical spacer to last row to force all grid items to the top
		GridBagConstraints c = new GridBagConstraints();
		c.gridx = 0;
		c.gridy = 99;
		c.insets = new Insets(10, 0, 0, 0);
		c.weighty = 1;
		c.fill = GridBagConstraints.VERTICAL;
		add(new JLabel(), c);
	}

	/** Append a row of the form. */
	public void addRow(String label, JComponent component) {
		// label
		JLabel lblName = new JLabel(label);
		GridBagConstraints c = new GridBagConstraints();
		c.gridx = 0;
		c.gridy = row;
		c.insets = new Insets(gap, 10, 0, 0);
		c.anchor = GridBagConstraints.NORTHEAST;
		c.fill = GridBagConstraints.NONE;
		add(lblName, c);

		// component
		GridBagConstraints d = new GridBagConstraints();
		d.gridx = 1;
		d.gridy = row;
		d.insets = new Insets(gap, 10, 0, 0);
		d.weightx = 1;
		d.anchor = GridBagConstraints.WEST;
		d.fill =  GridBagConstraints.HORIZONTAL;
		add(component, d);

		row++;
	}
	/** Append a row of the form. */
	public void addAlignedRow(String label, JComponent component) {
		// label
		JLabel lblName = new JLabel(label);
		GridBagConstraints c = new GridBagConstraints();
		c.gridx = 0;
		c.gridy = row;
		c.insets = new Insets(gap, 10, 0, 0);
		c.anchor = GridBagConstraints.NORTHWEST;
		c.fill = GridBagConstraints.NONE;
		add(lblName, c);

		// component
		GridBagConstraints d = new GridBagConstraints();
		d.gridx = 1;
		d.gridy = row;
		d.insets = new Insets(gap, 10, 0, 0);
		d.weightx = 1;
		d.anchor = GridBagConstraints.WEST;
		d.fill =  GridBagConstraints.HORIZONTAL;
		add(component, d);

		row++;
	}

	/** @param gap the gap to set */
	public void setGap(int gap) {
		this.gap = gap;
	}

	public static void setDefaultText(String text) {
		defaultText = text;
	}

	public static String getDefaultText() {
		return defaultText;
	}
}
