package app.ui;

import java.awt.GraphicsConfiguration;
import java.io.File;
import java.io.IOException;

/**
 * Lets the user choose a file and opens it, either through the import
 * handler or by passing each child element of its XML root to the
 * matching reader.
 */
public class FileOpener {
	
	private static final String[] strings;
	
	static {
		
		// Decodes the string table: the first chunk's length is given, every
		// following chunk is preceded by a char holding its length.
		String[] decoded = new String[16];
		int count = 0;
		String blob = "";
		int blobLength = "".length();
		int chunkLength = '\u0011';
		int pos = -1;
		int key = 120;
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
						mask = 51;
						break;
					case 1:
						mask = 57;
						break;
					case 2:
						mask = 104;
						break;
					case 3:
						mask = 119;
						break;
					case 4:
						mask = 80;
						break;
					case 5:
						mask = 4;
						break;
					default:
						mask = 19;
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
			chunkLength = '\u0005';
			pos = -1;
			key = 43;
			lastBlob = true;
		}
		
		strings = decoded;
	}
	
	public static void openFile(AppContext context, GraphicsConfiguration gc) {
		
		try {
			
			File file = chooseFile(context, gc);
			
			if(file == null) {
				
				return;
			}
			
			String filename = file.getName();
			
			if(extensionOf(filename).equalsIgnoreCase(strings[12])) {
				ImportHandler.importRoot(context, filename, DocumentParser.parse(file));
				return;
			}
			
			XmlNode root = XmlReader.read(file);
			
			dispatch(context, file, root);
		}
		catch(IOException err) {
			
			MessageDialogs.showException(context, strings[9], err);
		}
		catch(ConfigException err) {
			
			MessageDialogs.showException(context, strings[6], err);
		}
		catch(Exception err) {
			
			MessageDialogs.showError(strings[6], err);
		}
	}
	
	private static String extensionOf(String name) {
		
		int dot = name.lastIndexOf('.');
		
		if(dot <= 0) {
			
			return "";
		}
		
		return name.substring(dot);
	}
	
	public static void dispatch(AppContext context, File file, XmlNode root) {
		
		if(root == null) {
			
			return;
		}
		
		for(XmlNode child : root.getChildren()) {
			
			String tagName = child.getName();
			
			if(tagName == null) {
				
				return;
			}
			
			String tag = tagName.toLowerCase();
			String filename = file.getName();
			
			if(tag.equals(strings[5])) {
				
				Loader.load(context, child, file);
			}
			else if(tag.equals(strings[15])) {
				
				Loader.load(context, child, file);
			}
			else if(tag.equals(strings[8])) {
				
				DataSource table = new DataSource(context);
				
				GraphExporter.readTableXml(root, table, filename);
				table.commit();
			}
			else if(tag.equals(strings[7])) {
				
				GraphExporter.readNodeTypes(root, context, filename);
			}
			else if(tag.equals(strings[4])) {
				
				DataSource table = new DataSource(context);
				
				GraphExporter.readTableModes(root, table, filename);
				table.commit();
			}
			else if(tag.equals(strings[1])) {
				
				GraphExporter.readCollectionHeader(root, context, filename);
			}
			else if(tag.equals(strings[13])) {
				
				GraphExporter.readEdgeRules(root, context, filename, null);
			}
			else if(tag.equals(strings[0])) {
				
				GraphExporter.readCellRules(root, context, filename, null);
			}
			else if(tag.equals(strings[2])) {
				
				GraphExporter.readGroupRules(root, context, filename);
			}
			else if(tag.equals(strings[3])) {
				
				context.getInspector().apply(root);
			}
			else {
				MessageDialogs.showWarning(filename, context, Messages.format(strings[11], tag));
			}
		}
	}
	
	private static File chooseFile(AppContext context, GraphicsConfiguration gc) throws IOException {
		
		FileSelector chooser = context.getLaunchSelector();
		String title = Messages.get(strings[14]);
		
		return chooser.exportFile(context, title, title, strings[10], gc);
	}
}
