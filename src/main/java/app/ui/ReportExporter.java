package app.ui;

import java.sql.SQLException;
import java.util.BitSet;
import java.util.Iterator;
import java.util.List;

public class ReportExporter {
	public static void exportSection(XmlStreamWriter writer, AppContext app, Category2 cat, boolean flag) {
		LayerList layers = app.getChannel(cat);
		if(layers.getEntries().isEmpty()) return;
		writeGroup(writer, layers, flag);
		java.util.List records = Edition.isEditionTwo() ? app.getSecondaryPanel().getChannel(cat) : app.getViewTools().collectLinks(cat);
		if(records.size() > 0) writeRecords(writer, records, flag);
	}
	private static void writeGroup(XmlStreamWriter writer, LayerList layers, boolean flag) {
		java.util.List items = layers.getEntries();
		if(items.size() < 2) return;
		writer.startElement(STRINGS[0]);
		try {
			layers.writeStates(writer, flag);
			Iterator iter = items.iterator();
			while(iter.hasNext()) {
				Item entry = (Item) iter.next();
				entry.writeTo(writer, flag);
			}
		} catch(Exception ex) { MessageDialogs.showError(STRINGS[2], ex); }
		writer.endElement(STRINGS[25]);
	}
	private static void writeRecords(XmlStreamWriter writer, java.util.List<PathNode> nodes, boolean flag) {
		writer.startElement(STRINGS[15]);
		try {
			Iterator iter = nodes.iterator();
			while(iter.hasNext()) {
				PathNode node = (PathNode) iter.next();
				node.save(writer, flag);
			}
		} catch(Exception ex) { MessageDialogs.showError(STRINGS[22], ex); }
		writer.endElement(STRINGS[15]);
	}
	public static void exportTable(SchemaSession session, AppContext app, Category2 cat) throws SQLException {
		Log.logPair(STRINGS[21], cat);
		LayerList layers = app.getChannel(cat);
		if(layers.getEntries().isEmpty()) return;
		writeTableDefinition(session, layers);
		java.util.List records = app.getViewTools().collectLinks(cat);
		if(!records.isEmpty()) writeTableRows(session, app, records);
	}
	private static void writeTableDefinition(SchemaSession session, LayerList layers) throws SQLException {
		BatchStatement batch = new BatchStatement(session, STRINGS[4]);
		for(Object entry : layers.getEntries()) ((Item) entry).save(batch);
		batch.executeBatch();
		AppLogger.logTotal(Item.kindLabel(layers.getMode()), batch);
	}
	private static void writeTableRows(SchemaSession session, AppContext app, java.util.List<PathNode> nodes) throws SQLException {
		BatchStatement nodeBatch = new BatchStatement(session, STRINGS[26]);
		BatchStatement entryBatch = new BatchStatement(session, STRINGS[11]);
		BitSet loaded = new BitSet();
		for(PathNode node : nodes) {
			int rootSerial = node.getSerial();
			PathNode ancestor = node;
			// Walk up to the root, adding each node not yet added.
			while(ancestor != null) {
				if(!loaded.get(ancestor.getSerial())) {
					loaded.set(ancestor.getSerial());
					nodeBatch.setInt(STRINGS[18], ancestor.getSerial());
					nodeBatch.setString(STRINGS[20], ancestor.getConfig().kind.name());
					nodeBatch.setString(STRINGS[1], ancestor.getContext().getName());
					nodeBatch.setInt(STRINGS[16], ancestor.getParent() == null ? -1 : ancestor.getParent().getSerial());
					Asset step = ancestor.getStepState();
					nodeBatch.setString(STRINGS[23], step == null ? "" : step.getName());
					nodeBatch.setString(STRINGS[28], ancestor.getConfig().getName());
					nodeBatch.addBatch();
				}
				ancestor = ancestor.getParent();
			}
			int targetSerial = rootSerial;
			for(Record attr : app.getCommandBinder().getRecords()) {
				Value val = node.getCount(attr);
				Value range = node.getRate(attr);
				Value flag = node.getScore(attr);
				// Only attributes with at least one non-default setting are written.
				if((val == null || val.isDefault()) && (range == null || range.isDefault()) && (flag == null || flag.isDefault())) continue;
				entryBatch.setInt(STRINGS[5], targetSerial);
				entryBatch.setString(STRINGS[24], attr.getName());
				entryBatch.setString(STRINGS[17], val == null ? "" : val.toString());
				entryBatch.setString(STRINGS[19], range == null ? "" : range.toString());
				entryBatch.setString(STRINGS[9], flag == null ? "" : flag.toString());
				entryBatch.addBatch();
			}
		}
		nodeBatch.executeBatch();
		entryBatch.executeBatch();
	}
	private static final String[] STRINGS;

