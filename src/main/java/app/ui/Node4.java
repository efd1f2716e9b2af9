/*
 * Describes a node by its layer, role, group and presentation values, several of them in both a
 * default form and a per-Record form, plus attached child nodes.
 */
package app.ui;

import java.util.List;

/**
 * A node's layer, role, group, presentation values and children.
 */
public interface Node4 {
	Item2 getLayer();
	Config getStyle();
	Asset getRole();
	Chapter getMode();
	Column getGroup();  
	Mode2 getLayoutFor(Record set);
	ScaleFactor getCost();
	ScaleFactor getCostFor(Record set);
	NumberValue getBounds();
	NumberValue getBoundsFor(Record set);
	/**
	 * ColorLevel.levelOf reads this for each remaining node of a set.
	 */
	ColorLevel getColor();
	ColorLevel getColorFor(Record set);
	NumberValue getSpan();
	NumberValue getSpanFor(Record set);
	Percent getDimension();
	CellValue getShape();
	double weightFor(Record set);
	int getPriority();
	
	CellState getTransform();
	
	void reset();
	
	void attach(TreeNode3 node);
	List<TreeNode3> getChildren();
}
