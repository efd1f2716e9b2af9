/*
 * Writes a description of a context's record, as one field or as a list of labelled sections.
 * describe returns early when Edition.isSupported() is true or when the context has no record.
 * Otherwise dispatch checks the lower-cased config name against a prefix from the unpacked table.
 * A match goes to describeType, which writes one field picked by exact name; any other name goes
 * to describeAll, which writes sections in the order given by a show attribute. Each step reads
 * ReportContext.getFlags(): when it is zero, a step stops after its own output, and otherwise
 * control goes on to the next step.
 */
package app.ui;

import java.util.List;

public class PageDescriber
{
	private final ReportContext context;
	private final Record2 node;

	public static void describe(ReportContext in_context)
	{
		if (Edition.isSupported())
			return;

		Record2 node = in_context.getRecord();
		if (node == null)
			return;

		PageDescriber page = new PageDescriber(in_context, node);

		page.dispatch();
	}

	public PageDescriber(ReportContext in_context, Record2 in_node)
	{
		context = in_context;
		node = in_node;
	}

	private void dispatch()
	{
		int flags = ReportContext.getFlags();
		String type = context.getConfig().getName().toLowerCase();

		// With zero flags a prefixed name ends after describeType, and with non-zero flags
		// describeAll runs as well.
		if (type.startsWith(PageDescriber.strings[1]))
		{
			describeType(type);

			if (flags == 0)
				return;
		}

		describeAll();
	}

	private void describeType(String in_type)
	{
		int flags = ReportContext.getFlags();
		int part = -1;

		// Exact names map to field numbers 0 to 9, and a name matching none leaves part at -1,
		// which the switch default hands to describeAll.
		if (in_type.equals(PageDescriber.strings[23]))
			part = 0;
		else if (in_type.equals(PageDescriber.strings[16]))
			part = 1;
		else if (in_type.equals(PageDescriber.strings[26]))
			part = 2;
		else if (in_type.equals(PageDescriber.strings[28]))
			part = 3;
		else if (in_type.equals(PageDescriber.strings[9]))
			part = 4;
		else if (in_type.equals(PageDescriber.strings[2]))
			part = 5;
		else if (in_type.equals(PageDescriber.strings[12]))
			part = 6;
		else if (in_type.equals(PageDescriber.strings[20]))
			part = 7;
		else if (in_type.equals(PageDescriber.strings[7]))
			part = 8;
		else if (in_type.equals(PageDescriber.strings[27]))
			part = 9;

		// The cases have no break. With zero flags each case returns after writing its own field.
		// With non-zero flags control falls through, so the chosen field and every later one are
		// written in order.
		switch (part)
		{
		case 0:
			emit(node.getId());

			if (flags == 0)
				return;
			
		case 1:
			emit(Record2.formatDuration(node.getStart()));

			if (flags == 0)
				return;
			
		case 2:
			emit(Record2.formatDuration(node.getEnd()));

			if (flags == 0)
				return;
			
		case 3:
			emit(node.getOwner().getName());

			if (flags == 0)
				return;
			
		case 4:
			writeItems(node.getItems());

			if (flags == 0)
				return;
			
		case 5:
			emit(node.getKind());

			if (flags == 0)
				return;
			
		case 6:
			writeLinks(node.getSettings());

			if (flags == 0)
				return;
			
		case 7:
			emit(node.getGroup());

			if (flags == 0)
				return;
			
		case 8:
			emit(node.getType().toString());

			if (flags == 0)
				return;
			
		case 9:
			emit(node.getHeader());

			if (flags == 0)
				return;

			dispatch();
			break;
			
		default:
			describeAll();
		}
	}

	/**
	 * A null value is written as an empty string, so write always receives a string.
	 */
	private void emit(String in_text)
	{
		context.write((in_text == null) ? "" : in_text);
	}
		
