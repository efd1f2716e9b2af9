/*
 * Builds a table from each CheckState ordinal to a case index: Y to 1, N to 2, H to 3, and any
 * other ordinal stays 0.
 */
package app.ui;

/** Maps check states to switch case indexes. */
class EnumOrdinalMap {
	static final int[] stateIndex = new int[CheckState.values().length];

	static {
		try {
			stateIndex[CheckState.Y.ordinal()] = 1;
		} catch (NoSuchFieldError e) {}
		try {
			stateIndex[CheckState.N.ordinal()] = 2;
		} catch (NoSuchFieldError e) {}
		try {
			stateIndex[CheckState.H.ordinal()] = 3;
		} catch (NoSuchFieldError e) {}
	}
}
