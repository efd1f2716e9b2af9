package app.ui;

import java.awt.Color;

/**
 * A color level fixed at a given rank, drawn with the level colors of {@link ColorLevels}.
 */
class FixedLevel extends ColorLevel {

	private final int level;

	FixedLevel(int level) {
		this.level = level;
	}

	@Override
	public Color[] getStops() {
		return new Color[] { getBase() };
	}

	@Override
	public Color getBase() {
		Color[] colors = ColorLevels.getLevels();
		return colors[Math.max(0, Math.min(level, colors.length - 1))];
	}

	@Override
	public Color getAccent() {
		return getBase();
	}

	@Override
	public int getLevel() {
		return level;
	}

	@Override
	public String getLabel() {
		return level < 0 ? "" : String.valueOf(level);
	}

	@Override
	public String toString() {
		return getLabel();
	}
}
