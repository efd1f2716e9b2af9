package app.ui;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.PrintWriter;
import java.util.List;

public class ReportWriter15 {

	public static void writeReport(AppContext project, Report dialog) {
		File report = new File(project.getLaunchSelector().getDirectory(), strings[1]);
		try (PrintWriter fw = new PrintWriter(report)) {
			fw.println(dialog);
			fw.println();
			List<CatalogItem> items = dialog.getFlatItems();
			for (CatalogItem item : items) {
				if (item.isExpandable()) {
					fw.printf(strings[0], item.getText(), truncate(30, item.getTooltip()));
					try {
						for (Asset child : item.createEditor().getFlags().getItems()) {
							fw.println(strings[4] + child);
						}
					} catch (Exception ignored) {
						// a failing child listing does not abort the report
					}
					fw.println();
				}
			}
		} catch (FileNotFoundException e) {
			MessageDialogs.showError(strings[2], e);
		}
	}

	private static String truncate(int maxLength, String text) {
		if (text != null) {
			if (text.isEmpty()) {
				return "";
			}
			if (text.length() < maxLength) {
				return text;
			}
			return text.substring(0, maxLength) + strings[3];
		}
		return "";
	}

	private static final String[] strings;

	// decodes the XOR-encoded string table
	static {
		String[] decoded = new String[5];
		int count = 0;
		String data = "";
		int dataLength = data.length();
		char partLength = '\t';
		int pos = -1;
		int key = 71;
		boolean lastBlock = false;
		while (true) {
			if (data.isEmpty()) break;
			pos++;
			char[] chars = data.substring(pos, pos + partLength).toCharArray();
			int index = 0;
			do {
				int mask;
				switch (index % 7) {
				case 0:
					mask = 45;
					break;
				case 1:
					mask = 98;
					break;
				case 2:
					mask = 96;
					break;
				case 3:
					mask = 124;
					break;
				case 4:
					mask = 50;
					break;
				case 5:
					mask = 31;
					break;
				default:
					mask = 67;
					break;
				}
				chars[index] = (char) (chars[index] ^ (key ^ mask));
				index++;
			} while (index < chars.length);
			decoded[count++] = new String(chars).intern();
			pos += partLength;
			if (pos < dataLength) {
				partLength = data.charAt(pos);
				continue;
			}
			if (lastBlock) {
				break;
			}
			data = "";
			dataLength = data.length();
			partLength = '\u0004';
			pos = -1;
			key = 13;
			lastBlock = true;
		}
		strings = decoded;
	}

}
