/*
 * Shows information for a selected tree node in a Swing window. When the node has a Node2 header,
 * the header's ancestor chain is rendered as an HTML report, with per-node entries read from a
 * settings file in the data directory. Otherwise the node's body is shown as a description page or
 * opened directly as a link. Text fragments come from a string table filled once by the static
 * initializer, which also builds the shared page header. A class-wide flag lets key=value lines
 * from the settings file be recorded only during the first report, and the recorded values stay in
 * effect for later reports.
 */
package app.ui;

import java.awt.GraphicsConfiguration;
import java.io.BufferedReader;
import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.JDialog;
import javax.swing.JEditorPane;
import javax.swing.JFrame;
import javax.swing.JScrollPane;
import javax.swing.WindowConstants;
import javax.swing.event.HyperlinkEvent;

public class ReportDialog {

	/**
	 * Table of forty-two fragments used by position as format patterns, markup and message keys;
	 * filled by the static initializer.
	 */
	private static final String[] strings;
	/**
	 * Page prefix built once in the static initializer and placed at the start of every report.
	 */
	private static final String header;
	/**
	 * Values from key=value settings lines; registerEntry looks up a prefixed key here and
	 * registers the stored value as further keys.
	 */
	private static final Map<String, String> documentElements = new HashMap<>();
	/** "key=value" lines of the settings file are only taken as settings on the first load */
	private static boolean firstLoad;	

	/**
	 * A header takes precedence, and the body is consulted only when there is none. Any exception,
	 * including a failed cast when obj is not a TreeNode3, is swallowed, so a bad selection shows
	 * nothing.
	 */
	public static void show(Object obj, GraphicsConfiguration graphicscfg) {

		if (obj == null) return;
		try {
			TreeNode3 node = (TreeNode3)obj;
			Node2 item = node.getHeader();
			
			if (item != null) {
				showItem(item, graphicscfg);
				return;
			} 
			
			if (node.getBody() != null) {
				showDetails(node.getBody(), graphicscfg);
			}
		} catch (Exception e) {
			// errors are ignored here
		}
	}

	private static void showItem(Node2 item, GraphicsConfiguration graphicscfg) {
		
		if (item == null) return;

		try {
			// Ordered root first and ending with item; every node gets an empty list up front, so
			// registerEntry only fills keys from this chain.
			List<Node2> list = getList(item);
			Map<String, List<String[]>> iparamStrList = new HashMap<>();
			for (Node2 l : list) {
				iparamStrList.put(l.getKey(), new ArrayList<>());
			}
			
			File iparamSetFile = new File(Messages.getDataDir(), strings[11]);
			// A missing file leaves every entry list empty and the report still opens.
			if (iparamSetFile.exists()) {
				BufferedReader br = new BufferedReader(new DetectingFileReader(iparamSetFile));
				String line;
				while ((line = br.readLine()) != null) {
					line = line.trim();
					// A blank line ends reading; anything after it is ignored.
					if (line.isEmpty()) break;
					String[] split = line.split("", 3);
					if (split.length == 0) continue;
					String docItem = unquote(split[0]);
					// indexOf greater than zero requires text before the '='. After the first load
					// such lines are no longer treated as settings and fall through to the entry
					// check.
					if (docItem.indexOf('=') > 0 && firstLoad) {
						putSetting(docItem);
						continue;
					}
					// Only three-part lines become entries; the whole array is stored, so
					// appendEntries later reads index 1 as the value and index 2 as the name.
					if (split.length == 3) registerEntry(docItem, iparamStrList, split);
				}
				br.close();
			}
			// Cleared even when the file is absent, so settings are never recorded on later calls.
			firstLoad = false;
			StringBuilder strBuilder = new StringBuilder(header);
			strBuilder.append(strings[39]);
			strBuilder.append(String.format(strings[40], item));
			strBuilder.append(String.format(strings[5], 
					Messages.getText(strings[41], TextStyle.Sentence), item.getInfo()));
			appendStatus(strBuilder, item);
			appendEntries(strBuilder, list, iparamStrList);
			appendSummary(strBuilder, list);
			strBuilder.append(strings[2]);
			strBuilder.append(strings[26]);

			String strDialogTitle = Messages.getText(strings[7]);
			JFrame frame = Messages.createFrame(strDialogTitle, graphicscfg);
			JDialog dialog = new JDialog(frame, strDialogTitle);
			dialog.setIconImage(Edition.getImage2());
			dialog.setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
			JEditorPane docView = new JEditorPane(strings[4], strBuilder.toString());
			docView.setEditable(false);
			docView.addHyperlinkListener(new LinkListener(item));
			dialog.getContentPane().add(new JScrollPane(docView));
			dialog.pack();
			WindowUtils.center(dialog);
			dialog.setVisible(true);
		} catch (Exception e) {
			// Any failure while reading the file or building the window is reported under the
			// item's name instead of propagating.
			MessageDialogs.showError(item.getName(), e);
		}
	}

