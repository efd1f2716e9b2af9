/*
 * Describes how a column or cell is shaped: bold, italic and dimmed flags, an indent, an integer
 * width and an optional color, plus one label string shared by the whole class. The static
 * initializer builds the shared presets by setting flags on fresh instances or on copies, and the
 * copy constructors give callers variants of a preset.
 */
package app.ui;

import java.awt.Color;

public class ColumnKind {
	public static final ColumnKind plain = new ColumnKind();
	public static final ColumnKind bold = new ColumnKind();

	static final ColumnKind italic = new ColumnKind();
	public static final ColumnKind dim;

	public static final ColumnKind boldLabeled;

	static final ColumnKind italicDim;

	private boolean boldFace;
	private boolean italicFace;
	private boolean dimmed;
	private int indent;
	private int width;
	private Color color;

	public ColumnKind() {
		this.boldFace = false;
		this.italicFace = false;
		this.dimmed = false;
		this.indent = 0;
		this.width = 0;
	}

	/**
	 * Copies the flags, indent and width but not the color, so the copy starts with no color.
	 */
	public ColumnKind(ColumnKind style) {
		this.boldFace = style.boldFace;
		this.italicFace = style.italicFace;
		this.dimmed = style.dimmed;
		this.indent = style.indent;
		this.width = style.width;
	}
	
	/**
	 * Indent is reset to zero rather than copied, and the color is not copied; the width is value
	 * times 567, rounded, so 1.5 gives 851 (850.5 rounds up).
	 */
	public ColumnKind(ColumnKind style, double value) {
		this.boldFace = style.boldFace;
		this.italicFace = style.italicFace;
		this.dimmed = style.dimmed;
		this.indent = 0;
		setWidth(value);
	}

	void setWidth(double value) {
		this.width = (int) Math.round(value * 567.0);
	}
	
	boolean isBold() {
		return boldFace;
	}

	boolean isItalic() {
		return italicFace;
	}

	boolean isDim() {
		return dimmed;
	}

	int getIndent() {
		return indent;
	}

	int getWidth() {
		return width;
	}

	public Color getColor() {
		return color;
	}

	public void setColor(Color color) {
		this.color = color;
	}
	
	static {
		bold.boldFace = true;
		italic.italicFace = true;
		dim = new ColumnKind();
		dim.dimmed = true;
		// These copies are taken after bold and italic have their face flags set, so boldLabeled
		// ends up bold plus dimmed and italicDim italic plus dimmed; moving them earlier would
		// drop the face flag.
		boldLabeled = new ColumnKind(bold);
		italicDim = new ColumnKind(italic);
		boldLabeled.dimmed = true;
		italicDim.dimmed = true;
	}
	/**
	 * Static, so a single label is shared by every instance and every caller of setLabel.
	 */
	private static String label = "";

	public static void setLabel(String label) {
		ColumnKind.label = label;
	}

	public static String getLabel() {
		return label;
	}
}
