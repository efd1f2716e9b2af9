/*
 * Writes text and numbered note lists through a ReportWriter2. writeLines and writeParagraphs
 * split a string on a separator from the labels table and emit each non-empty piece: writeLines as
 * a scaled paragraph, writeParagraphs as a level-2 line. writeList renders a NoteList as table
 * rows when the writer is an HtmlWriter, and as numbered text nodes otherwise.
 */
package app.ui;

public class ReportHelper {

	public static void writeLines(ReportWriter2 rw, double width, String str) {
		if (str == null || str.length() == 0)
			return;
		String[] paras = str.split(labels[1]);
		for (String s : paras) {
			if (s.length() > 0)
				rw.addScaledText(width, s);
		}
	}

	public static void writeParagraphs(ReportWriter2 rw, String str) {
		if (str == null || str.length() == 0)
			return;
		String[] paras = str.split(labels[4]);
		for (String s : paras) {
			if (!(s.length() == 0)) {
				rw.setLevel(2);
				rw.addText(s);
				rw.endLine();
			}
		}
	}

	static void writeList(ReportWriter2 rw, NoteList list) {
		// An empty list writes nothing and leaves the block state untouched.
		if (list.size() == 0)
			return;
		if (rw instanceof HtmlWriter) {
			HtmlWriter hw = (HtmlWriter) rw;
			ColumnFormat cf = new ColumnFormat(1.0, 0,
					2, "", labels[2], labels[5]);
			hw.setStyle(cf);
			{
				for (int i = 0; i < list.size(); i++) {
					// NoteList is read 1-based, so loop index i fetches entry i+1 and shows the
					// number i+1; the third row shows 3 and reads list.get(3).
					String item = list.get(i + 1);
					hw.writeMarkerChar();
					hw.writeEntryCell(String.format(labels[3], i + 1));
					hw.writeFieldCell( item);
					hw.endGroup();
				}
			}
			hw.setStyle(cf);
			hw.beginTable();
		} else {
			// The open block is ended before the list and a new one begun after it, so a caller
			// that had a block open still has one after this call.
			rw.endBlock();
			rw.flushNode();
			rw.setSize(-1.0, 2);
			{
				for (int i = 0; i < list.size(); i++) {
					String item = list.get(i + 1);
					rw.addText(String.format(labels[0], i + 1, item));
				}
			}
			rw.endParagraph();
			rw.flushNode();
			rw.beginBlock();
		}
	}

	private static final String[] labels = new String[6];
	static {
		labels[0] = "".intern();
		labels[1] = "".intern();
		labels[2] = "".intern();
		labels[3] = "".intern();
		labels[4] = "".intern();
		labels[5] = "".intern();
	}

}
