/*
 * Writes the descriptions block: the edit-history tags whose kind is selected in the query
 * options, each with its optional note. It writes nothing unless the edition is supported and at
 * least one kind is selected. The heading text is built once, when the class initialises, and is
 * formatted as a sentence when written.
 */
package app.ui;

import java.util.Iterator;
import java.util.Set;

public class DescriptionSection {

	private final ReportWriter2 writer;

	private final AppContext model;

	private final QueryRequest options;

	/**
	 * Computed once at class initialisation by buildHeading and shared by every instance.
	 */
	private static final String heading = buildHeading();

	DescriptionSection(ReportWriter2 writer, AppContext model, QueryRequest options) {
		this.writer = writer;
		this.model = model;
		this.options = options;
	}

	void writeDescriptions(int itemLevel) {
		if (!Edition.isSupported())
			return;
		Set<Tag> kinds = options.getKinds();
		if (kinds.isEmpty())
			return;
		// Inside this branch the heading is written at the caller's item level, while the entries
		// below it are written at level 1.
		if (Edition.isSupported()) {
			writer.beginItem(itemLevel, Messages.format(heading, TextStyle.Sentence));
		}
		writer.endBlock();
		writer.setLevel(1);
		// Walks the whole edit history in its own order, so the output follows history order
		// rather than the order of the selected kinds.
		for (Iterator<Tag> itDescription = model.getEditHistory().getItems().iterator(); itDescription.hasNext();) {
			Tag description = itDescription.next();
			if (!kinds.contains(description))
				continue;

			writer.addText(description.getName());
			String details = description.getNote();
			if (details != null && details.length() > 0) {
				writer.endLine();
				// After the note lines the level is set back to 1 so the next tag name lines up
				// with the previous ones.
				ReportHelper.writeLines(writer, 1., details);
				writer.setLevel(1);
			}
		}
		writer.endLine();
		writer.beginBlock();
	}

	private static String buildHeading() {
		// Each character is XORed with 41 XOR a key chosen by its index modulo 7, so the keys
		// repeat every seven characters; the result is interned.
		char[] result = "".toCharArray();
		int counter = 0;
		if (result.length > 0) do {
			int key;
			switch (counter % 7) {
				case 0:
					key = 112;
					break;
				case 1:
					key = 77;
					break;
				case 2:
					key = 7;
					break;
				case 3:
					key = 87;
					break;
				case 4:
					key = 31;
					break;
				case 5:
					key = 127;
					break;
				default:
					key = 1;
			}
			result[counter] = (char) (result[counter] ^ (41 ^ key));
			counter = counter + 1;
		} while (counter < result.length);
		return new String(result).intern();
	}
}
