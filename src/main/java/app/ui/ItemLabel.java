/*
 * Wraps an item as a tree leaf whose displayed text is its flags.
 */
package app.ui;

class ItemLabel
{
	private final Item2 item;

	public ItemLabel(Item2 item)
	{
		this.item = item;
	}

	public Item2 getItem()
	{
		return item;
	}

	@Override
	public String toString()
	{
		return item.flagsToString();
	}
}
