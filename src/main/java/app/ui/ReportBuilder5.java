/*
 * Builds one of several text reports from a ReportContext. The report kind comes from the
 * lowercased name of the settings node, which selects an overview, a selection, a type tree or a
 * reference table. The constructor resolves items, criteria columns and layouts once and passes
 * the columns and layouts to a TableExporter that writes through the same FanOutLogger the report
 * methods use. Tree reports are first built as ConditionNode hierarchies and then written,
 * skipping nodes that are not satisfied. Labels and format patterns are read from the static TEXTS
 * table, so every lookup relies on the static initializer having filled it.
 */
package app.ui;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Instances are created only inside generate and live for a single report; every field is fixed in
 * the constructor.
 */
class ReportBuilder5 {
	private final XmlNode settings;
	private final ReportContext context;
	private final List<Item2> members;
	private final List<Column> modifiers;
	private final List<Mode2> attributes;
	private final FanOutLogger writer;
	private final TableExporter printer;

	/**
	 * Runs exactly one report per call; a settings name that matches none of the four entries is
	 * logged at error level with the settings node, and nothing is thrown. The name is lowercased
	 * first, so a TEXTS entry holding uppercase letters could never match.
	 */
	public static void generate(ReportContext args) {
		ReportBuilder5 exporter = new ReportBuilder5(args);
		String kind = exporter.settings.getName().toLowerCase();
		if (kind.equals(TEXTS[15])) {
			exporter.writeOverview();
		} else if (kind.equals(TEXTS[18])) {
			exporter.writeSelection();
		} else if (kind.equals(TEXTS[4])) {
			exporter.writeTypes();
		} else if (kind.equals(TEXTS[29])) {
			exporter.writeReferences();
		} else {
			AppLogger.logValueText(LogLevel.ERROR, exporter.settings);
		}
	}

	private ReportBuilder5(ReportContext args) {
		this.settings = args.getSettings();
		this.context = args;
		this.writer = new FanOutLogger(args);
		// The resolved members are the list every later filter checks against, so an item not
		// resolved here never appears in any report.
		this.members = args.resolveItems(args.getItemKeys());
		this.modifiers = args.resolveCriteria(args.getCriteriaKeys());
		this.attributes = args.resolveLayouts(args.getLayoutKeys());
		// A missing attribute gives false for multiline, while footnotes default to true.
		boolean multiline = this.settings.getBooleanAttribute(TEXTS[6], false);
		boolean footnotes = this.settings.getBooleanAttribute(TEXTS[20], true);
		// The exporter has to be built after the columns and layouts are resolved, because it is
		// handed both lists.
		this.printer = new TableExporter(this.modifiers, this.attributes, this.writer, multiline, footnotes);
	}

	private void writeSelection() {
		// A missing attribute becomes an empty string, which selectItems receives together with
		// the resolved members.
		String names = this.settings.getAttributeOrDefault(TEXTS[30], "");
		this.context.selectItems(names, this.members);
	}

	private void writeTypes() {
		// equalsIgnoreCase is called on the table entry, so a missing attribute (null) is not an
		// error and falls through to the member sections.
		if (TEXTS[2].equalsIgnoreCase(this.settings.getAttribute(TEXTS[13]))) {
			writeClassSections();
		} else {
			writeMemberSections();
		}
	}

	/**
	 * Builds two trees over the same registry groups: the first keeps items whose special flag is
	 * set, the second items whose flag is clear. Each tree has its own root and is written before
	 * the next one is built.
	 */
	private void writeMemberSections() {
		AppContext context = this.context.getAppContext();
		ItemRegistry registry = context.getPageRegistry();
		ClassNode rootTag = Registry.getTypeRegistry().getRootEntry();
		ConditionNode memberRoot = new ConditionNode(true, rootTag.getFullName());

		for (NamedEntry group : registry.getGroups()) {
			String label = String.format(TEXTS[14], Messages.getText(TEXTS[10]), group.toString());
			ConditionNode groupNode = memberRoot.addChild(true, label);
			addMembers(groupNode, true, group.getItems());
		}
		writeSection(memberRoot);

		ConditionNode specialRoot = new ConditionNode(true, Messages.getText(TEXTS[19]));
		for (NamedEntry group : registry.getGroups()) {
			String label = String.format(TEXTS[23], Messages.getText(TEXTS[7]), group.toString());
			ConditionNode groupNode = specialRoot.addChild(true, label);
			addMembers(groupNode, false, group.getItems());
		}
		writeSection(specialRoot);
	}

