/*
 * Merges settings from a second application context into a first, following a node mapping and a
 * record mapping. The mappings are either collected through two dialogs or passed in ready-made.
 * Only a constructor that completes sets the ready flag. apply() then crosses every other-tree
 * node and its mapped nodes with every record and its mapped records, and merges values, flags,
 * tags, descriptions, rules and grant or rank levels through the context stores. It takes the
 * catalog-group path whenever otherMapped is non-null. dispose() releases the settings afterwards.
 */
package app.ui;

import java.awt.GraphicsConfiguration;
import java.util.Iterator;

public class ModelSynchronizer {
	// 模型同步器核心，用于按映射规则把另一模型（context2）的节点/记录属性同步到本模型（context1）。
	// 管理节点映射、记录映射以及可选的映射组，封装所有可设置选项并在 apply()时执行同步。
	private SyncSettings settings;
	private NodeIndex nodeLinks; // 同步控制器，保存模型节点的对应关系
	private RecordIndex edgeLinks; // 同步控制器，保存记录/边的对应关系
	/**
	 * Read from the settings once at construction; when true, applyGroupEdgePair also pushes each
	 * merged level to the options of an item's children.
	 */
	private boolean trackChanges;
	/**
	 * Receives bindings, rules, grant levels and assignments; otherUpdater is queried for
	 * candidates and placements and passed to copyBinding.
	 */
	private final GrantTable updater;
	private final FilterApplier descriptor; // 变更描述器，生成变更描述文本
	private final AppContext context; // 本模型的应用上下文
	private final ItemList3 styleCache; // 本模型的样式管理器
	private final Tree nodes; // 另一模型的节点树
	private final ColumnSet edges; // 另一模型的边管理器
	private final GrantTable otherUpdater; // 另一模型的更新策略管理器
	/**
	 * Scope and rank stores: the group path reads ranks and scopes from otherStates and writes
	 * them into states.
	 */
	private final ScopedStateStore states;
	private final ScopedStateStore otherStates;
	private final FilterApplier otherDescriptor; // 另一模型的变更描述器
	private final Report mappedGroups; // 本模型使用的映射组
	private final Report otherMapped; // 另一模型使用的映射组
	/**
	 * Set only as the last step of a constructor that succeeds; apply() returns at once while it
	 * is false.
	 */
	private boolean ready;
	/**
	 * Keys for the error messages and dialog titles, filled by the static block; indexes 0 to 3
	 * are read.
	 */
	private static final String[] messages;

	static {
		// 解码混淆存储的消息键
		final String[] packed = { "", "" };
		final int[] seeds = { 5, 103 };
		final int[] keys = { 38, 85, 110, 47, 83, 27, 110 };
		final String[] decoded = new String[4];
		int count = 0;
		// Each packed string is read as segments: the first is six chars long, and the char after
		// each segment gives the next segment's length.
		for (int part = 0; part < packed.length; part++) {
			final String data = packed[part];
			int pos = 0;
			int length = 6;
			while (true) {
				if (data.isEmpty()) break;
				final char[] chars = data.substring(pos, pos + length).toCharArray();
				// Each char is XORed with the part's seed combined with a key picked by its
				// position in the segment, cycling through all seven keys.
				for (int index = 0; index < chars.length; index++)
					chars[index] = (char) (chars[index] ^ (seeds[part] ^ keys[index % 7]));
				// Results are stored in segment order across both parts, so a messages index
				// follows that order.
				decoded[count++] = new String(chars).intern();
				pos += length;
				if (pos >= data.length())
					break;
				length = data.charAt(pos);
				pos++;
			}
		}
		messages = decoded;
	}

	public ModelSynchronizer(final AppContext context1, final AppContext context2,
			final GraphicsConfiguration graphicsConfiguration)
			throws ConnectionException {

		// Runs the interactive setup with null as the mapping group.
		this(context1, context2, null, graphicsConfiguration);
	}

