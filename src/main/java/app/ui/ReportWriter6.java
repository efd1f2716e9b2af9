package app.ui;

import java.awt.GraphicsConfiguration;
import java.io.PrintWriter;
import java.util.EnumSet;
import java.util.List;

public class ReportWriter6 extends ReportBase {
	private boolean compact;
	private final CellFormatter2 textFormatter;
	private final ControlFlags richFormatter;
	private final ItemRegistry itemSource;
	private DescriptionSection pageWriter;
	private ClassReportWriter tableWriter;
	private NotesWriter footerWriter;
	private List<Column> columns;

	public ReportWriter6(AppContext project, GraphicsConfiguration gc) {
		super(project, ReportWriter6.strings[7]);
		
		this.itemSource = project.getPageRegistry();
		this.textFormatter = project.getViewTools();
		this.richFormatter = project.getViewToolState();
		
		if (this.isStopped()) {
			return;
		}
		
		PrintWriter fileOut = null;
		try {
			OptionsPanel options = this.chooseOptions(EnumSet.of(
				ReportOption.ASK_SOURCES, app.ui.ReportOption.ASK_PLANES, app.ui.ReportOption.ASK_ASSETS, app.ui.ReportOption.ASK_DIMENSIONS, 
				ReportOption.ASK_PHASE0, app.ui.ReportOption.ASK_PHASES, ReportOption.ASK_CAS
			), gc);
			if (options == null) {
				return;
			}
			fileOut = this.openWriter(options, gc);
			if (fileOut != null) {
				this.out = this.createWriter(options, fileOut);
				if (this.out != null) {
					this.section = new ReportSection(project, options, this.helper);
					this.pageWriter = new DescriptionSection(this.out, project, this.model);
					this.tableWriter = new ClassReportWriter(this.out, project, this.model);
					this.footerWriter = new NotesWriter(this.out, project, this.model);
					this.columns = this.model.getGroups();
					this.writeDocument();
					this.finish();
				}
			}
		} catch (Exception e) {
			MessageDialogs.showError(this.owner, e);
		} finally {
			if (fileOut != null) {
				fileOut.close();
			}
		}
	}

	public void writeDocument() {
		this.writeTitle();
		this.writeIntro();
		if (this.context.usesPrimaryMode()) {
			this.writeIndex();
		}
		this.writeSectionHeader(1);
		this.pageWriter.writeDescriptions(1);
		this.tableWriter.writeMethods(1);
		this.tableWriter.writeFlags(2);
		this.footerWriter.writeNotes();
		this.writeDetailedSections();
		this.writeBriefSections();
		this.out.flushAll();
	}

	private void writeIndex() {
		int[] marks = ReportBase.getIntFlags();
		this.out.endItem(3, Messages.get(ReportWriter6.strings[0]));
		this.out.endBlock();
		this.out.setLevel(1);
		for (int pageNo = 0; pageNo < Limits.size(); ++pageNo) {
			this.out.addText("" + pageNo + ReportWriter6.strings[8] + Limits.labelAt(pageNo));
			if (marks == null) {
				return;
			}
		}
		this.out.endLine();
		this.out.beginBlock();
	}

	private void writeDetailedSections() {
		int[] marks = ReportBase.getIntFlags();
		this.out.beginItem(1, Messages.format(ReportWriter6.strings[9], TextStyle.Sentence));
		if (this.context.getMenuBuilder().getSize() > 0) {
			this.out.addText(Messages.format(ReportWriter6.strings[2], TextStyle.Sentence) + ReportWriter6.strings[1] + this.context.getMenuBuilder().getSelectedItem());
		}
		this.compact = true;
		for (Record record : this.model.getLabels()) {
			this.writeGroup(record);
			if (marks == null) {
				break;
			}
		}
		for (Column column : this.columns) {
			this.writeColumnSection(column);
			if (marks == null) {
				break;
			}
		}
	}

	private void writeBriefSections() {
		int[] marks = ReportBase.getIntFlags();
		this.out.beginItem(1, Messages.format(ReportWriter6.strings[6], TextStyle.Sentence));
		if (this.context.getMenuBuilder().getSize() > 0) {
			this.out.addText(Messages.format(ReportWriter6.strings[5], TextStyle.Sentence) + ReportWriter6.strings[4] + this.context.getMenuBuilder().getSelectedItem());
		}
		this.compact = false;
		for (Record record : this.model.getLabels()) {
			this.writeGroup(record);
			if (marks == null) {
				break;
			}
		}
		for (Column column : this.columns) {
			this.writeColumnSection(column);
			if (marks == null) {
				break;
			}
		}
	}

	private void writeGroup(Record record) {
		int[] marks = ReportBase.getIntFlags();
		String label = (record == null) ? NotesWriter.placeholderNote : record.getFullLabel();
		this.out.beginItem(2, Messages.format(ReportWriter6.strings[11], TextStyle.Sentence) + ReportWriter6.strings[1] + label);
		for (final NamedEntry kind : this.itemSource.getGroups()) {
			final FilteredTree tree = FilteredTree.create(this.compact, kind, this.model.getAssets(), this.columns);
			if (tree != null) {
				this.writeTable(tree, record);
			}
			if (marks == null) {
				break;
			}
		}
	}

	private void writeTable(FilteredTree tree, Record record) {
		int[] marks = ReportBase.getIntFlags();
		List<Column> cols = this.columns;
		this.out.endItem(3, tree.getSource().getDisplayText());
		this.out.beginGroup(1 + cols.size());
		this.out.endTable();
		this.out.beginLink(Messages.get(ReportWriter6.strings[10]));
		for (final Column col : cols) {
			this.out.beginItem(this.level, col.getLabel());
			if (marks == null) {
				break;
			}
		}
		this.out.endGroup();
		for (FilteredNode root : tree.getRoots()) {
			this.writeRow(root, record);
			if (marks == null) {
				return;
			}
		}
		this.out.beginTable();
	}

