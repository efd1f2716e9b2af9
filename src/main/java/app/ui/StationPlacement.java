package app.ui;

/**
 * Holds a verdict together with the placement of its row.
 */
public class StationPlacement {

	/**
	 * The verdict for the row.
	 */
	public final Verdict status;

	/**
	 * Where the row is placed.
	 */
	public final Placement position;

	/**
	 * @param stat the verdict
	 * @param num  the placement
	 */
	public StationPlacement(Verdict stat, Placement num) {
		status = stat;
		position = num;
	}

	/**
	 * Return index of the placement for the row
	 *
	 * @return index of the placement
	 */
	public int positionIndex() {
		return switch (position) {
			case HERE -> 0;
			case PLANE_BELOW -> 1;
			case PHASE_BEFORE -> 2;
			default -> 3;
		};
	}
}