	/**
	 * Writes one section per profile, with a subtree of flagged items under the type root's name
	 * and a subtree of unflagged items. collectMembers fills the set with matching leaves, their
	 * parents and their owning groups, so the group check and addNestedMembers prune every branch
	 * that holds no matching leaf.
	 */
	private void writeClassSections() {
		ItemRegistry registry = this.context.getAppContext().getPageRegistry();
		ClassNode rootTag = Registry.getTypeRegistry().getRootEntry();
		for (GroupNode profile : this.context.profilesOf(this.context.getProfileKeys())) {
			String label = String.format(TEXTS[23], Messages.getText(TEXTS[26]), profile.toString());
			ConditionNode classNode = new ConditionNode(true, label);

			Set<Object> markedItems = new HashSet<>();
			collectMembers(markedItems, true, profile);
			ConditionNode markedNode = classNode.addChild(true, rootTag.getFullName());
			for (NamedEntry group : registry.getGroups()) {
				if (markedItems.contains(group)) {
					addNestedMembers(markedNode.addChild(true, group.toString()), markedItems, group.getItems());
				}
			}

			// The set is reused, so it must be cleared here, or flagged items would pass the
			// filter for the unflagged subtree as well.
			markedItems.clear();
			collectMembers(markedItems, false, profile);
			ConditionNode unmarkedNode = classNode.addChild(true, Messages.getText(TEXTS[25]));
			for (NamedEntry group : registry.getGroups()) {
				if (markedItems.contains(group)) {
					addNestedMembers(unmarkedNode.addChild(true, group.toString()), markedItems, group.getItems());
				}
			}
			writeSection(classNode);
		}
	}

	// Gathers the matching leaf items together with their parents and owning groups.
	private void collectMembers(Set<Object> markedItems, boolean marked, GroupNode profile) {
		for (Item2 item : this.context.getAppContext().getPageRegistry().getAllItems()) {
			if (item.hasChildren()) {
				continue;
			}
			if (!this.members.contains(item)) {
				continue;
			}
			// With marked true only flagged items pass; with false only unflagged ones.
			if (marked != item.hasSpecialFlag()) {
				continue;
			}
			// The definition is compared by identity with the profile, not with equals.
			if (item.getDefinition() != profile) {
				continue;
			}
			Item2 current = item;
			// Walking up the parents lets the intermediate branch items pass the filter in
			// addNestedMembers, so the path to each leaf is kept.
			while (current != null) {
				markedItems.add(current);
				current = current.getParent();
			}
			// The owner is added so that the group membership check in writeClassSections finds
			// the group.
			markedItems.add(item.getOwner());
		}
	}

	/**
	 * A null filter leaves that axis unrestricted, so passing two nulls returns a new list of all
	 * members in their resolved order. Both comparisons use identity.
	 */
	private List<Item2> findMembers(GroupNode classFilter, NamedEntry groupFilter) {
		List<Item2> result = new ArrayList<>();
		for (Item2 item : this.members) {
			if (classFilter != null && item.getDefinition() != classFilter) {
				continue;
			}
			if (groupFilter != null && item.getOwner() != groupFilter) {
				continue;
			}
			result.add(item);
		}
		return result;
	}

	/**
	 * An item with children always becomes a branch node and is recursed into, even when no leaf
	 * under it matches. A leaf is added only when its flag equals marked and it is one of the
	 * resolved members.
	 */
	private void addMembers(ConditionNode parent, boolean marked, List<Item2> members) {
		for (Item2 item : members) {
			if (item.hasChildren()) {
				addMembers(parent.addChild(true, item.toString()), marked, item.getChildren());
				continue;
			}
			if (marked == item.hasSpecialFlag()) {
				if (this.members.contains(item)) {
					parent.addChild(false, item.toString());
				}
			}
		}
	}

	/**
	 * A leaf node is chosen when getChildren() is empty; only items present in the filter set are
	 * visited, which includes the parents that collectMembers added.
	 */
	private void addNestedMembers(ConditionNode parent, Set<Object> filter, List<Item2> items) {
		for (Item2 item : items) {
			if (!filter.contains(item)) {
				continue;
			}
			if (item.getChildren().isEmpty()) {
				parent.addChild(false, item.toString());
				continue;
			}
			ConditionNode childNode = parent.addChild(true, item.toString());
			addNestedMembers(childNode, filter, item.getChildren());
		}
	}

