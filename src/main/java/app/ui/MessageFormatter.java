package app.ui;

import java.util.regex.Matcher;

/**
 * Turns model objects into display strings, using the format patterns stored in the context or passed in directly.
 */
class MessageFormatter {

	private static final String[] messages;

	static {
		String[] decoded = new String[13];
		int count = 0;
		String encoded = "";
		int encodedLength = "".length();
		char partLength = '\u0005';
		int position = -1;
		outer:
		while (true) {
			if (encoded.isEmpty()) { messages = decoded; break; }
			int seed = 120;
			position++;
			String part = encoded.substring(position, position + partLength);
			int stage = -1;
			while (true) {
				char[] chars = part.toCharArray();
				int index = 0;
				boolean checkEnd = chars.length > 1;
				while (true) {
					if (checkEnd) {
						if (chars.length <= index) {
							String value = new String(chars).intern();
							switch (stage) {
								case 0:
									decoded[count++] = value;
									if ((position += partLength) < encodedLength) {
										partLength = encoded.charAt(position);
										break;
									}
									messages = decoded;
									break outer;
								default:
									decoded[count++] = value;
									if ((position += partLength) < encodedLength) {
										partLength = encoded.charAt(position);
										continue outer;
									}
									encoded = "";
									encodedLength = "".length();
									partLength = '\u0003';
									position = -1;
									break;
							}
							seed = 97;
							position++;
							part = encoded.substring(position, position + partLength);
							stage = 0;
							break;
						}
						checkEnd = false;
						continue;
					}
					int mask = seed;
					int target = index;
					while (true) {
						int key;
						switch (index % 7) {
							case 0:
								key = 125;
								break;
							case 1:
								key = 58;
								break;
							case 2:
								key = 52;
								break;
							case 3:
								key = 73;
								break;
							case 4:
								key = 22;
								break;
							case 5:
								key = 10;
								break;
							default:
								key = 87;
								break;
						}
						chars[target] = (char) (chars[target] ^ (mask ^ key));
						index++;
						if (seed != 0) {
							checkEnd = true;
							break;
						}
						mask = seed;
						target = seed;
					}
				}
			}
		}
	}

	/**
	 * Format the object using its matching format string, if the context is present.
	 *
	 * @param ctx  the context that holds the format patterns
	 * @param item the value to format
	 * @return the formatted string, the truncated text of the item, or an empty string on an exception
	 */
	static String formatMessage(ReportContext ctx, Object item) {

		if (item == null) return "";
		if (ctx == null) return truncate(item.toString());

		try {
			if (item instanceof Tag) {
				return formatParts(ctx.getTagPattern(), (Tag) item);
			}
			if (item instanceof NamedEntry) {
				return formatParts(ctx.getFilterPattern(), (NamedEntry) item);
			}
			if (item instanceof Item2) {
				return formatParts(ctx.getNodePattern(), (Item2) item);
			}
			if (item instanceof Asset) {
				return formatParts(ctx.getAssetPattern(), (Asset) item);
			}
			if (item instanceof Config) {
				return formatParts(ctx.getAssetPattern(), (Config) item);
			}
			if (item instanceof Item) {
				return formatParts(ctx.getItemPattern(), (Item) item);
			}
			if (item instanceof Node2) {
				return formatParts(ctx.getOptionPattern(), (Node2) item);
			}
			if (item instanceof TreeNode4) {
				return formatParts(ctx.getBodyPattern(), (TreeNode4) item);
			}
			if (item instanceof Column) {
				return formatParts(ctx.getColumnPattern(), (Column) item);
			}
			if (item instanceof Report) {
				return item.toString();
			}
			if (item instanceof AppContext) {
				return item.toString();
			}
			if (item instanceof Record) {
				return formatParts(ctx.getRecordPattern(), (Record) item);
			}
			if (item instanceof Layer) {
				return formatParts(ctx.getLayerPattern(), (Layer) item);
			}
			if (item instanceof GroupNode) {
				return formatParts(ctx.getProfilePattern(), (GroupNode) item);
			}
			if (item instanceof Mode2) {
				return item.toString();
			}

			if (item instanceof Record2) {
				return ((Record2) item).getId();
			}
			if (item instanceof NodeSource) {
				return ((NodeSource) item).getName();
			}
			if (item instanceof Limits) {
				return formatCount(ctx.getLimitsPattern(), (Limits) item);
			}
			if (item instanceof ClassNode) {
				return formatParts(ctx.getClassPattern(), (ClassNode) item);
			}
			return truncate(item.toString());
		} catch (Exception e) {
			return "";
		}
	}