	// 可传入 requiredByTypeGroup（按映射组同步）。
	public ModelSynchronizer(final AppContext context1, final AppContext context2,final Report requiredByTypeGroup, final GraphicsConfiguration graphicsConfiguration)
			throws ConnectionException {

		this.context = context1;
		styleCache = context1.getEditHistory();
		updater = context1.getModelStore();
		descriptor = context1.getUndoManager();
		nodes = context2.getNodeRegistry();
		edges = context2.getCommandBinder();
		otherUpdater = context2.getModelStore();
		states = context1.getCounter();
		otherStates = context2.getCounter();
		otherDescriptor = context2.getUndoManager();
		mappedGroups = context1.registerResource(requiredByTypeGroup);
		otherMapped = context2.registerResource(requiredByTypeGroup);
		try {
			// Settings are validated before any dialog; a false result aborts with
			// ConnectionException.
			settings = new DefaultSyncSettings(context1, requiredByTypeGroup);
			if(settings.validate(Messages.forConfiguration(graphicsConfiguration), true) == false)
				throw new ConnectionException();
			trackChanges = settings.isTracking();
			final FieldMappingTree nodeMapping = FieldMappingTree.create(context1,
					context2);
			// The node mapping dialog comes first; cancelling it, or ending with a null or empty
			// mapping, aborts construction.
			final ScrollDialog dialog = new ScrollDialog(Messages
					.getString(messages[3]), nodeMapping, graphicsConfiguration);

			try {
				dialog.showDialogWithBounds();
			} catch (final ConnectionException he) {
				// wrapException returns its argument, so the caught exception is rethrown as it
				// is.
				throw wrapException(he);
			}

			if (dialog.isCancelled())
				throw new ConnectionException();

			try {
				nodeLinks = nodeMapping.collectMappings(context1);
			} catch (final ConnectionException he) {
				throw wrapException(he);
			}
			if ((nodeLinks == null) || (nodeLinks.size() == 0))
				throw new ConnectionException();

			// Record mappings are collected and checked the same way, since apply() iterates over
			// both maps.
			final MappingSelectTree recordLayout = MappingSelectTree
					.create(context1, context2);
			final ScrollDialog recordDialog = new ScrollDialog(Messages
					.getString(messages[2]), recordLayout, graphicsConfiguration);
			try {
				recordDialog.showDialogWithBounds();
			} catch (final ConnectionException he) {
				throw wrapException(he);
			}
			if (recordDialog.isCancelled())
				throw new ConnectionException();
			try {
				edgeLinks = recordLayout.collectMappings(context1);
			} catch (final ConnectionException he) {
				throw wrapException(he);
			}
			if ((edgeLinks == null) || (edgeLinks.size() == 0)) {
				throw new ConnectionException();
			}
			ready = true;
		} catch (final ConnectionException he) {
			throw he;
		} catch (final Exception e) {
			MessageDialogs.showError(messages[0], e);
		}
	}

	/**
	 * Non-interactive setup from prepared mappings and settings: no dialog or validation runs. A
	 * failure while reading tracking from the settings is reported under messages[1] and leaves
	 * ready false.
	 */
	public ModelSynchronizer(final AppContext graph,final AppContext graphMap,final Report requiredByTypeGroup,
			final NodeIndex nodeLinks,final RecordIndex edgeLinks,final SyncSettings preferences) {

		this.context=graph;
		styleCache=graph.getEditHistory();
		updater=graph.getModelStore();
		descriptor=graph.getUndoManager();
		nodes=graphMap.getNodeRegistry();
		edges=graphMap.getCommandBinder();
		otherUpdater =graphMap.getModelStore();
		states=graph.getCounter();
		otherStates=graphMap.getCounter();
		otherDescriptor=graphMap.getUndoManager();
		mappedGroups=graph.registerResource(requiredByTypeGroup);
		otherMapped=graphMap.registerResource(requiredByTypeGroup);
		try {
			settings=preferences;
			trackChanges=settings.isTracking();
			this.nodeLinks =nodeLinks;
			this.edgeLinks =edgeLinks;
			ready=true;
		} catch (final Exception e) {
			 MessageDialogs.showError(messages[1], e);
		}
	}

	public void apply() {

			if(ready==false)
				return;
			else if(otherMapped==null) {
				applyEdgeProperties();
				return;
			}
			applyGroups();
	}