	/**
	 * Pending output is flushed before the check, so anything written earlier goes out even when
	 * this section is skipped. The root label goes through writeLabel and its children start at
	 * level 1. Each label is followed by discard and its children are closed by beginSection, and
	 * writeIndentedSection keeps that pairing at every depth.
	 */
	private void writeSection(ConditionNode section) {
		this.writer.flushAll();
		if (!section.isSatisfied()) {
			return;
		}
		this.writer.writeLabel(section.getLabel());
		this.writer.discard();
		for (ConditionNode child : section.getChildren()) {
			writeIndentedSection(1, child);
		}
		this.writer.beginSection();
	}

	/**
	 * The level rises by one per depth: the root's children are written at 1, their children at 2,
	 * and so on.
	 */
	private void writeIndentedSection(int level, ConditionNode section) {
		if (!section.isSatisfied()) {
			return;
		}
		this.writer.writeCounted(level, section.getLabel());
		this.writer.discard();
		for (ConditionNode child : section.getChildren()) {
			writeIndentedSection(level + 1, child);
		}
		this.writer.beginSection();
	}

	/**
	 * A grouping attribute equal to TEXTS[0] (ignoring case) gives one block per profile, and the
	 * return then skips the per-group loop. Any other value, or none, gives one block per registry
	 * group.
	 */
	private void writeOverview() {
		String grouping = this.settings.getAttribute(TEXTS[21]);
		boolean byClass = TEXTS[0].equalsIgnoreCase(grouping);

		if (byClass) {
			for (GroupNode profile : this.context.profilesOf(this.context.getProfileKeys())) {
				String label = String.format(TEXTS[23], Messages.getText(TEXTS[3]), profile.toString());
				this.writer.writeHeader(label);
				this.writer.flushAll();
				List<Item2> items = findMembers(profile, null);
				writeMemberDetails(items);
				this.writer.flushAll();
			}
			return;
		}
		Collection<NamedEntry> groups = this.context.getAppContext().getPageRegistry().getGroups();
		for (NamedEntry group : groups) {
			String label = String.format(TEXTS[23], Messages.getText(TEXTS[7]), group.toString());
			this.writer.writeHeader(label);
			this.writer.flushAll();
			List<Item2> items = findMembers(null, group);
			writeMemberDetails(items);
			this.writer.flushAll();
		}
	}