	/**
	 * Format the values according to the pattern.
	 *
	 * @param format custom pattern
	 * @param item   the value to format
	 * @return the formatted string
	 */
	static String formatValue(String format, Object item) {

		if (format == null) return truncate(item.toString());

		if (item instanceof Tag) {
			return formatParts(format, (Tag) item);
		}
		if (item instanceof NamedEntry) {
			return formatParts(format, (NamedEntry) item);
		}
		if (item instanceof Item2) {
			return formatParts(format, (Item2) item);
		}
		if (item instanceof Asset) {
			return formatParts(format, (Asset) item);
		}
		if (item instanceof Item) {
			return formatParts(format, (Item) item);
		}
		if (item instanceof Node2) {
			return formatParts(format, (Node2) item);
		}
		if (item instanceof TreeNode4) {
			return formatParts(format, (TreeNode4) item);
		}
		if (item instanceof Column) {
			return formatParts(format, (Column) item);
		}
		if (item instanceof Report) {
			return formatParts(format, (Report) item);
		}
		if (item instanceof AppContext) {
			return formatParts(format, (AppContext) item);
		}
		if (item instanceof Record) {
			return formatParts(format, (Record) item);
		}
		if (item instanceof Layer) {
			return formatParts(format, (Layer) item);
		}
		if (item instanceof GroupNode) {
			return formatParts(format, (GroupNode) item);
		}
		if (item instanceof Mode2) {
			return formatParts(format, (Mode2) item);
		}

		if (item instanceof NodeSource) {
			return ((NodeSource) item).getName();
		}
		return truncate(item.toString());
	}

	/**
	 * Formats the context with the pattern read from the node's attribute; the default pattern is used if it is missing
	 * or empty.
	 *
	 * @param root the node that holds the pattern attribute
	 * @param ctx  the context to format
	 * @return the formatted string
	 */
	public static String formatKeyed(XmlNode root, AppContext ctx) {
		String format = root.getAttribute(messages[8], (String) null);
		return formatParts(format, ctx);
	}

	/**
	 * Format the values according to the pattern.
	 *
	 * @param format pattern for the formatter
	 * @param tag    model to format
	 * @return the formatted string
	 */
	static String formatParts(String format, Tag tag) {

		try {
			return formatTemplate(format, tag.getName(), tag.getValue());

		} catch (Exception e) {
			return "";
		}
	}

	/**
	 * Format the values according to the pattern.
	 *
	 * @param form pattern for the formatter
	 * @param path model to format
	 * @return the formatted string
	 */
	static String formatParts(String form, NamedEntry path) {

		try {
			return formatTemplate(form, path.getName(), path.getLocation());
		} catch (Exception e) {
			return "";
		}
	}

	/**
	 * Format the values according to the pattern.
	 *
	 * @param term  pattern for the formatter
	 * @param digit model to format
	 * @return the formatted string
	 */
	static String formatParts(String term, ClassNode digit) {
		try {
			return formatTemplate(term, digit.getName(), digit.getFullName());
		} catch (Exception e) {
			return "";
		}
	}

	/**
	 * Format the values according to the pattern.
	 *
	 * @param src  pattern for the formatter
	 * @param node model to format
	 * @return the formatted string
	 */
	static String formatParts(String src, Item2 node) {

		try {
			return formatTemplate(src, node.getTitle(), node.getName());
		} catch (Exception e) {
			return "";
		}
	}

	/**
	 * Format the values according to the pattern.
	 *
	 * @param src1  pattern for the formatter
	 * @param item1 model to format
	 * @return the formatted string
	 */
	static String formatParts(String src1, Asset item1) {
		try {
			return formatTemplate(src1, item1.getName(), item1.getLabel());
		} catch (Exception e) {
			return "";
		}
	}

	/**
	 * Format the values according to the pattern.
	 *
	 * @param src1  pattern for the formatter
	 * @param item1 model to format.
	 * @return the formatted string
	 */
	static String formatParts(String src1, Config item1) {
		try {
			return formatTemplate(src1, item1.getName(), item1.getLabel());
		} catch (Exception e) {
			return "";
		}
	}

	/**
	 * Format the values according to the pattern.
	 *
	 * @param task1 pattern for the formatter
	 * @param digit model to format
	 * @return the formatted string
	 */
	static String formatParts(String task1, Item digit) {
		try {
			return formatTemplate(task1, digit.getName(), digit.getDescription());
		} catch (Exception e) {
			return "";
		}
	}

	/**
	 * Format the values according to the pattern.
	 *
	 * @param pattern formatting pattern
	 * @param node    model to format
	 * @return the formatted string
	 */
	static String formatParts(String pattern, Node2 node) {
		try {
			return formatTemplate(pattern, node.getLabel(), node.getDetailText());
		} catch (Exception e) {
			return "";
		}
	}

	/**
	 * Format the values according to the pattern string.
	 *
	 * @param layout pattern for the formatter
	 * @param leaf   node model
	 * @return rendered string
	 */
	static String formatParts(String layout, CatalogItem leaf) {

		try {
			return formatTemplate(layout, leaf.getDisplayText(), leaf.getDetailText());
		} catch (Exception e) {
			return "";
		}
	}

	/**
	 * Format the values according to the pattern.
	 *
	 * @param src pattern for the formatter
	 * @param sp  model to format
	 * @return the formatted string
	 */
	static String formatParts(String src, Column sp) {

		try {
			String key = sp.getName();
			String value = sp.getDescription();
			return formatTemplate(src, key, value);
		} catch (Exception e) {
			return "";
		}
	}