	/**
	 * Required wins over preferred, and preferred over disabled; an item with none of these shows
	 * its importance. Every branch emits the same format, and only the status text differs.
	 */
	private static void appendStatus(StringBuilder strBuilder, Node2 item) {
		
		String strStatus;
		if (item.isRequired()) {
			strStatus = Messages.getText(strings[12]);
			strBuilder.append(String.format(strings[20], 
					Messages.getText(strings[23], TextStyle.Sentence), strStatus));
			strBuilder.append(strings[25]);
			return;
		}
		if (item.isPreferred()) {
			strStatus = Messages.getText(strings[18]);
			strBuilder.append(String.format(strings[20], 
					Messages.getText(strings[23], TextStyle.Sentence), strStatus));
			strBuilder.append(strings[25]);
			return;
		}

		if (item.isDisabled()) {
			strStatus = Messages.getText(strings[17]);
		} else {
			strStatus = item.getImportance().toString();
		}
		strBuilder.append(String.format(strings[20], 
				Messages.getText(strings[23], TextStyle.Sentence), strStatus));
		strBuilder.append(strings[25]);
	}

	private static void appendEntries(StringBuilder strBuilder, List<Node2> list, Map<String, List<String[]>> iparamStrList) {
		strBuilder.append(String.format(strings[9], Messages.getText(strings[38], TextStyle.Sentence)));
		
		for (Node2 l : list) {
			strBuilder.append(String.format(strings[33], l.toString()));
			List<String[]> ss = iparamStrList.get(l.getKey());
			// Nodes with no registered lines contribute just their heading.
			if (ss == null || ss.isEmpty()) continue;
			for (String[] iparams : ss) {
				String strName = unquote(iparams[2]);
				strBuilder.append(String.format(strings[37], strName));
				String strValue = unquote(iparams[1]);
				// An empty value still shows the name but adds no value line.
				if (strValue.isEmpty()) continue;
				strBuilder.append(String.format(strings[31], strValue, strValue));
			}
		}
	}

	private static void appendSummary(StringBuilder strBuilder, List<Node2> list) {
		
		// Combines the extra criteria of every node in the chain into one AndCriterion.
		AndCriterion ac = new AndCriterion();
		for (Node2 l : list) {
			ac.add(l.getExtra());
		}

		FilterSpec2 fs = new FilterSpec2();

		// Each null collection is skipped; otherwise its elements are passed to the setter one by
		// one, in order.
		if (ac.getTags() != null) {
			for (ClassNode nc : ac.getTags()) {
				fs.setSource(nc.getFullName());
			}
		}
		
		if (ac.getKinds() != null) {
			for (Column cf : ac.getKinds()) {
				fs.setTag(cf.getTag());
			}
		}

		if (ac.getGroups() != null) {
			for (Asset l : ac.getGroups().getItems()) {
				fs.setLabel(l.getName());
			}
		}
		
		strBuilder.append(String.format(strings[15], 
				Messages.getText(strings[10], TextStyle.Sentence)));
		fs.appendTo(strBuilder);
	}

	/**
	 * Walks parent links up to the root, inserting each node at the front. For a chain A, B, C
	 * with item C, the result is [A, B, C].
	 */
	private static List<Node2> getList(Node2 item) {
		List<Node2> list = new ArrayList<>();
		while (true) {
			list.add(0, item);
			item = item.getParent();
			if (item == null) return list;
		}
	}

	/**
	 * Splits at the first '=', so "a=b=c" stores key "a" with value "b=c"; a later line with the
	 * same key overwrites the earlier one.
	 */
	private static void putSetting(String prop) {
		int p = prop.indexOf('=');
		if (p < 0) return;
		String key = prop.substring(0, p);
		String val = prop.substring(p + 1);
		documentElements.put(key, val);
	}

	/**
	 * A null or empty key ends the recursion, which also covers an alias with no stored value.
	 * Keys absent from the map are dropped, and the same iparams array may be added to several
	 * lists.
	 */
	private static void registerEntry(String key, Map<String, List<String[]>> iparamStrList, String[] iparams) {
		
		if (key == null || key.isEmpty()) return;
		List<String> keys = StringSplitter.splitToList(key, ',');
		
		for (String sKey : keys) {
			if (sKey.startsWith("")) {
				// Drops the first character, resolves the rest through documentElements, and
				// registers the resulting comma-separated keys recursively.
				registerEntry(documentElements.get(sKey.substring(1)), iparamStrList, iparams);
			} else if (iparamStrList.containsKey(sKey)) {
				List<String[]> ss = iparamStrList.get(sKey);
				ss.add(iparams);
			}
		}
	}

	/**
	 * Trims the text, strips the first and last characters when it starts with a double quote,
	 * then trims again: ' "ab " ' becomes "ab".
	 */
	private static String unquote(String s) { 
		
		if (s.isEmpty()) return s;
		s = s.trim();
		if (s.isEmpty()) return s;
		if (s.charAt(0) == '"') {
			s = s.substring(1, s.length() - 1);
		}
		return s.trim();
	}

