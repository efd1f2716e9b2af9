/*
 * Builds the list of Report items that a list page shows, fixed once in the constructor. The list
 * comes either from a comma-separated config value or, when that value is absent or empty, from
 * the application's dirty resources. After that the page only serves the count, copies of the
 * list, and labels for entries.
 */
package app.ui;

import java.util.ArrayList;
import java.util.List;

public class PageList extends ListPage {

	private final List<Report> items = new ArrayList<>();
	
	PageList(ReportContext ctx) {
		super(ctx.getConfig());
		XmlNode root = ctx.getConfig();
		
		// The first of the four config keys that has a value wins. A present value turns off the
		// dirty-resource fallback even if none of its entries resolve.
		String rawValue = ConfigReaders.firstValue(root, new String[] {key(0), key(2), key(1), key(4)});
		if (rawValue != null && !rawValue.isEmpty()) {
			for (String raw : StringSplitter.splitToList(rawValue, ',')) {
				if (raw == null) {
					continue;
				}
				// Trimming before the empty check means a value like "a, ,b" adds only "a" and
				// "b"; names that do not resolve are logged and dropped instead of failing the
				// page.
				String line = raw.trim();
				if (line.isEmpty()) {
					continue;
				}
				Report item = ctx.getApp().findResource(line);
				if (item == null) {
					AppLogger.logLocalized(LogLevel.ERROR, Messages.format(key(5), line));
				} else {
					items.add(item);
				}
			}
			// Returning here keeps an explicit list from being mixed with dirty resources.
			return;
		}
		
		items.addAll(ctx.getApp().getDirtyResources());
	}
	
	@Override
	public String getTitle() {
		return Messages.get(key(3));
	}

	@Override
	public int getItemCount() {
		return items.size();
	}

	@Override
	public List<Report> getItems() {
		// Callers get a new list on each call, so changing it does not change this page's items.
		List<Report> copy = new ArrayList<>(items.size());
		copy.addAll(items);
		return copy;
	}
	
	@Override
	String labelOf(Object obj) {
		if (obj instanceof Report) {
			return ((Report) obj).getName();
		}
		return obj.toString();
	}
	

	private static final String[] stringTable;
	
	private static String key(int index) {
		return stringTable[index];
	}

	static {
		// decode the string table: two encoded parts of length-prefixed entries
		String[] decoded = new String[6];
		int idx = 0;
		String raw = "";
		int end = "".length();
		int len = 3;
		int start = -1;
		int seed = 40;
		boolean secondPart = false;
		while (true) {
			if (raw.isEmpty()) break;
			start++;
			char[] chars = raw.substring(start, start + len).toCharArray();
			int step = 0;
			do {
				int mask;
				switch (step % 7) {
				case 0:
					mask = 88;
					break;
				case 1:
					mask = 94;
					break;
				case 2:
					mask = 4;
					break;
				case 3:
					mask = 34;
					break;
				case 4:
					mask = 83;
					break;
				case 5:
					mask = 9;
					break;
				default:
					mask = 2;
					break;
				}
				chars[step] = (char) (chars[step] ^ (seed ^ mask));
				step++;
			} while (step < chars.length);
			decoded[idx++] = new String(chars).intern();
			start += len;
			if (start < end) {
				len = raw.charAt(start);
				continue;
			}
			if (secondPart) {
				break;
			}
			secondPart = true;
			raw = "";
			end = "".length();
			len = 5;
			start = -1;
			seed = 96;
		}
		stringTable = decoded;
	}
}