	/**
	 * Works in two phases: bindings first, then per-node properties. With 3 node pairs and 4
	 * record pairs, the first phase makes 12 copyBinding calls before Registry nodes are visited.
	 */
	private void applyEdgeProperties() {
		// 遍历所有源/目标节点组与记录，将其属性传播到目标图
		Iterator iterator = nodes.getFlatNodes().iterator();
		while (iterator.hasNext()) {
			final GroupNode link = (GroupNode) iterator.next();
			final Iterator otherIterator = nodeLinks.getChildren(link).iterator();
			while (otherIterator.hasNext()) {
				GroupNode other=(GroupNode)otherIterator.next();
				Iterator recordIterator=edges.getRecords().iterator();
				while(recordIterator.hasNext()) {
					Record record=(Record)recordIterator.next();
					Iterator relativeIterator=edgeLinks.getChildren(record).iterator();
					while(relativeIterator.hasNext()) {
						Record relative=(Record)relativeIterator.next();
						updater.copyBinding(other, relative, link, record, otherUpdater);
					}
				}
			}
		}
		// Every node the Registry returns gets a full pass over all node and record pairs in
		// applyLayer.
		iterator = Registry.getAllNodes().iterator();
		while ( iterator.hasNext()) {
			final Node2 bit = (Node2)iterator.next();
			applyLayer(bit);
		}
	}

	/**
	 * Within applyNodePair, the mapped node becomes groupNode and the other-tree node becomes
	 * graphNode.
	 */
	private void applyLayer(Node2 node) {
		Iterator iterator = nodes.getFlatNodes().iterator();
		while(iterator.hasNext()) {
			GroupNode link=(GroupNode)iterator.next();
			Iterator otherIterator=nodeLinks.getChildren(link).iterator();
			while (otherIterator.hasNext()) {
				GroupNode other=(GroupNode)otherIterator.next();
				applyNodePair(node,other,link);
			}

		}
	}

	// 根据同步设置（值/标签/描述）传播单个节点属性
		private void applyNodePair(Node2 node,GroupNode groupNode,GroupNode graphNode) {
			// Values are read from the other-tree node; changes go to the mapped node's entry and
			// policy.
			BranchSlot graphValue=graphNode.getFieldEntry(node);
			BranchSlot groupValue=groupNode.getFieldEntry(node);
			// A present source value disables the target entry; with clearFlags on, an unset
			// source value marks the node disallowed in the target policy.
			if(settings.copyValues()&&graphValue.isPresent())
				groupValue.disable();
			if(settings.clearFlags()&&(!graphValue.isSet())) {
				groupNode.getPolicy().setAllowed(node, false);
			}
			if(settings.copyTags()) {
				Iterator iterator=graphValue.getTags().iterator();
				while(iterator.hasNext()) {
					Tag tag=(Tag)iterator.next();
					// mapStyle reuses a cached tag with the same name, so repeated tag names do
					// not grow the style cache.
					groupValue.getTags().add(mapStyle(tag));
				}
			}
			Iterator attributeIterator=edges.getRecords().iterator();
			while(attributeIterator.hasNext()) {
				Record attribute=(Record)attributeIterator.next();
				Iterator otherAttributeIterator=edgeLinks.getChildren(attribute).iterator();
				while(otherAttributeIterator.hasNext()) {
					Record otherAttribute=(Record)otherAttributeIterator.next();
					// The mapped record is passed third and the other-tree record last.
					applyEdgePair(node,groupNode,otherAttribute,graphNode,attribute);
				}

			}
		}

