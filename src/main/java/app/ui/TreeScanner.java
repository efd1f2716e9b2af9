package app.ui;

/**
 * Scans the items of a {@link Report} and records structural facts
 * about the item tree.
 */
public class TreeScanner {
	/** {@code true} if any scanned item has an editor. */
	private boolean hasChild;

	/** {@code true} if any scanned child item is selectable. */
	private boolean hasFlagged;

	/** {@code true} if any top-level item is not flagged. */
	private boolean hasPlain;

	/** {@code true} if any top-level item is flagged. */
	private boolean hasFlaggedRoot;

	/**
	 * Scans the given {@link Report} and records structural facts.
	 *
	 * @param model the tool definition to scan
	 */
	TreeScanner(Report model) {
		String[] sharedKeys = CatalogItem.getSharedKeys();
		for (CatalogItem item : model.getItems()) {
			if (isFlagged(item)) {
				this.hasFlaggedRoot = true;
				if (sharedKeys == null) {
					hasPlain = true;
					collect(item);
				}
			} else {
				this.hasPlain = true;
				collect(item);
			}
			if (sharedKeys == null) {
				break;
			}
		}
	}

	/**
	 * Checks whether any threat of the item's verifier covers
	 * {@link FlagKind#FLAGGED}.
	 *
	 * @param item the item to check
	 * @return {@code true} if the item is flagged
	 */
	private boolean isFlagged(CatalogItem item) {
		String[] sharedKeys = CatalogItem.getSharedKeys();
		ThreatSet verifier = item.createVerifier();
		boolean covered;
		for (ThreatName target : verifier.getThreats()) {
			covered = target.covers(ThreatDefaults.defaultThreat);
			if (sharedKeys == null) {
				return covered;
			}
			if (covered) {
				return true;
			}
			if (sharedKeys == null) {
				break;
			}
		}
		return false;
	}

	/**
	 * Recursively scans an item's children to compute tree structure flags.
	 * Sets {@link #hasChild} if the item has an editor and {@link #hasFlagged}
	 * if a child is selectable; recursion continues until both are set.
	 *
	 * @param item the item whose children should be scanned
	 */
	private void collect(CatalogItem item) {
		String[] sharedKeys = CatalogItem.getSharedKeys();
		if (item.getBody() == null) {
			return;
		}
		if (item.createEditor() != null) {
			this.hasChild = true;
		}

		for (CatalogItem child : item.getChildren()) {
			if (child.isSelectable()) {
				this.hasFlagged = true;
			}
			if (!this.hasChild || !this.hasFlagged) {
				collect(child);
			}
			if (sharedKeys == null)
				break;
		}
	}
}
