/*
 * Builds the text of one report-table row from a tree node: an indented label, an optional level
 * note, a value column and one formatted cell per record from the report model's getLabels. The
 * label repeats the writer's labelFor(3) text once per indent level. The writer's expand mode
 * chooses whether the value column shows the node's rating or its counts key. The writer's
 * maturity setting decides how formatCell turns each cell into text, and partOf reads the finished
 * parts back by index.
 */
package app.ui;

import java.util.List;

/**
 * One row of the report table: label, note, value and one cell per requested record.
 */
class CellRow {

	private String label;
	private String note;
	private String value;
	private final String[] cells;

	final ReportWriter5 context;

	CellRow(ReportWriter5 context, int level, TreeNode3 node, PermissionNode pkm) {
		this.context = context;
		int[] flags = ReportBase.getIntFlags();
		StringBuilder b = new StringBuilder();
		for (int i = 0; i < level; i++) {
			b.append(context.out.labelFor(3));
			if (flags == null) break;
		}

		b.append(node.toString());
		this.label = b.toString();
		this.note  = "";
		if (node instanceof TreeNode4)
			this.note = ((TreeNode4) node).getLevelLabel();

		// In ALL mode the value column shows the node's rating, which matches the extra header
		// ColumnSpec adds in that mode.
		if (ReportWriter5.getMode(context) == ExpandMode.ALL) {
			Rating rate = pkm.rate(node);
			// A missing rating becomes an empty string rather than the text null.
			this.value = rate == null ? "" : String.valueOf(rate);
			if (flags == null) this.value = String.valueOf(ReportWriter5.getCounts(context).findSetKey(node));
		}
		else
			this.value = String.valueOf(ReportWriter5.getCounts(context).findSetKey(node));

		// The cell count equals the model's record count, so cell i belongs to record i of that
		// list.
		List<Record> ol = ((ReportBase) context).model.getLabels();
		cells = new String[ol.size()];
		for (int i = 0; i < ol.size(); i++) {
			Record o = ol.get(i);
			cells[i] = formatCell(node, pkm, o);
			if (flags == null) break;
		}
	}

	/**
	 * Under both MATURITY_A and MATURITY, a node with a header is scored through the selection
	 * state, else a node with a body uses its candidate rating, else the labelFor(1) placeholder
	 * is returned; any other maturity prints the node's computed width.
	 */
	private String formatCell(TreeNode3 node, PermissionNode pkm, Record o) {
		Node2 sc = node.getHeader();
		TreeNode4 p = node.getBody();
		String s = context.out.labelFor(1);

		((ReportBase) context).context.getCommandBinder().prepare();

		if (ReportWriter5.getMaturity(context) == FilterSpec.MATURITY_A) {
			if (sc != null) {
				Measure rc = pkm.getSelectionState().scoreOf(sc, o);
				return Measure.formatBySpec(ReportWriter5.getMaturity(context), rc);
			} else if (p != null) {
				BaseRating rm = p.getCandidate(pkm, o);
				return BaseRating.format(ReportWriter5.getMaturity(context), rm);
			} else {
				return s;
			}
		} else if (ReportWriter5.getMaturity(context) == FilterSpec.MATURITY) {
			if (sc != null) {
				Measure rc = pkm.getSelectionState().scoreOf(sc, o);
				return rc.label();
			} else if (p != null) {
				// Under MATURITY only, a body that is a drop target shows the placeholder instead
				// of a rating.
				if (p.isDropTarget()) return s;
				BaseRating rm = p.getCandidate(pkm, o);
				return BaseRating.format(ReportWriter5.getMaturity(context), rm);
			} else {
				return s;
			}
		} else {
			double width = node.computeWidth(pkm, o);
			return NumberFormatter2.format(width);
		}

	}

	/**
	 * Indexes 0 to 2 are the label, note and value, and index 3 upward maps onto cells, so index 4
	 * returns the second record's cell; an index beyond the cells throws
	 * ArrayIndexOutOfBoundsException.
	 */
	private String part(int idx) {
		switch (idx) {
			case 0: return this.label;
			case 1: return this.note;
			case 2: return this.value;
			default: return this.cells[idx-3];
		}
	}
	
	static String partOf(CellRow row, int idx) {
		return row.part(idx);
	}
}
