package app.ui;

import java.awt.BorderLayout;
import java.awt.Window;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import javax.swing.JCheckBox;
import javax.swing.JEditorPane;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;

/**
 * Loads message texts from XML, keyed by message key, and shows them
 * as modal warning dialogs.
 *
 * <p>A message that the user has dismissed is not shown again in this
 * session, and the same message is shown at most once every five
 * minutes.</p>
 */
public class MessageNotifier {
	
	private static Map<String, String> messages;
	
	private static final String[] strings;
	
	static {
		
		// Decodes the string table: the first chunk's length is given, every
		// following chunk is preceded by a char holding its length.
		String[] decoded = new String[17];
		int count = 0;
		String blob = "";
		int blobLength = "".length();
		int chunkLength = '\u0005';
		int pos = -1;
		int key = 19;
		boolean lastBlob = false;
		
		while(true) {
			if (blob.isEmpty()) break;
			
			pos++;
			char[] chars = blob.substring(pos, pos + chunkLength).toCharArray();
			int index = 0;
			
			do {
				
				int mask;
				
				switch(index % 7) {
					case 0:
						mask = 10;
						break;
					case 1:
						mask = 48;
						break;
					case 2:
						mask = 61;
						break;
					case 3:
						mask = 32;
						break;
					case 4:
						mask = 85;
						break;
					case 5:
						mask = 94;
						break;
					default:
						mask = 69;
						break;
				}
				
				chars[index] = (char) (chars[index] ^ (key ^ mask));
				index++;
			}
			while(index < chars.length);
			
			decoded[count++] = new String(chars).intern();
			pos += chunkLength;
			
			if(pos < blobLength) {
				
				chunkLength = blob.charAt(pos);
				continue;
			}
			
			if(lastBlob) {
				
				break;
			}
			
			blob = "";
			blobLength = "".length();
			chunkLength = '\u0006';
			pos = -1;
			key = 91;
			lastBlob = true;
		}
		
		strings = decoded;
	}
	
	public static void loadMessages(XmlNode root) {
		
		if(root == null) {
			return;
		}
		
		XmlNode proot = root.getChild(strings[9]);
		
		if(proot == null) {
			return;
		}
		
		for(XmlNode child : proot.getChildren(strings[10])) {
			
			String key = child.getAttribute("", (String) null);
			String msg = child.getText();
			
			if(key != null) {
				
				if(!messages.containsKey(key)) {
					
					messages.put(key, msg);
				}
			}
		}
	}
	
	private final AppContext host;
	
	private Set<String> dismissed = new HashSet<String>();
	private Map<String, Long> lastShown = new HashMap<String, Long>();
	
	public MessageNotifier(AppContext host) {
		
		this.host = host;
	}
	
	public static void onInit(AppContext context) { }
	
	public int count() {
		
		return messages.size();
	}
	
	private boolean isSuppressed(String key) {
		
		return messages.containsKey(key) && dismissed.contains(key);
	}
	
	public void show(String key) {
		
		showMessage(key, null);
	}
	
	public void showMessage(String key, String extraText) {
		
		String msg = messages.get(key);
		
		if(msg == null) {
			return;
		}
		
		if(dismissed.contains(key)) {
			return;
		}
		
		long now = System.currentTimeMillis();
		Long prev = lastShown.get(key);
		
		if(prev != null && (now - prev) < 5 * 60 * 1000) {
			return;
		}
		
		lastShown.put(key, now);
		
		if(extraText != null) {
			msg += extraText;
		}
		
		if(!AppLogger.isQuiet()) {
			
			if(!AppLogger.isOpen()) {
				
				displayDialog(key, msg);
			}
		}
	}
	
	private void displayDialog(String key, String text) {

		JPanel panel = new JPanel(new BorderLayout());
		
		JEditorPane editor = new JEditorPane(strings[2], String.format(strings[6], text));
		editor.setEditable(false);
		
		JScrollPane scrollPane = new JScrollPane(editor);
		Window w = WindowManager.currentWindow(host);
		
		scrollPane.setPreferredSize(WindowUtils.preferredSize(w, 33));
		panel.add(scrollPane, strings[13]);
		
		JCheckBox checkbox = new JCheckBox(LocalizedStrings.translate(strings[4]));
		
		panel.add(checkbox, strings[12]);
		
		w = WindowManager.currentWindow(host);
		
		JOptionPane.showMessageDialog(w,
			panel, 
			host.toString(),
			JOptionPane.WARNING_MESSAGE,
			null);
		
		if(checkbox.isSelected()) {
			
			dismissed.add(key);
		}
		
		final Window fw = w;
		
		SwingUtilities.invokeLater(() -> {
			
			if(fw != null) {
				
				fw.repaint();
			}
		});
	}
	
	public void reportPending() {
		
		if(isSuppressed("")) {
			
			return;
		}
		
		host.getPageRegistry().updateAll();
		
		ArrayList<Item2> warn = new ArrayList<Item2>();
		
		for(Item2 p : host.getPageRegistry().getAllItems()) {
			
			if(!p.isEnabled()) {
				
				continue;
			}
			
			if(p.isLocked()) {
				
				continue;
			}
			
			if(p.hasSpecialFlag()) {
				
				continue;
			}
			
			warn.add(p);
		}
		
		if(warn.isEmpty()) {
			
			return;
		}
		
		if(count() == 0) {
			
			AppLogger.logFormat(LogLevel.WARNING, 
				strings[8], 
				Messages.get(strings[15]), 
				Messages.get(strings[1]));
			
			for(Item2 page : warn) {
				
				AppLogger.logFormat(LogLevel.WARNING, 
					strings[3], 
					page);
			}
		}
		
		if(Edition.isFlagged()) {
			
			return;
		}
		
		if(isSuppressed("")) {
			
			return;
		}
		
		StringBuilder buff = new StringBuilder();
		
		buff.append(':').append(strings[14]);
		
		for(Item2 page : warn) {
			
			buff.append(strings[5]).append(page);
		}
		
		buff.append(strings[0]);
		
		showMessage("", buff.toString());
	}
	
	public static void checkRules(AppContext context) {
		
		Column rules = CommandRegistry.find(strings[16]);
		
		if(rules == null) {
			
			return;
		}
		
		ClassNode firstClass = Registry.getTypeRegistry().find(strings[11]);
		ClassNode secondClass = Registry.getTypeRegistry().find(strings[7]);
		
		if(firstClass == null && secondClass == null) {
			
			return;
		}
		
		boolean has = false;
		
		for(GroupNode group : context.getNodes()) {
			
			has |= group.getScore(rules) > 0;
		}
		
		if(has == false) {
			
			return;
		}
		
		for(Item2 page : context.getPageRegistry().getAllItems()) {
			
			if(!page.isEnabled()) {
				
				continue;
			}
			
			Set<ClassNode> cs = page.getFlagSet();
			
			if(cs.contains(firstClass)) {
				
				return;
			}
			
			if(cs.contains(secondClass)) {
				
				return;
			}
		}
		
		context.getClipboardHandler().show("");
	}
	
	public static void loadFile(File file) throws IOException, ConfigException {
		
		XmlNode root = XmlReader.read(file);
		
		loadMessages(root);
	}
	
	static {
		
		messages = new HashMap<String, String>();
	}
}
