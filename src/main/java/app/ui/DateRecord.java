/*
 * Holds one type, one label and a list of calendar dates, and converts them to and from an XML
 * element and user-typed text. load resolves the type name through the context's page registry and
 * the label name through AssetRegistry, then reads a list of epoch-day numbers into sorted dates.
 * save writes the same three attributes back, storing each date as its epoch-day number.
 * parseDates works separately on free text, reading each number-like token with
 * Messages.DATE_FORMATTER. The dates list is created once and handed out by getDates, so load and
 * outside callers fill it in place.
 */
package app.ui;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class DateRecord {
	/**
	 * Only stored and returned by getContext; no method here reads it.
	 */
	private final AppContext context;
	private Item2 type;
	private Asset label;
	/**
	 * Never replaced after construction. load and parseDates sort their dates, but entries added
	 * through getDates are not re-sorted.
	 */
	private final List<LocalDate> dates;

	public DateRecord(AppContext context) {
		this.dates = new ArrayList<LocalDate>();
		this.context = context;
	}

	public Item2 getType() {
		return type;
	}

	public Asset getLabel() {
		return label;
	}

	/**
	 * Formats each date with Messages.DATE_FORMATTER and puts a separator only between neighbours,
	 * so an empty list gives "" and one date gives no separator.
	 */
	String joinDates() {
		StringBuilder sb = new StringBuilder();

		for (LocalDate date : dates) {
			if (sb.length() > 0) {
				sb.append(labels[5]);
			}
			sb.append(Messages.DATE_FORMATTER.format(date));
		}
		return sb.toString();
	}

	/**
	 * Null is ignored, so once a type is set it cannot be cleared. A new record has no type, and
	 * save writes nothing for it.
	 */
	public void setType(Item2 type) {
		if (type != null) {
			this.type = type;
		}
	}

	public void setLabel(Asset label) {
		if (label != null) {
			this.label = label;
		}
	}

	/**
	 * Returns null when the tag does not match, when the type or label attribute is missing or
	 * cannot be resolved, or when any exception is caught (it is logged). A missing or empty dates
	 * attribute still yields a record with no dates.
	 */
	public static DateRecord load(XmlNode parent, AppContext context) {
		if (labels[8].equals(parent.getTagName())) {
			DateRecord record = new DateRecord(context);

			try {
				String typeName = parent.getAttribute(labels[1]);
				if (typeName == null) {
					return null;
				}
				Item2 type = context.getPageRegistry().findItem(typeName);
				if (type == null) {
					return null;
				}
				record.setType(type);

				String labelName = parent.getAttribute(labels[4]);
				if (labelName == null) {
					return null;
				}
				Asset label = AssetRegistry.find(labelName);
				if (label == null) {
					return null;
				}
				record.setLabel(label);

				String datesList = parent.getAttribute(labels[6]);
				if ((datesList == null) || datesList.isEmpty()) {
					return record;
				}

				List<String> tokens = StringSplitter.splitOnCommaOrSpace(datesList);

				// Each token must be a whole number of days since the epoch. A token such as "abc"
				// (NumberFormatException) or a number outside LocalDate's range
				// (DateTimeException) is dropped on its own, so the rest of the record still
				// loads.
				for (String token : tokens) {
					try {
						long day = Long.parseLong(token);
						LocalDate date = LocalDate.ofEpochDay(day);
						record.getDates().add(date);
					} catch (Exception exc) {
						// invalid entries are skipped
					}
				}
				// Sorting makes stored order irrelevant. Duplicates are kept.
				Collections.sort(record.getDates());

				return record;
			} catch (Exception exc) {
				Log.logException(exc);
			}
		}

		return null;
	}

	/**
	 * Writes nothing unless both type and label are set, which matches load rejecting elements
	 * that lack either one.
	 */
	public void save(XmlStreamWriter writer, boolean newFile) {
		if (type == null) {
			return;
		}
		if (label == null) {
			return;
		}
		writer.startElement(labels[7]);
		writer.attribute(labels[2], type.getLabel(newFile));
		writer.attribute(labels[0], label.getName());

		StringBuilder sb = new StringBuilder();
		// Each epoch day is followed by one space, so epoch days 10 and 12 produce "10 12 ".
		for (LocalDate date : dates) {
			sb.append(date.toEpochDay()).append(" ");
		}
		writer.attribute(labels[3], sb.toString());

		writer.endElement(labels[8]);
	}

	public AppContext getContext() {
		return context;
	}

	public List<LocalDate> getDates() {
		return dates;
	}

	/**
	 * Returns null when any token fails to parse, after showing an exception dialog with the
	 * parse-error title. An empty list only means no tokens were found. A successful result is
	 * sorted ascending.
	 */
	public static ArrayList<LocalDate> parseDates(AppContext context, String string) {
		ArrayList<LocalDate> result = new ArrayList<>();

		DateTimeFormatter formatter = Messages.DATE_FORMATTER;

		List<String> tokens = splitNumbers(string);

		for (String token : tokens) {
			try {
				LocalDate date = LocalDate.parse(token, formatter);
				result.add(date);
			} catch (Exception exc) {
				MessageDialogs.showException(context, Messages.parseErrorTitle(), exc);
				return null;
			}
		}
		Collections.sort(result);
		return result;
	}

	/**
	 * Only digits and '.' belong to a token; any other character ends the current one. For example
	 * "12.5 x 7" gives ["12.5", "7"], and "--" gives an empty list. A date written with '/' or '-'
	 * is split into separate tokens.
	 */
	private static ArrayList<String> splitNumbers(String string) {
		ArrayList<String> result = new ArrayList<>();

		String current = "";

		for (char ch : string.toCharArray()) {
			if (Character.isDigit(ch) || (ch == '.')) {
				current += ch;
			} else {
				if (!current.isEmpty()) {
					result.add(current);
					current = "";
				}
			}
		}
		// A token that runs to the end of the input is never followed by a separator, so it is
		// added here.
		if (!current.isEmpty()) {
			result.add(current);
		}

		return result;
	}

	// Decoded string table
	private static final String[] labels;

	static {
		String[] decoded = new String[9];
		int count = 0;
		String data = "";
		int dataLength = data.length();
		int partLength = 6;
		int key = 114;
		boolean lastBlock = false;
		int index = -1;
		while (true) {
			if (data.isEmpty()) break;
			index++;
			char[] chars = data.substring(index, index + partLength).toCharArray();
			int pos = 0;
			do {
				int mask;
				switch (pos % 7) {
				case 0:
					mask = 34;
					break;
				case 1:
					mask = 10;
					break;
				case 2:
					mask = 34;
					break;
				case 3:
					mask = 31;
					break;
				case 4:
					mask = 7;
					break;
				case 5:
					mask = 64;
					break;
				default:
					mask = 124;
					break;
				}
				chars[pos] = (char) (chars[pos] ^ (key ^ mask));
				pos++;
			} while (pos < chars.length);
			decoded[count++] = new String(chars).intern();
			index += partLength;
			if (index < dataLength) {
				partLength = data.charAt(index);
				continue;
			}
			if (lastBlock) {
				break;
			}
			data = "";
			dataLength = data.length();
			partLength = 8;
			key = 88;
			lastBlock = true;
			index = -1;
		}
		labels = decoded;
	}
}
