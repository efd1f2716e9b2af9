/*
 * Ranks color levels by their integer level and keeps the highest, folding maxLevel over the
 * remaining nodes of a NodeSet starting from NONE.
 */
package app.ui;

import java.awt.Color;

/**
 * A ranked color level; the higher level wins in maxLevel.
 */
public abstract class ColorLevel {
	public static final ColorLevel UNSET = new FixedLevel(-2);
	public static final ColorLevel NONE = new FixedLevel(-1);
	public static final ColorLevel ZERO = new FixedLevel(0);

	public abstract Color[] getStops();
	public abstract Color getBase();
	public abstract Color getAccent();
	public abstract int getLevel();
	public static ColorLevel levelOf(NodeSet contents) {
		// Nothing to rank.
		if (contents == null || contents.allExcluded())
			return ColorLevel.NONE;
		ColorLevel level = ColorLevel.NONE;
		for (Node4 a: contents) {
			// Only nodes not marked as removed are visited, so a set whose nodes are all excluded
			// returns NONE before this loop.
			level = ColorLevel.maxLevel(level, a.getColor());
		}
		return level;
	}
	
	public static ColorLevel maxLevel(ColorLevel lhs, ColorLevel rhs) {
		if (lhs == null) return rhs;
		if (rhs == null) return lhs;
		// On equal levels the right-hand argument wins, so a later node replaces an earlier one of
		// the same level.
		return (lhs.getLevel() > rhs.getLevel()) ? lhs : rhs;
	}
	public abstract String getLabel();
}
