/*
 * Node in a two-level styled text tree: a leaf holds a style and text, and a group holds only a
 * list of children. TableBuilder tells the two apart by whether the child list is null.
 */
package app.ui;

import java.awt.Color;
import java.util.ArrayList;

public class StyleNode {
	private final ColumnKind style;
	private Color color;
	private final String text;
	private final ArrayList<StyleNode> children;
	
	public StyleNode(ColumnKind style, String text) {
		this.style = style;
		this.text = text;
		this.children = null;
	}
	
	/**
	 * Group form: style and text stay null, and only this form can take addChild, because a leaf's
	 * child list is null.
	 */
	public StyleNode() {
		this.style = null;
		this.text = null;
		this.children = new ArrayList<StyleNode>();
	}

	public void addChild(StyleNode value) {
		this.children.add(value);
	}
	
	public ColumnKind getStyle() {
		return style;
	}

	public Color getColor() {
		return color;
	}

	public String getText() {
		return text;
	}
	
	public ArrayList<StyleNode> getChildren() {
		return children;
	}

	@Override
	public String toString() {
		return text;
	}
}
