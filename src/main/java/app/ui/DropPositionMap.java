/*
 * Maps each DropPosition ordinal to a small index: HERE to 1, BELOW to 2, every other constant to
 * 0.
 */
package app.ui;

class DropPositionMap {
	/**
	 * Sized from the enum's constant count, so every ordinal is a valid index; a NoSuchFieldError
	 * for a missing constant is swallowed and leaves its slot 0.
	 */
	static final int[] positionIndexes = new int[DropPosition.values().length];
	static {
		try {
			positionIndexes[DropPosition.HERE.ordinal()] = 1;
		} catch (NoSuchFieldError e) {
		}

		try {
			positionIndexes[DropPosition.BELOW.ordinal()] = 2;
		} catch (NoSuchFieldError e) {
		}

	}
}
