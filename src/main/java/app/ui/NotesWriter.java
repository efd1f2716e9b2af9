package app.ui;

import java.util.List;

/** Writes label notes. */
public class NotesWriter {
	static final String blankNote;
	static final String placeholderNote;
	
	private final ReportWriter2 writer;
	private final AppContext config;
	private final QueryRequest model;
	private static final String[] strings;

	static {
		// Decodes the string table.
		String[] decoded = new String[2];
		int next = 0;
		String packed = "";
		int length = packed.length();
		char partLength = '\u0006';
		int index = -1;
		while (true) {
			if (packed.isEmpty()) { strings = decoded; break; }
			int key = 96;
			index++;
			char[] chars = packed.substring(index, index + partLength).toCharArray();
			int j = 0;
			do {
				int salt;
				switch (j % 7) {
					case 0:
						salt = 86;
						break;
					case 1:
						salt = 119;
						break;
					case 2:
						salt = 127;
						break;
					case 3:
						salt = 1;
						break;
					case 4:
						salt = 22;
						break;
					case 5:
						salt = 36;
						break;
					default:
						salt = 84;
						break;
				}
				chars[j] = (char) (chars[j] ^ (key ^ salt));
				j++;
			} while (j < chars.length);
			decoded[next++] = new String(chars).intern();
			if ((index += partLength) < length) {
				partLength = packed.charAt(index);
				continue;
			}
			strings = decoded;
			break;
		}
		blankNote = Messages.text(strings[1]);
		placeholderNote = blankNote;
	}

	public NotesWriter(ReportWriter2 writer, AppContext config, QueryRequest model) {
		this.writer = writer;
		this.config = config;
		this.model = model;
	}
	
	/** Writes the list of label notes. */
	void writeNotes() {
		List<Record> labels = model.getLabels();
		if (labels == null || labels.size() == 0)
			return;

		writer.beginItem(1, Messages.styled(strings[0], TextStyle.Sentence));
		writer.endBlock();
		writer.setLevel(1);
		
		for (Record lb : labels) {
			if (lb == null) {
				writer.addText(placeholderNote);
				continue;
			}
			writer.addText(lb.getFullLabel());
			String note = lb.getNote();
			if (note == null || note.length() <= 0)
				continue;

			writer.endLine();
			ReportHelper.writeLines(writer, 1.0, note);
			writer.setLevel(1);
		}
		writer.endLine();
		writer.beginBlock();
	}
}