	private void writeRow(FilteredNode node, Record record) {
		int[] marks = ReportBase.getIntFlags();
		this.out.endTable();
		if (this.buffer.length() > 0) {
			this.buffer.delete(0, this.buffer.length());
		}
		final Item2 source = node.getNode();
		for (int j = 1; j < source.getDepth(); ++j) {
			this.buffer.append(this.out.labelFor(3));
			if (marks == null) {
				break;
			}
		}
		this.buffer.append(source);
		this.out.endLink(this.buffer.toString());
		for (final Column column : this.columns) {
			this.out.beginItem(this.level, this.formatCell(record, source, column));
			if (marks == null) {
				break;
			}
		}
		this.out.endGroup();
		for (FilteredNode kid : node.getChildren()) {
			this.writeRow(kid, record);
			if (marks == null) {
				break;
			}
		}
	}

	private void writeColumnSection(Column column) {
		this.out.beginItem(2, column.getTitle());
		int[] marks = ReportBase.getIntFlags();
		for (final NamedEntry kind : this.itemSource.getGroups()) {
			final FilteredTree tree = FilteredTree.create(this.compact, kind, this.model.getAssets(), this.columns);
			if (tree != null) {
				this.writeTableByColumn(tree, column);
			}
			if (marks == null) {
				break;
			}
		}
	}

	private void writeTableByColumn(FilteredTree tree, Column column) {
		List<Record> contexts = this.model.getLabels();
		int[] marks = ReportBase.getIntFlags();
        
		this.out.endItem(4, tree.getSource().getDisplayText());
        
		this.out.beginGroup(1 + contexts.size());
		this.out.endTable();
		this.out.beginLink(Messages.get(ReportWriter6.strings[3]));
		for (final Record context : contexts) {
			String label = (context == null) ? NotesWriter.blankNote : context.getShortLabel();
			this.out.beginItem(this.level, label);
			if (marks == null) {
				break;
			}
		}
		this.out.endGroup();
		for (FilteredNode root : tree.getRoots()) {
			this.writeRowByColumn(root, column);
			if (marks == null) {
				return;
			}
		}
		this.out.beginTable();
	}

	private void writeRowByColumn(FilteredNode node, Column column) {
		int[] marks = ReportBase.getIntFlags();
		this.out.endTable();
		if (this.buffer.length() > 0) {
			this.buffer.delete(0, this.buffer.length());
		}
		final Item2 source = node.getNode();
		for (int j = 1; j < source.getDepth(); ++j) {
			this.buffer.append(this.out.labelFor(3));
			if (marks == null) {
				break;
			}
		}
		this.buffer.append(source);
		this.out.endLink(this.buffer.toString());
		for (final Record context : this.model.getLabels()) {
			this.out.beginItem(this.level, this.formatCell(context, source, column));
			if (marks == null) {
				break;
			}
		}
		this.out.endGroup();
		for (FilteredNode kid : node.getChildren()) {
			this.writeRowByColumn(kid, column);
			if (marks == null) {
				break;
			}
		}
	}

	private String formatCell(Record record, Item2 node, Column column) {
		if (this.context.usesPrimaryMode()) {
			final ColorLevel bound = this.buildRichValue(record, node, column);
			if (bound == null) {
				return "";
			}
			final String text = bound.toString();
			if (text.length() != 0) {
				return text;
			}
			return this.out.labelFor(1);
		} else {
			return this.buildPlainValue(record, node, column).toString();
		}
	}

	private ColorLevel buildRichValue(Record record, Item2 node, Column column) {
		if (this.compact) {
			return this.textFormatter.resolve(record, node, null, column);
		}
		return this.richFormatter.resolve(record, node, null, null, column, null);
	}

	private NumberValue buildPlainValue(Record record, Item2 node, Column column) {
		if (this.compact) {
			return this.textFormatter.format(record, node, null, column);
		}
		return this.richFormatter.formatPlain(record, node, null, null, column, null);
	}

	private static final String[] strings;

	static {
		// Two XOR-encoded blobs; each segment is preceded by its length, the first length of each blob is given here.
		final String[] decoded = new String[12];
		int count = 0;
		String blob = "";
		int blobLength = "".length();
		char segmentLength = '\u0012';
		int pos = -1;
		int seed = 53;
		boolean secondBlob = false;
		while (true) {
			if (blob.isEmpty()) break;
			pos++;
			char[] chars = blob.substring(pos, pos + segmentLength).toCharArray();
			int index = 0;
			do {
				int key;
				switch (index % 7) {
					case 0:
						key = 101;
						break;
					case 1:
						key = 15;
						break;
					case 2:
						key = 14;
						break;
					case 3:
						key = 72;
						break;
					case 4:
						key = 34;
						break;
					case 5:
						key = 93;
						break;
					default:
						key = 123;
						break;
				}
				chars[index] = (char) (chars[index] ^ (seed ^ key));
				index++;
			} while (index < chars.length);
			decoded[count++] = new String(chars).intern();
			pos += segmentLength;
			if (pos < blobLength) {
				segmentLength = blob.charAt(pos);
				continue;
			}
			if (secondBlob) {
				break;
			}
			blob = "";
			blobLength = "".length();
			segmentLength = '\u0005';
			pos = -1;
			seed = 36;
			secondBlob = true;
		}
		strings = decoded;
	}
}
