/*
 * Builds a white Swing panel that lets the user pick files. The constructor walks the key/value
 * pairs from Messages and resolves each matching value to a File, relative to the given file. Each
 * new, existing file is parsed as XML through EncryptedFile, and filters add one FileEntry2 per
 * matching element to EntryGroups under its group id. Each group then becomes a preselected check
 * box if it has one entry, or a labelled radio group if it has several. The buttons map links
 * those controls back to entries, and getSelectedFiles reads their state once and caches it, so it
 * should be called after the user has finished choosing.
 */
package app.ui;

import java.awt.Color;
import java.awt.FlowLayout;
import java.awt.GraphicsConfiguration;
import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.swing.AbstractButton;
import javax.swing.Box;
import javax.swing.ButtonGroup;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

public class FileSelectionPanel {

	/**
	 * A file named by several pairs is processed only once.
	 */
	private final Set<File> seenFiles = new HashSet<>();
	private final EntryGroups groups = new EntryGroups();
	/**
	 * Holds only buttons that stand for an entry, so the extra leading radio button of each group
	 * is not included.
	 */
	private final Map<AbstractButton, FileEntry2> buttons = new HashMap<>();
	private JPanel panel;
	/**
	 * Stays null until the first getSelectedFiles call fills it.
	 */
	private Collection<File> selectedFiles;

	public FileSelectionPanel(File file, GraphicsConfiguration config) {
		processFiles(file, config);
		
		// With no groups, panel stays null and no controls are created.
		if (groups.getCount() == 0) {
			return;
		}

		panel = new JPanel(new ColumnLayout(4, 2));
		panel.setBackground(Color.WHITE);
		for (String group : groups.getNames()) {
			List<FileEntry2> entries = groups.getEntries(group);
			// For example, a group with one entry gets a single check box, while a group with
			// three entries gets a label plus four radio buttons.
			if (entries.size() == 1) {
				addCheckBox(panel, entries.get(0));
			}
			else {
				addRadioGroup(panel, group, entries);
			}
		}
	}

	private void processFiles(File relativePath, GraphicsConfiguration config) {
		for (String[] item : Messages.getPairs()) {
			String key = item[0];
			String value = item[1];
			// Keys matching strings[11] in any letter case are skipped entirely.
			if (key.equalsIgnoreCase(strings[11])) {
				continue;
			}
			else if (key.startsWith(strings[4])) {
				File file = resolveFile(relativePath, value);
				recordFile(file, config);
			}
			// This test is independent of the prefix test above, so one key can reach recordFile
			// twice; seenFiles makes the second call return early.
			if (key.equals(strings[2])) {
				if (value.toLowerCase().endsWith(strings[9])) {
					File file = resolveFile(relativePath, value);
					recordFile(file, config);
				}
			}
		}
	}
	
	private File resolveFile(File relativePath, String path) {
		File file = new File(path);
		// For example, relativePath /base and value a.xml give /base/a.xml, an absolute value is
		// kept as is, and a null relativePath leaves the path relative to the working directory.
		if (relativePath != null && !file.isAbsolute()) {
			file = new File(relativePath, path);
		}
		return file;
	}
	
	public boolean isSelected(File file) {
		return getSelectedFiles().contains(file);
	}
	
	public Collection<File> getSelectedFiles() {
		// Computed once, so button changes made after the first call are not reflected.
		if (selectedFiles == null) {
			selectedFiles = new ArrayList<>();
			// HashMap iteration order is unspecified, so the list order need not match the panel
			// order.
			for (Map.Entry<AbstractButton, FileEntry2> entry : buttons.entrySet()) {
				AbstractButton key = entry.getKey();
				FileEntry2 value = entry.getValue();
				if (key.isSelected()) {
					selectedFiles.add(value.file);
				}
			}
		}
		return selectedFiles;
	}
	
	private void addCheckBox(JPanel panel, FileEntry2 entry) {
		JCheckBox box = new JCheckBox(entry.label);
		box.setBackground(Color.WHITE);
		box.setSelected(true);
		panel.add(box);
		buttons.put(box, entry);
	}