	static {
		// Unpacks two packed strings of length-prefixed, XOR-masked chunks.
		String[] decoded = new String[30];
		int count = 0;
		String packed = "";
		boolean secondPart = false;
		int key = 36;
		int chunkLength = '\t';
		int position = 0;
		while(true) {
			if (packed.isEmpty()) break;
			char[] chars = packed.substring(position, position + chunkLength).toCharArray();
			int index = 0;
			do {
				int mask;
				switch (index % 7) {
					case 0 : mask = 106; break;
					case 1 : mask = 124; break;
					case 2 : mask = 69; break;
					case 3 : mask = 80; break;
					case 4 : mask = 52; break;
					case 5 : mask = 104; break;
					default: mask = 89; break;
				}
				chars[index] = (char) (chars[index] ^ (key ^ mask));
				index++;
			} while(index < chars.length);
			decoded[count++] = new String(chars).intern();
			position += chunkLength;
			if(position < packed.length()) {
				chunkLength = packed.charAt(position);
				position++;
			} else if(!secondPart) {
				secondPart = true;
				packed = "";
				key = 45;
				chunkLength = '\u0004';
				position = 0;
			} else {
				break;
			}
		}
		STRINGS = decoded;
	}

	public static void exportAll(AppContext app, XmlNode xmlRoot) {
		if(Edition.isEditionOne() || Edition.isEditionFour()) return;
		distributeEntries(app, xmlRoot);
		exportNested(app, xmlRoot);
	}
	private static void distributeEntries(AppContext app, XmlNode xmlRoot) {
		LayerList logList = app.getChannel(Category2.LOG);
		LayerList physList = app.getChannel(Category2.PHYS);
		LayerList tempList = app.getChannel(Category2.TEMPEST);
		for(Object module : xmlRoot.findChildren(new String[] { STRINGS[25], STRINGS[10] })) {
			Iterator iter = ((XmlNode) module).findChildren(new String[] { STRINGS[7], STRINGS[12] }).iterator();
			while(iter.hasNext()) {
				XmlNode entry = (XmlNode) iter.next();
				String cat = entry.getAttribute(STRINGS[14]);
				if(cat != null) {
					if(cat.equalsIgnoreCase(STRINGS[27])) Item.load(logList, entry);
					if(cat.equalsIgnoreCase(STRINGS[3])) Item.load(physList, entry);
					if(cat.equalsIgnoreCase(STRINGS[29])) Item.load(tempList, entry);
				}
			}
		}
		java.util.List recordNodes = xmlRoot.findChildren(new String[] { STRINGS[25], STRINGS[13] });
		Iterator iter = recordNodes.iterator();
		while(iter.hasNext()) {
			XmlNode container = (XmlNode) iter.next();
			logList.readStates(container);
			physList.readStates(container);
			tempList.readStates(container);
		}
	}
	private static void exportNested(AppContext app, XmlNode xmlRoot) {
		Iterator iter = xmlRoot.getChildren(STRINGS[8]).iterator();
		while(iter.hasNext()) {
			XmlNode container = (XmlNode) iter.next();
			Iterator records = container.getChildren(STRINGS[6]).iterator();
			while(records.hasNext())
				PathNode.load(app, (XmlNode) records.next());
		}
	}
}