	private void writeItems(List<TreeNode3> in_items)
	{
		int status = ReportContext.getStatus();

		// A null or empty list still writes an empty string for the field.
		if ((in_items == null) || in_items.isEmpty())
		{
			emit(null);
			return;
		}

		StringBuilder builder = new StringBuilder();

		for (TreeNode3 item : in_items)
		{
			String text = item.getText();
			TreeNode4 body = item.getBody();

			// Status is read once before the loop, so a zero status returns at the first item and
			// nothing is written; only a non-zero status leads to the joined list.
			if (status == 0)
				return;

			if (body != null)
			{
				// An item with a body is shown as its body's parent registry and body text,
				// formatted through a table entry; other items use their own text.
				text = String.format(PageDescriber.strings[0],
						     body.getParent().getRegistry(), body.getText());
			}

			// The separator goes only between items: three items give text, separator, text,
			// separator, text.
			if (builder.length() > 0)
				builder.append(PageDescriber.strings[36]);

			builder.append(text);

			if (status == 0)
				break;
		}

		emit(builder.toString());
	}

	private void writeLinks(ItemSet in_items)
	{
		int flags = ReportContext.getFlags();

		if ((in_items == null) || in_items.isEmpty())
		{
			emit(null);
			return;
		}

		StringBuilder builder = new StringBuilder();

		for (Tag item : in_items)
		{
			// The flag test is the reverse of writeItems: non-zero flags return at the first tag
			// without writing, so the labels are joined and written only when flags are zero.
			if (flags != 0)
				return;

			if (builder.length() > 0)
				builder.append(PageDescriber.strings[14]);

			builder.append(item.getLabel());

			if (flags != 0)
				break;
		}

		emit(builder.toString());
	}

