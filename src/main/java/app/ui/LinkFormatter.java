/*
 * Turns a tree node into a display string made from a label and a tooltip. The optional template
 * attribute read from the config decides the form. Without a template, a fixed format string from
 * the unpacked table takes the label and the tooltip. With a template, two pattern matches in it
 * are replaced by the quoted label and tooltip. Reference nodes give their own text and tooltip,
 * while catalog items pick a label from their title, header or body.
 */
package app.ui;

import java.util.regex.Matcher;

public class LinkFormatter
{
	private final String template;

	LinkFormatter(XmlNode in_config)
	{
		this(in_config.getAttributeOrDefault(LinkFormatter.strings[1], (String)null));
	}

	private LinkFormatter(String in_template)
	{
		template = in_template;
	}
	
	public String format(TreeNode3 in_node)
	{
		// Dispatch goes by runtime type, and a null node fails both tests, so it gets the fixed
		// fallback entry like any other type.
		if (in_node instanceof Node2)
			return formatRef((Node2)in_node);

		else if (in_node instanceof CatalogItem)
			return formatLink((CatalogItem)in_node);

		else
			return LinkFormatter.strings[4];
	}

	String formatRef(Node2 in_ref)
	{
		return formatPair(in_ref.getText(), in_ref.getTooltip());
	}
	
	String formatLink(CatalogItem in_link)
	{
		String label = in_link.getTitle();
		String tooltip = in_link.getTooltip();
		Node2 header = in_link.getHeader();

		// Later assignments overwrite earlier ones, so body text beats header text, which beats
		// the title; the tooltip always comes from the item itself.
		if (header != null)
			label = header.getText();
		
		TreeNode4 body = in_link.getBody();
		
		if (body != null)
			label = body.getText();
	
		return formatPair(label, tooltip);
	}

	private String formatPair(String in_label, String in_tooltip)
	{
		if (template == null)
		{
			return String.format(LinkFormatter.strings[2], in_label, in_tooltip);
		}
		else
		{
			// Both steps use replaceAll, so the table entries act as regular expressions; the
			// label goes in first, so the tooltip pattern is also matched against the inserted
			// label text.
			return template.replaceAll(LinkFormatter.strings[3], quote(in_label)).replaceAll(LinkFormatter.strings[0], quote(in_tooltip));
		}
	}

	// Keeps '$' and '\' in the inserted text literal
	private static String quote(String in_text)
	{
		// A null value becomes an empty replacement.
		return (in_text == null) ? "" : Matcher.quoteReplacement(in_text);
	}
	
	private static final String[] strings;
	static
	{
		String[] unscrambled = new String[5];
		// The first call fills slots from index 0 and returns the next free index, where the
		// second call continues; both together fill the five-slot array.
		int unscrambled_index = unscramble("", 4, 64, unscrambled, 0);
		unscramble("", 4, 14, unscrambled, unscrambled_index);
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

			// The char's numeric value is the length of the next segment, so segments up to 65535
			// chars long can be encoded.
			length = in_packed.charAt(pos);
			pos = pos + 1;
		}
	}

	private static int mask(int in_position)
	{
		switch (in_position % 7)
		{
		case 0:
			return 88;
		case 1:
			return 5;
		case 2:
			return 44;
		case 3:
			return 9;
		case 4:
			return 119;
		case 5:
			return 75;
		default:
			return 17;
		}
	}
}
