/*
 * Writes one category's report block, listing only the category's channel entries that the query
 * options also select. Nothing is written when the channel is inactive or no entry survives the
 * filter. Entries keep the channel's own order.
 */
package app.ui;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class CategorySection {

	private final ReportWriter2 writer;

	private final AppContext model;

	private final QueryRequest options;

	public CategorySection(ReportWriter2 writer, AppContext model, QueryRequest options) {
		this.writer = writer;
		this.model = model;
		this.options = options;
	}

	void writeEntries(Category2 category) {
		if (!model.isChannelActive(category))
			return;
		List<Item> items = new ArrayList<>();
		// Keeps an entry only if it is among the options' zone items, so the output is the
		// intersection in channel order.
		for (Iterator<Item> itItem = model.getChannel(category).getEntries().iterator(); itItem.hasNext();) {
			Item item = itItem.next();
			if (!options.getZoneItems().contains(item))
				continue;
			items.add(item);
		}
		// Returning here means a category with no selected entries gets no heading at all.
		if (items.isEmpty())
			return;
		writer.beginItem(1, LayerList.modeLabel(category));
		writer.endBlock();
		writer.setLevel(1);
		for (Iterator<Item> iterator = items.iterator(); iterator.hasNext();) {
			Item item = iterator.next();
			writer.addText(item.toString());
			String details = item.getNotes();
			if (details != null && details.length() > 0) {
				writer.endLine();
				// Multi-line notes go under the item; the level is then reset to 1 so the next
				// item starts at the same level whatever writeLines left.
				ReportHelper.writeLines(writer, 1.0, details);
				writer.setLevel(1);
			}
		}
		writer.endLine();
		writer.beginBlock();
	}
}