	private void describeAll()
	{
		int flags = ReportContext.getFlags();
		FanOutLogger writer = new FanOutLogger(context);
		XmlNode config = context.getConfig();
		// The show attribute lists the sections to write, and a missing or empty value falls back
		// to a default list from the table.
		String show = (config == null) ? null : config.getAttribute(PageDescriber.strings[5]);

		if ((show == null) || (show.length() == 0))
			show = PageDescriber.strings[15];

		writer.flushAll();
		
		// The lower-cased list is split on commas or spaces, and each word is tested against every
		// section in turn. The startsWith tests also accept words that begin with the section
		// name, while the equals tests need the exact name.
		for (String part : StringSplitter.splitOnCommaOrSpace(show.toLowerCase()))
		{
			if (part.startsWith(PageDescriber.strings[3]))
			{
				String text = node.getHeader();

				// A missing header is always skipped, and an empty one is skipped only when flags
				// are zero.
				if ((text == null) || ((text.length() == 0) && (flags == 0)))
					continue;

				writer.writeLabel(Messages.get(PageDescriber.strings[21], TextStyle.Sentence));
				writer.writeRepeated(0.5, text);

				// With zero flags continue moves on to the next word; with non-zero flags the same
				// word is also tested against the sections that follow.
				if (flags == 0)
					continue;
			}

			if (part.startsWith(PageDescriber.strings[6]))
			{
				String text = node.getKind();

				if ((text == null) && (flags == 0))
					continue;

				writer.writeLabel(Messages.get(PageDescriber.strings[13], TextStyle.Sentence));
				writer.writeRepeated(0.5, text);

				if (flags == 0)
					continue;
			}

			if (part.equals(PageDescriber.strings[11]))
			{
				Object owner = node.getOwner();

				// A missing owner skips the section whatever the flags are.
				if (owner == null)
					continue;

				writer.writeLabel(String.format(PageDescriber.strings[10],
							 Messages.get(PageDescriber.strings[34],
								      TextStyle.Sentence),
							 owner));

				if (flags == 0)
					continue;
			}
				
			if (part.equals(PageDescriber.strings[4]))
			{
				// The end time is written only when the record has one.
				if (!node.hasEnd())
					continue;

				writer.writeLabel(String.format(PageDescriber.strings[10],
							 Messages.get(PageDescriber.strings[17],
								      TextStyle.Sentence),
							 Record2.formatDuration(node.getEnd())));

				if (flags == 0)
					continue;
			}

			// This section has no skip test and uses the raw message instead of a sentence-styled
			// one.
			if (part.equals(PageDescriber.strings[22]))
			{
				writer.writeLabel(String.format(PageDescriber.strings[10],
							 Messages.getRaw(PageDescriber.strings[32]),
							 node.getId()));

				if (flags == 0)
					continue;
			}
				
			if (part.startsWith(PageDescriber.strings[33]))
			{
				List<TreeNode3> items = node.getItems();
				
				if ((items.size() == 0) && (flags == 0))
					continue;

				writer.writeLabel(Messages.get(PageDescriber.strings[24], TextStyle.Sentence));

				// Each item goes on its own counted line under the label, and an item with a body
				// is shown as its registry and body.
				for (TreeNode3 item : items)
				{
					String text = item.toString();
					TreeNode4 body = item.getBody();

					if (body != null)
					{
						text = String.format(PageDescriber.strings[10],
								     body.getParent().getRegistry(),
								     body.toString());
					}

					writer.writeCounted(1, text);
				}

				if (flags == 0)
					continue;
			}

			if (part.startsWith(PageDescriber.strings[8]))
			{
				String text = node.getGroup();

				if ((text == null) || ((text.length() == 0) && (flags == 0)))
					continue;

				writer.writeLabel(Messages.get(PageDescriber.strings[18], TextStyle.Sentence));
				writer.writeRepeated(0.5, text);

				if (flags == 0)
					continue;
			}
				
			if (part.startsWith(PageDescriber.strings[30]))
			{
				// When flags are zero, the settings section also needs Registry.isEnabled().
				if (!Registry.isEnabled() && (flags == 0))
					continue;

				ItemSet items = node.getSettings();

				if ((items.size() == 0) && (flags == 0))
					continue;

				writer.writeLabel(Messages.get(PageDescriber.strings[25], TextStyle.Sentence));

				for (Tag item : items)
					writer.writeCounted(1, item.toString());

				if (flags == 0)
					continue;
			}
				
			if (part.equals(PageDescriber.strings[19]))
			{
				if (!node.hasStart())
					continue;

				writer.writeLabel(String.format(PageDescriber.strings[10],
							 Messages.get(PageDescriber.strings[29],
								      TextStyle.Sentence),
							 Record2.formatDuration(node.getStart())));

				if (flags == 0)
					continue;
			}
				
			// The type section comes last and has no continue, so control always reaches the flag
			// check below.
			if (part.startsWith(PageDescriber.strings[35]))
			{
				writer.writeLabel(String.format(PageDescriber.strings[10],
							 Messages.get(PageDescriber.strings[31],
								      TextStyle.Sentence),
							 node.getType()));
			}

			// With non-zero flags the method ends after the first word has passed through every
			// section test.
			if (flags != 0)
				return;
		}
	}

	private static final String[] strings;
	static
	{
		String[] unscrambled = new String[37];
		// The two calls fill the 37-slot array in turn, and the second starts at the index the
		// first returns.
		int unscrambled_index = unscramble("", 6, 127, unscrambled, 0);
		unscramble("", 4, 83, unscrambled, unscrambled_index);
		strings = unscrambled;
	}

	// The packed text is a row of masked segments; every segment after the first is preceded by a char holding its length
	private static int unscramble(String in_packed, int in_length, int in_key, String[] in_out, int in_index)
	{
		int length = in_length;
		int pos = 0;

		while (true)
		{
			if (in_packed.isEmpty()) return in_index;
			char[] chars = in_packed.substring(pos, pos + length).toCharArray();

			for (int i = 0; i < chars.length; i = i + 1)
				chars[i] = (char)(chars[i] ^ (in_key ^ mask(i)));

			in_out[in_index++] = new String(chars).intern();
			pos = pos + length;

			if (pos >= in_packed.length())
				return in_index;

			length = in_packed.charAt(pos);
			pos = pos + 1;
		}
	}

	private static int mask(int in_position)
	{
		switch (in_position % 7)
		{
		case 0:
			return 123;
		case 1:
			return 71;
		case 2:
			return 73;
		case 3:
			return 125;
		case 4:
			return 59;
		case 5:
			return 1;
		default:
			return 61;
		}
	}
}