	private static void showDetails(TreeNode4 node, GraphicsConfiguration graphicscfg) {
		
		String description = node.getDescription();
		// A non-empty description opens the HTML page. Without one, the path segments are opened
		// directly when either of the first two is set; otherwise nothing happens.
		boolean hasDescription = (description != null && !description.isEmpty());
		String[] urlParamsSet = node.getPathSegments();
		// Expects getPathSegments to return at least two slots.
		final boolean hasURLs = urlParamsSet[0] != null || urlParamsSet[1] != null;

		if (hasDescription) {
			showPage(node, description, urlParamsSet, graphicscfg);
		}
		else if (hasURLs) {
			openLink(urlParamsSet, node);
		}
	}

	private static void showPage(final CatalogItem item, String description, 
			final String[] urlParamsSet, GraphicsConfiguration graphicscfg) {
		
		StringBuilder htmlStrBuilder = new StringBuilder();
		htmlStrBuilder.append(strings[22]);
		// Each piece of the split description becomes one wrapped block, with matches of a pattern
		// replaced by a space.
		String[] split = description.split(strings[34]);
		for (String str : split) {
			String line = str.replaceAll(strings[3], " ");
			htmlStrBuilder.append(strings[32]).append(line).append(strings[16]);
		}
		if (urlParamsSet != null) {
			// A link section is added only when a path segment exists.
			if (urlParamsSet[0] != null || urlParamsSet[1] != null) {
				htmlStrBuilder.append(strings[29]);
				htmlStrBuilder.append(Messages.getText(strings[36]));
				htmlStrBuilder.append(strings[24]);
			}
		}
		htmlStrBuilder.append(strings[35]);

		final JFrame frame = Messages.createFrame(item.toString(), graphicscfg);
		frame.setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);

		String html = htmlStrBuilder.toString();
		JEditorPane htmlView = new JEditorPane(strings[19], html);
		htmlView.setEditable(false);
		// Any activated link in the page opens the node's segments rather than the clicked URL,
		// then closes the page.
		htmlView.addHyperlinkListener(e -> {
			if (e.getEventType() != HyperlinkEvent.EventType.ACTIVATED) return;
			openLink(urlParamsSet, item);
			frame.dispose();
		});
		htmlView.addMouseListener(new TextPopupHandler(htmlView, true));
		frame.add(new JScrollPane(htmlView));
		frame.setSize(WindowUtils.computeSize(frame, 33));
		WindowUtils.center(frame);
		frame.setVisible(true);
	}

	private static void openLink(String[] iparamStrSet, CatalogItem item) {
		// Passes the segments with the item's registry name and title to
		// BrowserLauncher.openResource.
		BrowserLauncher.openResource(iparamStrSet, item.getRegistry().getName(), item.getTitle());
	}
	
	
	/* decode the string table and build the page header */ 
	static {
		// Entries are read as length-prefixed runs of characters. Each character is XORed with the
		// current key combined with one of seven constants chosen by position, and each finished
		// run is stored interned at the next index.
		String[] tempAccArr = new String[42];
		int nIndex = 0;
		String temp = "";
		int nLen = temp.length();
		char c0 = 6;
		int key = 26;
		boolean lastPart = false;
		int i = -1;
		while (true) {
			if (temp.isEmpty()) break;
			i++;
			char[] charArr = temp.substring(i, i + c0).toCharArray();
			int j = 0;
			do {
				int c;
				switch (j % 7) {
				case 0:
					c = 123;
					break;
				case 1:
					c = 122;
					break;
				case 2:
					c = 44;
					break;
				case 3:
					c = 75;
					break;
				case 4:
					c = 64;
					break;
				case 5:
					c = 111;
					break;
				default:
					c = 39;
					break;
				}
				charArr[j] = (char) (charArr[j] ^ (key ^ c));
				j++;
			} while (j < charArr.length);
			tempAccArr[nIndex++] = new String(charArr).intern();
			i += c0;
			if (i < nLen) {
				// the next entry's length precedes it
				c0 = temp.charAt(i);
				continue;
			}
			// Once the first source is used up, a second source is processed with its own first
			// length and key, and then the loop stops.
			if (lastPart) break;
			temp = "";
			nLen = temp.length();
			c0 = 16;
			key = 5;
			i = -1;
			lastPart = true;
		}

		strings = tempAccArr;
		
		// Lets settings lines be recorded during the first report only.
		firstLoad = true;
		
		// The header is assembled from fixed table entries in this order; the optional entry is
		// formatted with two PreferenceStore2 values.
		StringBuilder strBuilder = new StringBuilder();
		strBuilder.append(strings[0]);
		strBuilder.append(strings[8]);
		strBuilder.append(strings[1]);
		if (strings[28] != null) strBuilder.append(String.format(strings[28], 
				PreferenceStore2.getIntSetting(), PreferenceStore2.getStringSetting()));
		strBuilder.append(strings[30]);
		strBuilder.append(strings[13]);
		strBuilder.append(strings[21]);
		strBuilder.append(strings[27]);
		strBuilder.append(strings[6]);
		strBuilder.append(strings[14]);
		
		header = strBuilder.toString();
	}

}