	/**
	 * Writes, for each item, a header, its definition, and then each block the Filter enables.
	 * Block titles use 0.5 and values 1.0 with writeRepeated, and list entries use writeCounted at
	 * level 2 or deeper. A null or empty list returns at once, so a header the caller already
	 * wrote stays without detail.
	 */
	private void writeMemberDetails(List<Item2> items) {
		if (items == null || items.isEmpty()) {
			return;
		}
		AppContext context = this.context.getAppContext();
		TypeRegistry registry = Registry.getTypeRegistry();
		Filter options = new Filter(context, this.settings);
		for (Item2 item : items) {
			this.writer.writeHeader(item.toString());
			this.writer.writeRepeated(0.5, Messages.getStyled(TEXTS[26], TextStyle.Sentence));
			this.writer.writeRepeated(1.0, item.getDefinition().toString());
			this.writer.flushAll();

			if (options.showLinkSet()) {
				ItemSet linkSet = item.getLinkSet();
				if (linkSet != null && linkSet.size() > 0) {
					this.writer.writeRepeated(0.5, Messages.getStyled(TEXTS[8], TextStyle.Sentence));
					for (Tag entry : linkSet) {
						this.writer.writeRepeated(1.0, entry.toString());
					}
					this.writer.flushAll();
				}
			}

			if (options.showFlags()) {
				this.writer.writeRepeated(0.5, Messages.getStyled(TEXTS[16], TextStyle.Sentence));
				this.writer.discard();
				// The flags are listed in the registry's sorted order, not the item's order. The
				// level is 2 plus the tag depth, so a tag at depth 1 is written at level 3.
				for (ClassNode tag : registry.getSortedEntries()) {
					if (item.hasFlag(tag)) {
						this.writer.writeCounted(2 + tag.getDepth(), tag.toString());
					}
				}
				this.writer.beginSection();
				this.writer.flushAll();
			}

			if (options.showMetadata()) {
				NameValueList metadata = item.getMetadata();
				if (metadata != null && metadata.size() > 0) {
					this.writer.writeRepeated(0.5, Messages.getStyled(TEXTS[11], TextStyle.Sentence));
					this.writer.discard();
					for (LabelRecord pair : metadata.getEntries()) {
						String key = pair.getAlias();
						String val = pair.getComment();
						// Metadata pairs with a null or empty value are skipped, but the block
						// title is still written once the list is non-empty.
						if (val != null && !val.isEmpty()) {
							this.writer.writeCounted(2, String.format(TEXTS[23], key, val));
						}
					}
					this.writer.beginSection();
					this.writer.flushAll();
				}
			}

			if (options.showLinkMaps()) {
				Map<Item2, NodeRef> linkMap = item.getOutgoingLinks();
				if (!linkMap.isEmpty()) {
					this.writer.writeRepeated(0.5, Messages.getStyled(TEXTS[1], TextStyle.Sentence));
					this.writer.discard();
					// The loop runs over all registry items rather than the map keys, so entries
					// follow registry order and locked items are left out even when linked. An
					// empty description writes the name alone; otherwise TEXTS[9] formats the name
					// with the description.
					for (Item2 other : context.getPageRegistry().getAllItems()) {
						if (other.isLocked()) {
							continue;
						}
						NodeRef link = linkMap.get(other);
						if (link == null) {
							continue;
						}
						String strength = link.describe();
						if (strength.isEmpty()) {
							this.writer.writeCounted(2, other.toString());
						} else {
							this.writer.writeCounted(2, String.format(TEXTS[9], other, strength));
						}
					}
					this.writer.beginSection();
					this.writer.flushAll();
				}
				// Incoming links use the same registry-ordered scan and locked-item rule,
				// formatted with TEXTS[17].
				Map<Item2, NodeRef> reverseMap = item.getIncomingLinks();
				if (!reverseMap.isEmpty()) {
					this.writer.writeRepeated(0.5, Messages.getStyled(TEXTS[22], TextStyle.Sentence));
					this.writer.discard();
					for (Item2 other : context.getPageRegistry().getAllItems()) {
						if (other.isLocked()) {
							continue;
						}
						NodeRef link = reverseMap.get(other);
						if (link == null) {
							continue;
						}
						String strength = link.describe();
						if (strength.isEmpty()) {
							this.writer.writeCounted(2, other.toString());
						} else {
							this.writer.writeCounted(2, String.format(TEXTS[17], other, strength));
						}
					}
					this.writer.beginSection();
					this.writer.flushAll();
				}
			}

			if (options.showSpecial()) {
				this.writer.writeRepeated(0.5, Messages.getStyled(TEXTS[5], TextStyle.Sentence));
				// The edition decides whether the exporter writes a row summary or its plain
				// summary for the item.
				if (Edition.isEditionTwo()) {
					this.printer.writeRowSummary(this.writer, item);
				} else {
					this.printer.writeSummary(this.writer, item);
				}
				this.writer.flushAll();
			}

			if (options.showSummary()) {
				this.writer.writeRepeated(0.5, Messages.getStyled(TEXTS[28], TextStyle.Sentence));
				this.writer.writeRepeated(1.0, item.getComment());
				this.writer.flushAll();
			}

			if (options.showComment()) {
				String note = item.getComment();
				if (note != null && !note.isEmpty()) {
					this.writer.writeRepeated(0.5, Messages.getStyled(TEXTS[12], TextStyle.Sentence));
					this.writer.writeRepeated(1.0, note);
					this.writer.flushAll();
				}
			}

			if (options.showAncestors()) {
				Set<Item2> ancestors = item.getAncestors();
				if (!ancestors.isEmpty()) {
					this.writer.writeRepeated(0.5, Messages.getStyled(TEXTS[27], TextStyle.Sentence));
					this.writer.discard();
					// Ancestors are written in registry order, and locked ones are omitted.
					for (Item2 other : context.getPageRegistry().getAllItems()) {
						if (other.isLocked()) {
							continue;
						}
						if (!ancestors.contains(other)) {
							continue;
						}
						this.writer.writeCounted(2, other.toString());
					}
					this.writer.beginSection();
					this.writer.flushAll();
				}
			}

			this.writer.flushAll();
		}
	}

	/**
	 * When includeChildren is true the given list itself is returned unchanged. Otherwise parents
	 * are dropped and a leaf is kept only if collectMember finds a positive score. For example, a
	 * leaf whose scores are all non-positive is dropped.
	 */
	private List<Item2> filterMembers(List<Item2> items, boolean includeChildren) {
		if (includeChildren) {
			return items;
		}
		List<Item2> filtered = new ArrayList<>();
		for (Item2 item : items) {
			if (item.hasChildren()) {
				continue;
			}
			collectMember(item, filtered);
		}
		return filtered;
	}

