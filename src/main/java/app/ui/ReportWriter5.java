/*
 * Builds a permission report. The constructor asks for options through a dialog, opens a writer,
 * and writes the whole report only when a model is known, closing the writer afterwards.
 * writeReport emits the fixed opening parts and then one section per group node. Each section
 * creates a PolicyScope, measures the catalog tree into a BitMapIndex unless the mode is ALL, and
 * then walks the tree through writeEntry, writeNode and writeLeaf. These three filter items and
 * share one path list, which truncateList keeps as the chain of ancestors of the item being
 * written.
 */
package app.ui;

import java.awt.GraphicsConfiguration;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.EnumSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public class ReportWriter5 extends ReportBase {
	private Report model;
	private final FilterApplier context;
	private DescriptionSection descriptionSection;
	private ClassReportWriter classWriter;
	private NotesWriter notesWriter;
	private boolean includeYes;
	private boolean includeNo;
	private boolean requireMatch;
	/**
	 * Taken from the panel when the constructor receives null.
	 */
	private FilterSpec maturity;
	private Set<Object> selection;
	private ColumnSpec columnPrinter;
	/**
	 * Reference verdict for computeShift in BELOW_LX mode; it stays NA unless the panel supplies a
	 * kind.
	 */
	private Verdict bestValue = Verdict.NA;
	private Record lowerBound;
	private Record upperBound;
	/**
	 * Stays null in ALL mode, so every count check in the write methods is skipped.
	 */
	private BitMapIndex counts;
	private final ExpandMode mode;
	private static final String[] strings;
	
	public ReportWriter5(AppContext appContext, Report model, FilterSpec maturity, Set<Object> selection, ExpandMode mode, GraphicsConfiguration configuration) {
		super(appContext, mode != ExpandMode.ALL ? strings[1] : strings[5]);
		this.maturity = maturity;
		this.model = model;
		this.selection = selection;
		this.mode = mode;
		context = appContext.getUndoManager();
		// If the base class reports a stop, nothing is asked or written.
		if (isStopped()) {
			return;
		}
		PrintWriter writer = null;
		try {
			// These options are always requested; the checks below add questions only for
			// arguments that were not supplied, or for the mode's bounds.
			EnumSet<ReportOption> options = EnumSet.of(ReportOption.ASK_SOURCES, new ReportOption[]{ReportOption.ASK_PLANES, ReportOption.ASK_CAS, ReportOption.ASK_PHASES, ReportOption.ASK_EXTRA, ReportOption.ASK_APP, ReportOption.ASK_M, ReportOption.ASK_SHAPE});
			if (model == null) {
				options.add(ReportOption.ASK_EVL);
			}
			if (selection != null) {
				options.add(ReportOption.ASK_SELECTION);
			}
			if (mode == ExpandMode.BELOW_LX) {
				options.add(ReportOption.ASK_UP_TO);
				options.add(ReportOption.ASK_PHASE);
			}
			if (mode == ExpandMode.BELOW_TARGET) {
				options.add(ReportOption.ASK_PHASE_TARGET);
				options.add(ReportOption.ASK_PHASE);
			}
			if (maturity == null) {
				options.add(ReportOption.ASK_METRIC);
			}
         // A null panel, writer or output ends construction without writing anything; the finally
         // block still closes any writer that was opened.
         OptionsPanel panel = chooseOptions(options, model, configuration);
			if (panel == null) {
				return;
			}
         writer = openWriter(panel, configuration);
			if (writer == null) {
				return;
			}
         out = createWriter(panel, writer);
			if (out == null) {
				return;
			}
			if (model == null) {
				this.model = panel.getOwner();
			}
			if (maturity == null) {
				this.maturity = panel.getMaturityType();
			}
			// The section is initialized with the resolved model, which may come from the panel,
			// before the writers that use it are created.
			section = new ReportSection(appContext, panel, helper);
			section.initialize(this.model);
			// These writers receive the superclass's model field, not this.model.
			descriptionSection = new DescriptionSection(out, appContext, super.model);
			classWriter = new ClassReportWriter(out, appContext, super.model);
			notesWriter = new NotesWriter(out, appContext, super.model);
			includeYes = panel.isFirstOptionChecked();
			includeNo = panel.isSecondOptionChecked();
			requireMatch = panel.isThirdOptionChecked();
			Set set = panel.collectSelection();
			if (set != null) {
				this.selection = set;
			}
			// When neither the argument nor the panel gives a model, nothing is written.
			if (this.model != null) {
				if (mode == ExpandMode.BELOW_LX) {
					bestValue = panel.getKind();
					lowerBound = panel.getPrimary();
				}
				if (mode == ExpandMode.BELOW_TARGET) {
					lowerBound = panel.getPrimary();
					upperBound = panel.getSecondary();
				}
				writeReport();
				finish();
			}
		} catch (Exception e) {
			MessageDialogs.showError(owner, e);
		} finally {
			if (writer != null) {
				writer.close();
			}
		}
	}
	
	/**
	 * Rebuilt for each section so that measurements belong to the current scope; in ALL mode no
	 * index is built.
	 */
	private void initLayout(PermissionNode root) {
		int[] g = getIntFlags();
		if (mode == ExpandMode.ALL) {
			return;
		}
		counts = new BitMapIndex();
		Iterator<CatalogItem> iterator = root.getSource().getItems().iterator();
		while (iterator.hasNext()) {
			CatalogItem child = iterator.next();
			measureNode(root, child);
			if (g == null) {
				break;
			}
		}
	}
	
	/**
	 * Returns the value recorded for the item. An expandable item gets the largest value among its
	 * children, or 0 if it has none. A leaf gets computeShift of its kind at lowerBound and, if
	 * set, at upperBound. Example: children valued 10, -5 and 0 give the parent 10.
	 */
	private int measureNode(PermissionNode root, CatalogItem item) {
		int[] g = getIntFlags();
		if (item.isExpandable()) {
			int n = 0;
			Iterator<CatalogItem> iterator = item.getChildren().iterator();
			while (iterator.hasNext()) {
				CatalogItem child = iterator.next();
				n = Math.max(n, measureNode(root, child));
				if (g == null) {
					return n;
				}
				if (g == null) {
					break;
				}
			}
			counts.markBit(item, n);
			return n;
		} else {
			int shift = computeShift(item.resolveKind(root, lowerBound), upperBound == null ? null : item.resolveKind(root, upperBound));
			counts.markBit(item, shift);
			return shift;
		}
	}
	
	/**
	 * Weights are scaled by 100 and rounded, and a weight of -2 always gives 0. In BELOW_LX mode,
	 * weights of -1 or -3 give the best weight alone; otherwise the result is the best weight
	 * minus p. Example: best 0.8 and p 0.5 give 30. BELOW_TARGET does the same with the second
	 * verdict, and any other mode gives 0.
	 */
	private int computeShift(Verdict first, Verdict second) {
		float p = first.getLeafWeight();
		if (p == -2.0f) {
			return 0;
		}
		if (mode == ExpandMode.BELOW_LX) {
			if (p == -1.0f) {
				return Math.round(100.0f * bestValue.getLeafWeight() );
			}
			if (p == -3.0f) {
				return Math.round(100.0f * bestValue.getLeafWeight() );
			}
			return Math.round(100.0f * (bestValue.getLeafWeight() - p));
		}
		if (mode == ExpandMode.BELOW_TARGET) {
			if (p == -1.0f) {
				return Math.round(100.0f * second.getLeafWeight() );
			}
			if (p == -3.0f) {
				return Math.round(100.0f * second.getLeafWeight() );
			}
			return Math.round(100.0f * (second.getLeafWeight() - p));
		}
		return 0;
	}
	
	/**
	 * The fixed parts come first in this order, then one section per group node, and the output is
	 * flushed at the end.
	 */
	public void writeReport() {
		int[] g = getIntFlags();
		writeTitle();
		if (mode == ExpandMode.BELOW_LX) {
			out.addText(section.createTitle(strings[3]));
		}
		writeIntro();
		// Both maturity kinds add the same level-3 header.
		if (maturity == FilterSpec.MATURITY) {
			writeSectionHeader(3);
		}
		if (maturity == FilterSpec.MATURITY_A) {
			writeSectionHeader(3);
		}
		descriptionSection.writeDescriptions(1);
		classWriter.writeMethods(1);
		notesWriter.writeNotes();
		// The menu line is written only when the menu builder has entries.
		if (super.context.getMenuBuilder().getSize() > 0) {
			out.addText(new StringBuilder().append(Messages.format(strings[2], TextStyle.Sentence)).append(strings[0]).append(super.context.getMenuBuilder().getSelectedItem()).toString());
		}
		Iterator<GroupNode> iterator = super.model.getNodes().iterator();
		while (iterator.hasNext()) {
			GroupNode profile = iterator.next();
			writeSection(profile);
			if (g == null) {
				return;
			}
			if (g == null) {
				break;
			}
		}
		out.flushAll();
	}
	
	/**
	 * The evaluator receives the kinds before the scope is built. initLayout must run before
	 * filterVisible, because filterVisible sorts by the counts it records.
	 */
	private void writeSection(GroupNode profile) {
		BaseFilter evaluator = BaseFilter.create(profile, model);
		evaluator.attach(super.model.getKinds());
		int[] g = getIntFlags();
		PolicyScope scope = new PolicyScope(evaluator);
		initLayout(scope);
		columnPrinter = new ColumnSpec(this);
		// The path starts empty for each section.
		ArrayList path = new ArrayList();
		out.beginItem(1, String.format(strings[4], Messages.format(strings[6], TextStyle.Sentence), scope.getKey()));
		Iterator<CatalogItem> iterator = filterVisible(model.getItems()).iterator();
		while (iterator.hasNext()) {
			CatalogItem item = iterator.next();
			// A null selection lets every item through.
			if (selection == null || selection.contains(item)) {
				writeEntry(path, item.getBody(), scope);
			}
			if (g == null) {
				break;
			}
		}
	}
	
	/**
	 * Writes nothing if any filter rejects the body. The filters are a non-positive count, status
	 * NONE, no match when requireMatch is set, and a YES or NO access level whose option is off.
	 */
	private void writeEntry(List<TreeNode3> list, TreeNode4 body, PolicyScope scope) {
		int[] g = getIntFlags();
		if (body == null) {
			return;
		}
		if (counts != null && counts.findSetKey(body) <= 0) {
			return;
		}
		if (scope.getStatus(body) == CellStatus.NONE) {
			return;
		}
		if (requireMatch && !scope.isApplicable(body)) {
			return;
		}
		AccessLevel s = scope.getKey().getPolicy().getAccess(body);
		if (s == AccessLevel.NO && !includeNo) {
			return;
		}
		if (s == AccessLevel.YES && !includeYes) {
			return;
		}
		// Depth 0 resets the path to just this body.
		truncateList(list, 0, body);
		NodeEmitter emitter = new NodeEmitter(out);
		out.beginItem(2, body.toString());
		// The header row holds the label and header of each shown column. The body's own row
		// follows at depth 0 through writeNode.
		int columnCount = columnPrinter.countSet();
		out.beginGroup(columnCount);
		out.beginTable();
		int column = 0;
		while (true) {
			if (column < columnCount) {
				boolean shown = columnPrinter.isSet(column);
				if (g == null) {
					break;
				}
				if (shown) {
					out.writeFormatted(columnPrinter.getLabel(column), columnPrinter.getHeader(column));
				}
				column++;
				if (g != null) {
					continue;
				}
			}
			out.endGroup();
			emitter.attachLabels(list, context.buildKeyRows(scope.getKey(), body));
			break;
		}
		writeNode(list, 0, body, scope, emitter);
		out.endTable();
		emitter.flush();
	}
	
	/**
	 * Applies the same filters as writeEntry, then writes one row at depth n. Each selected
	 * child's body and header are then written at depth n+1.
	 */
	private void writeNode(List<TreeNode3> list, int n, CatalogItem item, PolicyScope scope, NodeEmitter emitter) {
		int[] g = getIntFlags();
		if (item == null) {
			return;
		}
		if (counts != null && counts.findSetKey(item) <= 0) {
			return;
		}
		if (scope.getStatus(item) == CellStatus.NONE) {
			return;
		}
		if (requireMatch && !scope.isApplicable(item)) {
			return;
		}
		AccessLevel s = scope.getKey().getPolicy().getAccess(item);
		if (s == AccessLevel.NO && !includeNo) {
			return;
		}
		if (s == AccessLevel.YES && !includeYes) {
			return;
		}
		truncateList(list, n, item);
		CellRow row = columnPrinter.createRow(n, item, scope);
		out.beginTable();
		int column = 0;
		while (true) {
			if (column < columnPrinter.countSet()) {
				boolean shown = columnPrinter.isSet(column);
				if (g == null) {
					break;
				}
				if (shown) {
					// Each shown cell takes its text from the row part for that column, with the
					// column's fallback format.
					out.writeFormatted(columnPrinter.getFallback(column), CellRow.partOf(row, column));
				}
				column++;
				if (g != null) {
					continue;
				}
			}
			out.endGroup();
			emitter.attachLabels(list, context.buildKeyRows(scope.getKey(), item));
			break;
		}
		Iterator<CatalogItem> iterator = filterVisible(item.getChildren()).iterator();
		while (iterator.hasNext()) {
			CatalogItem child = iterator.next();
			if (selection == null || selection.contains(child)) {
				writeNode(list, n + 1, child.getBody(), scope, emitter);
				writeLeaf(list, n + 1, child.getHeader(), scope, emitter);
			}
			if (g == null) {
				break;
			}
		}
	}
	
	
	/**
	 * Unlike writeNode, leaves are filtered only by count and status; match and access level are
	 * not checked.
	 */
	private void writeLeaf(List<TreeNode3> list, int n, Node2 option, PolicyScope scope, NodeEmitter emitter) {
		int[] g = getIntFlags();
		if (option == null) {
			return;
		}
		if (counts != null && counts.findSetKey(option) <= 0) {
			return;
		}
		if (scope.getStatus(option) == CellStatus.NONE) {
			return;
		}
		truncateList(list, n, option);
		CellRow row = columnPrinter.createRow(n, option, scope);
		out.beginTable();
		int column = 0;
		while (true) {
			if (column < columnPrinter.countSet()) {
				boolean shown = columnPrinter.isSet(column);
				if (g == null) {
					break;
				}
				if (shown) {
					out.writeFormatted(columnPrinter.getFallback(column), CellRow.partOf(row, column));
				}
				column++;
				if (g != null) {
					continue;
				}
			}
			out.endGroup();
			emitter.attachLabels(list, context.buildKeyRows(scope.getKey(), option));
			break;
		}
		for (Node2 option2 : option.getChildren()) {
			if (selection == null || selection.contains(option2)) {
				writeLeaf(list, n + 1, option2, scope, emitter);
			}
			if (g == null) {
				break;
			}
		}
	}
	
	/**
	 * In ALL mode the same list instance is returned. Otherwise a copy is sorted by descending
	 * count, so the caller's list is never reordered. Example: counts 5, 20 and 0 put the second
	 * item first, then the first, then the third.
	 */
	private List<CatalogItem> filterVisible(List<CatalogItem> list) {
		int[] g = getIntFlags();
		if (mode == ExpandMode.ALL) {
			return list;
		}
		ArrayList<CatalogItem> ls = new ArrayList<CatalogItem>(list);
		int[] keys = new int[ls.size()];
		for (int i = 0; i < ls.size(); ++i) {
			try {
				keys[i] = counts.findSetKey(ls.get(i));
			} catch (Exception e) {
				// an entry that cannot be counted keeps the key 0
				continue;
			}
			if (g == null) {
				return ls;
			}
		}
		// The keys and the list are sorted together, so each item keeps its key.
		ParallelSorter.sortIntsDescendingWithList(keys.length, keys, ls);
		return ls;
	}

	/**
	 * Removes entries until n remain, then appends ref, leaving ref at index n with its ancestors
	 * before it. Example: [A, B, C] with n=1 and ref D gives [A, D]. A list shorter than n is only
	 * appended to.
	 */
	private void truncateList(List<TreeNode3> list, int n, TreeNode3 ref) {
		int[] g = getIntFlags();
		while (list.size() > n) {
			list.remove(list.size() - 1);
			if (g == null) {
				return;
			}
			if (g == null) {
				break;
			}
		}
		list.add(ref);
	}

	// unpacks the string table: each packed text holds length-prefixed chunks scrambled with a round key
	static {
		String[] decoded = new String[7];
		int count = 0;
		String packed = "";
		int packedLength = "".length();
		int chunkLength = 2;
		int pos = -1;
		outer:
		while (true) {
			if (packed.isEmpty()) break;
			int key = 53;
			++pos;
			String chunk = packed.substring(pos, pos + chunkLength);
			int round = -1;
			while (true) {
				char[] chars = chunk.toCharArray();
				int index = 0;
				do {
					int mask;
					switch (index % 7) {
						case 0:
							mask = 23;
							break;
						case 1:
							mask = 84;
							break;
						case 2:
							mask = 119;
							break;
						case 3:
							mask = 107;
							break;
						case 4:
							mask = 60;
							break;
						case 5:
							mask = 71;
							break;
						default:
							mask = 77;
							break;
					}
					// Each character is XORed with the round key combined with a mask that cycles
					// through seven values by position.
					chars[index] = (char) (chars[index] ^ (key ^ mask));
					++index;
				} while (index < chars.length);
				String value = new String(chars).intern();
				decoded[count++] = value;
				pos += chunkLength;
				if (round == 0) {
					if (pos >= packedLength) {
						break outer;
					}
					chunkLength = packed.charAt(pos);
				} else {
					if (pos < packedLength) {
						chunkLength = packed.charAt(pos);
						continue outer;
					}
					packed = "";
					packedLength = "".length();
					chunkLength = 4;
					pos = -1;
				}
				key = 90;
				++pos;
				chunk = packed.substring(pos, pos + chunkLength);
				round = 0;
			}
		}
		strings = decoded;
	}

	/**
	 * These static accessors let code in the same package read the private mode, counts and
	 * maturity of a report.
	 */
	static ExpandMode getMode(ReportWriter5 report) {
		return report.mode;
	}

	static BitMapIndex getCounts(ReportWriter5 report) {
		return report.counts;
	}

	static FilterSpec getMaturity(ReportWriter5 report) {
		return report.maturity;
	}
}