	private void addRadioGroup(JPanel panel, String title, List<FileEntry2> entries) {
		panel.add(new JLabel(String.format(strings[0], title)));

		ButtonGroup group = new ButtonGroup();
		// This leading option has no entry in buttons, so choosing it selects no file from the
		// group.
		JRadioButton box = new JRadioButton(Messages.getMessage(strings[10]));
		box.setBackground(Color.WHITE);
		group.add(box);
		addRow(panel, box);

		for (FileEntry2 entry : entries) {
			box = new JRadioButton(entry.label);
			box.setBackground(Color.WHITE);
			group.add(box);
			// Inside a ButtonGroup each setSelected(true) clears the previous choice, so the last
			// entry ends up selected.
			box.setSelected(true);
			addRow(panel, box);
			buttons.put(box, entry);
		}
	}

	private void addRow(JPanel panel, JRadioButton button) {
		JPanel rowPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
		rowPanel.setBackground(Color.WHITE);
		// The 10-pixel strut indents the radio rows under the group label.
		rowPanel.add(Box.createHorizontalStrut(10));
		rowPanel.add(button);
		panel.add(rowPanel);
	}

	private void recordFile(File file, GraphicsConfiguration config) {
		if (seenFiles.contains(file)) {
			return;
		}
		// The file is marked as seen before the existence check, so a missing file is reported
		// only once.
		seenFiles.add(file);
		
		String filename = file.getName();
		if (!file.exists()) {
			MessageDialogs.reportFileError(strings[6], file);
			return;
		}

		Map<String, NodeFilter2> filters = new HashMap<>();
		// The group id comes from attribute strings[7], falling back to strings[5] with an empty
		// namespace; if neither is present, a warning is shown and the element adds nothing.
		filters.put(strings[3], element -> {
			String groupId = element.getAttribute(strings[7], (String) null);
			if (groupId == null) {
				groupId = element.getAttribute("", strings[5]);
			}
			if (groupId == null) {
				MessageDialogs.showWarning(config, Messages.getMessage(strings[1]), filename);
				return false;
			}
			String text = element.getText();
			// Entries are keyed by group id, so elements with the same id in different files end
			// up in one radio group.
			groups.addEntry(groupId, new FileEntry2(groupId, text, file));
			return false;
		});
		// Both filters return false in every case.
		filters.put(strings[8], element -> false);

		try {
			XmlReader.parse(filename, new EncryptedFile(file).openInput(config), filters);
		}
		catch (Exception e) {
			// Any exception from opening or parsing shows an error dialog, but entries added
			// before the failure stay in groups and the remaining pairs are still processed.
			MessageDialogs.showError(config, filename, new DetailedException());
		}
	}

	private static final String[] strings;

	// Decodes the string table from two length-prefixed blocks, each with its own key
	static {
		String[] decoded = new String[12];
		int count = 0;
		String data = "";
		int dataLength = "".length();
		int chunkLength = 6;
		int key = 31;
		boolean lastPart = false;
		int pos = -1;
		while (true) {
			if (data.isEmpty()) break;
			pos++;
			char[] chars = data.substring(pos, pos + chunkLength).toCharArray();
			for (int j = 0; j < chars.length; j++) {
				int mask;
				switch (j % 7) {
					case 0:
						mask = 73;
						break;
					case 1:
						mask = 3;
						break;
					case 2:
						mask = 101;
						break;
					case 3:
						mask = 62;
						break;
					case 4:
						mask = 41;
						break;
					case 5:
						mask = 122;
						break;
					default:
						mask = 85;
						break;
				}
				chars[j] = (char) (chars[j] ^ (key ^ mask));
			}
			decoded[count++] = new String(chars).intern();
			if ((pos += chunkLength) < dataLength) {
				chunkLength = data.charAt(pos);
				continue;
			}
			if (lastPart) {
				break;
			}
			data = "";
			dataLength = "".length();
			chunkLength = 6;
			key = 96;
			lastPart = true;
			pos = -1;
		}
		strings = decoded;
	}
}