	/**
	 * Format the values according to the pattern.
	 *
	 * @param task pattern for the formatter
	 * @param tool model to format
	 * @return the formatted string
	 */
	static String formatParts(String task, Report tool) {
		try {
			String key = tool.getName();
			String value = tool.getLabel();
			return formatTemplate(task, key, value);
		} catch (Exception e) {
			return "";
		}
	}

	/**
	 * Format the values according to the pattern.
	 *
	 * @param src  pattern for the formatter
	 * @param item model to format
	 * @return the formatted string
	 */
	static String formatParts(String src, AppContext item) {
		try {
			String key = item.getProductName(), value = item.getProductVersion();
			return formatTemplate(src, key, value);
		} catch (Exception e) {
			return "";
		}
	}

	/**
	 * Formats the record; a none record is formatted with its code only.
	 *
	 * @param src pattern for the formatter
	 * @param sp1 model to format
	 * @return the formatted string
	 */
	static String formatParts(String src, Record sp1) {
		try {
			if (sp1.isNoneRecord()) {
				return formatTemplate(src, sp1.getCode(), "");
			}
			return formatTemplate(src, sp1.getName(), sp1.getCode());
		} catch (Exception e) {
			return "";
		}
	}

	/**
	 * Format the values according to the pattern.
	 *
	 * @param src pattern for the formatter
	 * @param sp1 model to format
	 * @return the formatted string
	 */
	static String formatParts(String src, Layer sp1) {
		try {
			String key = sp1.getName(), value = sp1.getSummary();
			return formatTemplate(src, key, value);
		} catch (Exception e) {
			return "";
		}
	}


	/**
	 * Format the values according to the pattern.
	 *
	 * @param val pattern for the formatter
	 * @param sp1 model to format
	 * @return the formatted string
	 */
	static String formatParts(String val, GroupNode sp1) {

		try {
			String key = sp1.getName(), value = sp1.getCode();
			return formatTemplate(val, key, value);
		} catch (Exception e) {
			return "";
		}
	}

	/**
	 * Formats the count as two digits with a pattern chosen by the given pattern name.
	 *
	 * @param upper      the pattern name
	 * @param arrayCount model to format
	 * @return the formatted string, or the text of the model if there is no pattern or formatting fails
	 */
	static String formatCount(String upper, Limits arrayCount) {
		try {
			int bool = ReportContext.loopFlag();
			if (upper == null) return arrayCount.toString();
			int n = arrayCount.getCount();
			if (n < 0) return "";

			String format = upper;
			int ten, one;
			if (n > 99) {
				ten = n / 100;
				one = n / 10 % 10;
				format = selectPattern(format);
				if (bool != 0) {
					ten = n / 10;
					one = n % 10;
					format = selectAltPattern(format);
				}
			} else {
				ten = n / 10;
				one = n % 10;
				format = selectAltPattern(format);
			}
			return String.format(format, ten, one);

		} catch (Exception e) {
			return arrayCount.toString();
		}
	}

	/**
	 * Picks the pattern for counts above 99.
	 *
	 * @param format the pattern name
	 * @return the matching pattern, or null if the name is unknown
	 */
	private static String selectPattern(String format) {
		String format1;
		if (format.equalsIgnoreCase(messages[6])) {
			format1 = messages[7];
		} else if (format.equalsIgnoreCase(messages[11])) {
			format1 = messages[0];
		} else {
			return null;
		}
		return format1;
	}

	/**
	 * Picks the pattern for counts up to 99.
	 *
	 * @param format the pattern name
	 * @return the matching pattern, or null if the name is unknown
	 */
	private static String selectAltPattern(String format) {
		String format1;
		if (format.equalsIgnoreCase(messages[10])) {
			format1 = messages[9];
		} else if (format.equalsIgnoreCase(messages[2])) {
			format1 = messages[1];
		} else {
			return null;
		}
		return format1;
	}

	/**
	 * Format the values according to the pattern.
	 *
	 * @param name pattern, not used
	 * @param mode model to format
	 * @return the formatted string
	 */
	static String formatParts(String name, Mode2 mode) {
		try {
			return mode.toString();
		} catch (Exception e) {
			return "";
		}
	}

	/**
	 * Apply the format.
	 *
	 * @param format formatting pattern
	 * @param key    value for the pattern
	 * @param value  value for the pattern
	 * @return the formatted string
	 */
	private static String formatTemplate(String format, String key, String value) {
		if (format == null || format.length() == 0) {
			return String.format(messages[12], key, value);
		}
		return truncate(format.replaceAll(messages[3], key == null ? "" : Matcher.quoteReplacement(key))
				.replaceAll(messages[4], value == null ? "" : Matcher.quoteReplacement(value)));
	}

	/**
	 * Crops a long message and appends the truncation marker.
	 *
	 * @param message the text to crop
	 * @return the cropped text
	 */
	private static String truncate(String message) {

		if (message.length() > 105) {
			message = message.substring(0, 102) + messages[5];
		}
		return message;
	}
}