	private void applyEdgePair(Node2 node,GroupNode groupNode,Record attribute2,GroupNode graphNode,Record attribute) {
		// The two contexts' descriptions are joined and stored only on this side.
		if(settings.describeChanges()) {
			String description=descriptor.describe(groupNode, node, attribute2);
			String otherDescription=otherDescriptor.describe(graphNode, node, attribute);
			description=TextUtil.join(description,otherDescription);
			descriptor.setDescription(groupNode, node, attribute2, description);
		}
		// Kind 2 nodes get a rule only when the other store selects a candidate.
		if(node.getKind()==2) {
			Node2 otherBit=otherUpdater.selectCandidate(node, graphNode, attribute);
			if(otherBit!=null) {
				updater.addRule(groupNode, attribute2, otherBit);
			}
		}
		// Read-only nodes keep their grant. Otherwise the source placement's status may replace
		// it; a null placement sends null to pickStyle, which returns the current level.
		if(!node.isReadOnly()) {
			Verdict currentLevel=updater.getGrant(groupNode, attribute2, node);
			StationPlacement nodeLoc = otherUpdater.resolve(graphNode, attribute, node);
			Verdict level=pickStyle(currentLevel,nodeLoc==null ? null : nodeLoc.status);
			// Identity comparison: setGrant runs only when pickStyle returned a different
			// instance.
			if(level!=currentLevel) {
				updater.setGrant(groupNode, attribute2, node, level);
			}
		}
	}

	// 遍历映射组并分发到组对应的单节点处理逻辑
	private void applyGroups() {
		// Each registered catalog item triggers its own full pass over all node and record pairs.
		Iterator iterator = mappedGroups.getFlatItems().iterator();
		while (iterator.hasNext()) {
			final CatalogItem nodeInfo = (CatalogItem)iterator.next();
			applyGroup(nodeInfo);
		}
	}

	/**
	 * The scope copy does not depend on item, so it runs again for each item. It finishes before
	 * the merge pass below.
	 */
	private void applyGroup(CatalogItem item) {
		Iterator iterator = nodes.getFlatNodes().iterator();
		while (iterator.hasNext()) {
			final GroupNode node = (GroupNode)iterator.next();
			Iterator graphNodeIterator = nodeLinks.getChildren(node).iterator();
			while (graphNodeIterator.hasNext()) {
				final GroupNode graphNode = (GroupNode) graphNodeIterator.next();
				Iterator recordIterator = edges.getRecords().iterator();
				while (recordIterator.hasNext()) {
					Record record = (Record) recordIterator.next();
					Iterator graphRecordIterator = edgeLinks.getChildren(record).iterator();
					while (graphRecordIterator.hasNext()) {
						Record graphRecord = (Record) graphRecordIterator.next();
						states.copyScopesFrom(mappedGroups, graphNode,graphRecord, node,record,otherStates);
					}
				}
			}
		}
		iterator = nodes.getFlatNodes().iterator();
		while (iterator.hasNext()) {
			final GroupNode node = (GroupNode) iterator.next();
			Iterator graphNodeIterator = nodeLinks.getChildren(node).iterator();
			while (graphNodeIterator.hasNext()) {
				final GroupNode graphNode = (GroupNode) graphNodeIterator.next();
				// The argument order is swapped against the local names: inside
				// applyGroupNodePair, node is the mapped node and graphNode is the other-tree
				// node.
				applyGroupNodePair(item, graphNode, node);
			}
		}
	}

	// 同步映射组成员的值、标志与标签，并逐条处理对应记录
	private void applyGroupNodePair(CatalogItem nodeInfo,GroupNode node,GroupNode graphNode) {
		// Items are paired across contexts by title; an item with no same-titled counterpart is
		// skipped.
		final CatalogItem graphNodeInfo = otherMapped.getItem(nodeInfo
				.getTitle());
		if (graphNodeInfo == null)
			return;

		final SiteSlot graphValue = graphNode.getMethodEntry(graphNodeInfo);
		final SiteSlot groupValue = node.getMethodEntry(nodeInfo);

		// Same value, flag and tag rules as applyNodePair, but on method entries keyed by catalog
		// item.
		if (settings.copyValues())
			if (graphValue.isPresent())
				groupValue.disable();

		if (settings.clearFlags())
			if (!graphValue.isSet())
				node.getPolicy().setAllowed(nodeInfo,
						false);

		if (settings.copyTags()) {
			final Iterator iterator = graphValue.getTags().iterator();
			while (iterator.hasNext()) {
				final Tag tag = (Tag) iterator.next();
				groupValue.getTags().add(mapStyle(tag));
			}
		}

		Iterator iterator = edges.getRecords().iterator();
		while (iterator.hasNext()) {
			final Record record = (Record) iterator.next();
			final Iterator graphRecordIterator = edgeLinks.getChildren(record)
					.iterator();
			while (graphRecordIterator.hasNext()) {
				final Record graphRecord = (Record) graphRecordIterator.next();
				applyGroupEdgePair(nodeInfo, node, graphRecord, graphNode, record);
			}
		}
	}

