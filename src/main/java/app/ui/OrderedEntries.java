package app.ui;

import java.util.ArrayList;
import java.util.List;

class OrderedEntries
{
	/*
	 * Сохраненные на сортировку по рейтингу элементы групп.
	 */
	private final List<Entry3> entries;

	private final RuleExporter owner;

	OrderedEntries(RuleExporter owner)
	{
		this.owner = owner;
		this.entries = new ArrayList<>();
	}

	/**
	 * Добавляет запись о переданных параметрах в список элементов для добавления на основе порядка сортировки записей по их рейтингу.
	 *
	 * @param group группа, к которой относится добавляемая запись
	 * @param record сохраняемая запись
	 * @param booleanRating правила применения элемента в группе
	 */
	public void insertSorted(GroupNode group, Record record, Node2 booleanRating)
	{
		final Entry3 entry = new Entry3(group, record, booleanRating);

		for(int i = 0; i < entries.size(); i++) {
			int rating = Entry3.ratingOf(entries.get(i));

			if(rating < Entry3.ratingOf(entry)) {
				entries.add(i, entry);
				return;
			}
		}

		entries.add(entry);
	}

	/**
	 * Сохраняет накопленные на сортировку на данный момент записи в порядке от более высоких рейтингов к более низким (согласно
	 * порядку сортировки)
	 */
	public void flush()
	{
		AppContext context = RuleExporter.contextOf(owner);
		GrantTable table = context.bindingTable();

		for(Entry3 entry : entries) {
			table.addRule(Entry3.groupOf(entry), Entry3.recordOf(entry), Entry3.nodeOf(entry));
		}
	}
}
