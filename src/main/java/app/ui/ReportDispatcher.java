/*
 * Chooses, once at construction, which of two renderers writes the report section, based on the
 * edition. Exactly one of the two fields is set, and writeAll passes the level and the three
 * limits to that renderer.
 */
package app.ui;

public class ReportDispatcher {

	private ReportSectionWriter tableReport;

	private TableRenderer listReport;

	ReportDispatcher(ReportWriter2 writer, AppContext model, QueryRequest options) {
		// Outside edition two the section renderer is used and the table renderer stays null.
		if (!Edition.isEditionTwo()) {
			tableReport = new ReportSectionWriter(writer, model, options);
			return;
		}
		listReport = new TableRenderer(writer, model, options);
	}

	/**
	 * Both null checks are kept, but only one renderer is ever set, so only one writes.
	 */
	public void writeAll(int itemLevel, int limitAmount, int limitTotal, int limitRank) {
		if (tableReport != null) {
			tableReport.writeSections(itemLevel, limitAmount, limitTotal, limitRank);
		}
		if (listReport != null) {
			listReport.renderTable(itemLevel, limitAmount, limitTotal, limitRank);
		}
	}

}