	private void applyGroupEdgePair(CatalogItem nodeInfo,GroupNode node,Record graphRecord,GroupNode graphNode,Record record) {
		// Draggable items are skipped before any description, scope or rank change.
		if (nodeInfo.isDraggable())
			return;

		// The counterpart is looked up again on each call, because this method runs once per
		// record pair.
		final CatalogItem graphNodeInfo = otherMapped.getItem(nodeInfo
				.getTitle());
		if (graphNodeInfo == null)
			return;

		if (settings.describeChanges()) {
			String description = descriptor.describe(node, nodeInfo, graphRecord);
			final String otherDescription = otherDescriptor.describe(graphNode,
					graphNodeInfo, record);
			description = TextUtil.join(description, otherDescription);
			descriptor.setDescription(node, nodeInfo, graphRecord, description);
		}

		// A scope is carried over only when both items have depth limit 2. It is translated to
		// this context's item with the same title.
		if (nodeInfo.getDepthLimit() == 2
				&& graphNodeInfo.getDepthLimit() == 2) {
			final CatalogItem otherNodeInfo = otherStates
					.getScope(graphNodeInfo, graphNode, record);
			if (otherNodeInfo != null) {
				final CatalogItem newNodeInfo = mappedGroups.getItem(otherNodeInfo
						.getTitle());
				states.putScope(node, graphRecord, newNodeInfo);
			}
		}

		// This side's rank is read directly and the other side's with inheritance. For example, if
		// graphStyle is ANY, the action equals groupStyle and nothing is written.
		final Verdict groupStyle = states.getRank(
				node, graphRecord, nodeInfo);
		final Verdict graphStyle = otherStates
				.getRankInherited(graphNode, record,
						graphNodeInfo);
		final Verdict action = pickStyle(groupStyle,
				graphStyle);

		// The rank is stored only for items whose child collection with these flags is empty, and
		// only when it changed.
		if (nodeInfo.collectChildren(true, true, false, false)
				.isEmpty())
			if (action != groupStyle)
				states.setRank(node,
						graphRecord, nodeInfo, action);

		if (trackChanges) {
			final Iterator iterator = nodeInfo.collectChildren(false,
					false, false, true).iterator();
			while (iterator.hasNext()) {
				// The parameter is reused as the loop variable; it is not read after this loop.
				nodeInfo = (CatalogItem) iterator.next();
				final Node2 nodeType = nodeInfo.getOption();
				updater.assign(nodeType, node, graphRecord,
						action);
			}
		}
	}

	/**
	 * Resolves a tag by name in this context's style cache, creating and caching a copy with the
	 * same name, value and type when it is absent.
	 */
	private Tag mapStyle(final Tag tag) {
		final Tag existingStyleTag = styleCache.getByName(tag
				.getName());
		if (existingStyleTag != null)
			return existingStyleTag;

		// Only names missing from the cache are logged, before the copy is made.
		AppLogger.logBadType(tag.getName());

		final Tag newStyleTag = new Tag(context);
		newStyleTag.setNameAndValue(tag.getName(), tag.getValue());
		newStyleTag.setType(tag.getType());
		styleCache.add(newStyleTag);
		return newStyleTag;
	}

	/**
	 * The second style wins only if it is non-null, not unset and not ANY. For example, (X, null)
	 * gives X, (X, ANY) gives X, and (X, Y set) gives Y.
	 */
	private Verdict pickStyle(
			final Verdict style1, final Verdict style2) {
		if (style2 != null)
			if (!style2.isUnset())
				if (style2 != Verdict.ANY)
					return style2;

		return style1;
	}

	/**
	 * settings stays null when DefaultSyncSettings could not be built, hence the check.
	 */
	public void dispose() {
		if (settings != null)
			settings.release();
	}

	/**
	 * Returns the same instance without changing it.
	 */
	private static ConnectionException wrapException(final ConnectionException he) {
		return he;
	}
}