	private void writeMemberList(List<Item2> items, boolean preserveHierarchy) {
		this.printer.writeTable(items, preserveHierarchy);
	}

	private void collectMember(Item2 item, List<Item2> filtered) {
		if (Edition.isEditionTwo()) {
			collectByAttribute(item, filtered);
		} else {
			collectByModifier(item, filtered);
		}
	}

	/**
	 * Adds the item at most once, returning on the first column whose score
	 * Extension.hasPositiveValue accepts; an empty column list adds nothing.
	 */
	private void collectByModifier(Item2 item, List<Item2> filtered) {
		for (Column modifier : this.modifiers) {
			Extension score = item.getStyle(modifier);
			if (Extension.hasPositiveValue(score)) {
				filtered.add(item);
				return;
			}
		}
	}

	/**
	 * Same rule as collectByModifier, applied to the resolved layouts instead of the columns.
	 */
	private void collectByAttribute(Item2 item, List<Item2> filtered) {
		for (Mode2 attribute : this.attributes) {
			Extension rating = item.getValueFor(attribute);
			if (Extension.hasPositiveValue(rating)) {
				filtered.add(item);
				return;
			}
		}
	}

	/**
	 * preserveHierarchy decides both whether parents are filtered out and how the exporter lays
	 * out the table. Groups are written in sortFilters order, and a profile or group whose
	 * filtered subset is empty gets no header at all.
	 */
	private void writeReferences() {
		boolean preserveHierarchy = this.settings.getBooleanAttribute(TEXTS[24], false);
		boolean byClass = TEXTS[2].equalsIgnoreCase(this.settings.getAttribute(TEXTS[13]));
		if (byClass) {
			for (GroupNode profile : this.context.profilesOf(this.context.getProfileKeys())) {
				List<Item2> subset = findMembers(profile, null);
				subset = filterMembers(subset, preserveHierarchy);
				if (subset.isEmpty()) {
					continue;
				}
				String label = String.format(TEXTS[23], Messages.getText(TEXTS[26]), profile.toString());
				this.writer.writeHeader(label);
				this.writer.flushAll();
				writeMemberList(subset, preserveHierarchy);
				this.writer.flushAll();
			}
		} else {
			Collection<NamedEntry> groups = this.context.getAppContext().getPageRegistry().getGroups();
			for (NamedEntry group : this.context.sortFilters(groups)) {
				List<Item2> subset = findMembers(null, group);
				subset = filterMembers(subset, preserveHierarchy);
				if (subset.isEmpty()) {
					continue;
				}
				String label = String.format(TEXTS[23], Messages.getText(TEXTS[7]), group.toString());
				this.writer.writeHeader(label);
				this.writer.flushAll();
				writeMemberList(subset, preserveHierarchy);
				this.writer.flushAll();
			}
		}
	}

	/**
	 * Entries are read by fixed index throughout the class; the table has 31 slots and is filled
	 * once by the static initializer.
	 */
	private static final String[] TEXTS;

	// Decodes the packed text table.
	static {
		String[] texts = new String[31];
		int count = 0;
		String packed = "";
		int packedLength = packed.length();
		// The first packed string is read with chunk length 6 and key 5; the second part switches
		// to 16 and 68.
		int chunkLength = 6;
		int position = -1;
		int key = 5;
		boolean secondPart = false;
		while (true) {
			if (packed.isEmpty()) break;
			position++;
			char[] c = packed.substring(position, position + chunkLength).toCharArray();
			int t = 0;
			do {
				// Each character is XORed with the key combined with a constant chosen by its
				// position modulo 7.
				c[t] = (char) (c[t] ^ (key ^ (t % 7 != 0 ? t % 7 != 1 ? t % 7 != 2 ? t % 7 != 3 ? t % 7 != 4 ? t % 7 != 5 ? 61 : 10 : 111 : 85 : 7 : 21 : 45)));
				t++;
			} while (t < c.length);
			texts[count++] = new String(c).intern();
			position += chunkLength;
			if (position < packedLength) {
				// The character after each chunk gives the next chunk's length, and the increment
				// at the top of the loop steps past it.
				chunkLength = packed.charAt(position);
				continue;
			}
			// Running out of the first string switches to the second with new parameters; running
			// out of the second ends the loop.
			if (secondPart) {
				break;
			}
			packed = "";
			packedLength = packed.length();
			chunkLength = 16;
			position = -1;
			key = 68;
			secondPart = true;
		}
		TEXTS = texts;
	}

}
