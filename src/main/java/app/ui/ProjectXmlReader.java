/*
 * Reads a project description from an XML tree into an AppContext, checking required parts and
 * then handing each section to its own loader. readProject is the only entry point: it finds the
 * project node, checks the name, expiry and directory, builds settings and mode values, and calls
 * the loaders in a fixed order. The private read helpers walk their sections and attach results to
 * items found through the context. Two progress listeners are created before loading and have
 * their entries' digests checked after it. All element and attribute names come from a static
 * string table filled once when the class loads.
 */
package app.ui;

import java.util.BitSet;
import java.util.Calendar;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class ProjectXmlReader {
	/**
	 * Throws ConfigException if no project node is found, or if the product name or directory
	 * attribute is missing. Throws CancelledException if NameVerifier rejects the directory name.
	 * Loaders run in sequence, so later ones can rely on what earlier ones put into the context,
	 * for example the page registry being filled before mappings and selections.
	 */
	public static void readProject(XmlNode xmlNode, AppContext appContext) throws ConfigException, CancelledException {
		XmlNode projectNode = xmlNode.child(_decode(39));
		if(projectNode == null)
			projectNode = xmlNode.child(_decode(48));
		// The third name is tried only when the exemption registry allows it; otherwise reaching
		// here with no node ends in ConfigException.
		if(projectNode == null && ExemptionRegistry.isExempt(_decode(68)))
			projectNode = xmlNode.child(_decode(82));
		if(projectNode == null)
			throw new ConfigException(_decode(88));

		// A missing attribute gives null and a present but empty one gives "", and both are
		// rejected.
		String productName = projectNode.attributeOrDefault("", (String)null);
		if (productName == null || productName.isEmpty())
			throw new ConfigException(_decode(42));

		appContext.setProductName(productName);
		appContext.setProductVersion(projectNode.text());

		// Expiry is checked right after the name is set and before any content loads, so a
		// read-only flag is already set while the loaders run.
		checkExpiry(projectNode, appContext);

		if(projectNode.child(_decode(1)) != null)
			appContext.setSubtitle(projectNode.child(_decode(83)).text());

		String projectDirName = projectNode.attributeOrDefault(_decode(66), (String) null);
		if (projectDirName == null)
			throw new ConfigException(_decode(94));
		// Failure here raises CancelledException, not ConfigException, so callers can tell a
		// refused name apart from a malformed file.
		if(!NameVerifier.verifyName(projectDirName))
			throw new CancelledException();

		// Settings are always stored in the context, as an empty list when the settings element is
		// absent. Each of five known children becomes a three-part entry, and loadFrom then reads
		// the rest of the element.
		NameValueList settings = new NameValueList();
		XmlNode settingsNode = projectNode.child(_decode(2));
		if(settingsNode != null) {
			XmlNode settingNode = settingsNode.child(_decode(59));
			if (settingNode != null) {
				settings.addEntry(_decode(5), _decode(53), settingNode.text());
			}
			settingNode = settingsNode.child(_decode(15));
			if (settingNode != null) {
				settings.addEntry(_decode(87), _decode(18), settingNode.text());
			}
			settingNode = settingsNode.child(_decode(72));
			if (settingNode != null) {
				settings.addEntry(_decode(14), _decode(71), settingNode.text());
			}
			settingNode = settingsNode.child(_decode(67));
			if (settingNode != null) {
				settings.addEntry(_decode(85), _decode(62), settingNode.text());
			}
			settingNode = settingsNode.child(_decode(0));
			if (settingNode != null) {
				settings.addEntry(_decode(89), _decode(50), settingNode.text());
			}
			settings.loadFrom(settingsNode);
		}
		appContext.setProjectSettings(settings);

		// Holds the two listeners created before any loader runs. After loading they are completed
		// and their entries' digests are checked against DigestRegistry.
		Map projectMap = new HashMap();
		ProgressListener p1 = ProgressListener.create(projectNode, _decode(60));
		ProgressListener p2 = ProgressListener.create(projectNode, _decode(35));
		projectMap.put(_decode(20), p1);
		projectMap.put(appContext, p2);

		// The digest registry must be read here, before the verification loop near the end that
		// uses it.
		DigestRegistry.read(projectNode);

		ModeState modeState = appContext.getModeState();
		XmlNode configExtra = projectNode.child(_decode(63));

		// Each child's element name is the key and its text is the value. Two keys are renamed
		// before storing, and a later child with the same key is set after an earlier one.
		if (configExtra != null) {
			Iterator<XmlNode> iter = configExtra.childIterator((String) null);
			while (iter.hasNext()) {
				XmlNode node = iter.next();
				String key = node.name();
				String value = node.text();
				if (key.equals(_decode(43))) {
					key = _decode(28);
				}
                if (key.equals(_decode(44))) {
                    key = _decode(92);
                }

				modeState.set(key, value);
			}
		}

		// Three entry groups go into the listener registry under separate group names, from one
		// child name each.
		readEntries(appContext, projectNode.children(_decode(56)), _decode(37));
		readEntries(appContext, projectNode.children(_decode(6)), _decode(86));
		readEntries(appContext, projectNode.children(_decode(4)), _decode(3));
		appContext.loadFrom(projectNode);
		appContext.getStartupMonitor().load(projectNode);
		appContext.getLinks().read(projectNode,appContext);
		appContext.getNodeRegistry().loadFromTree(projectNode,projectMap);
		appContext.getResourceCache().load(projectNode);
		appContext.getModelStore().applyUpdate(projectNode);

		// This map is handed to the page registry's loadFrom and then to readSelections, where it
		// decides which selections to skip.
		Map editorMap = new HashMap();
		appContext.getPageRegistry().loadFrom(projectNode,editorMap);

		readMappings(projectNode, appContext);
		readSelections(projectNode, appContext, editorMap);
		readExtras2(projectNode, appContext);
		ReportExporter.exportAll(appContext, projectNode);
		appContext.getLayout().load(projectNode);
		appContext.getScreenManager().load(projectNode);

		XmlNode bindingsNode = projectNode.child(_decode(58));
		if (bindingsNode != null) {
			Iterator<XmlNode> iter = bindingsNode.children(_decode(21)).iterator();
			while (iter.hasNext()) {
				XmlNode bindingNode = iter.next();
				ActionBinder.bind(appContext, bindingNode);
			}
		}

		appContext.getMenuBuilder().readFrom(projectNode);
		readFilters(projectNode, appContext);

		readDataItems(appContext, projectNode);
		readTargets(appContext, projectNode);
		appContext.getRecentFiles().readPages(projectNode);
		Iterator<XmlNode> iter = projectNode.children(_decode(80)).iterator();
		while (iter.hasNext()) {
			XmlNode node = iter.next();
			appContext.getRenderQueue().loadItems(node);
		}
		iter = projectNode.children(_decode(19)).iterator();
		while (iter.hasNext()) {
			XmlNode node = iter.next();
			appContext.getDialogHost().loadItems(node);
		}
		iter = projectNode.children(_decode(90)).iterator();
		while (iter.hasNext()) {
			XmlNode node = iter.next();
			appContext.getInspector().apply(node);
		}
		appContext.getResultModel().read(projectNode);
		appContext.getEditHistory().readXml(projectNode, appContext);
		appContext.getUndoManager().read(projectNode);
		appContext.getLayoutEngine().read(projectNode);
		CategoryRegistry.loadTree(appContext,projectNode);
		readExtras(projectNode, appContext);
		// All loaders have run by now, so completing the listeners and checking digests covers
		// everything they recorded.
		ProgressListener.complete(appContext, projectMap);

		// Every entry of each non-null listener is checked, passing its data, offset 0 and its
		// expected digest.
		Iterator<ProgressListener> progressIter = projectMap.values().iterator();
		while (progressIter.hasNext()) {
			ProgressListener progressListener = progressIter.next();
			if (progressListener != null) {
				Iterator<ProgressEntry> entryIter = progressListener.getEntries().iterator();
				while (entryIter.hasNext()) {
					ProgressEntry progressEntry = entryIter.next();
					DigestRegistry.verify(progressEntry.getData(), 0, progressEntry.getDigest());
				}
			}
		}

		// The header is read last, and only when the platform does not skip it.
		if (!Platform.isHeaderSkipped())
			readHeader(projectNode, appContext);

		if (Messages.getGuardFlags() == null) {
			AppContext.setGuardFlags(new int[5]);
		}
	}

	/**
	 * For each node, one attribute is the key and the node text is the value, stored in the
	 * listener registry under group. An empty list returns at once.
	 */
	private static void readEntries(AppContext appContext, List<XmlNode> list, String group) {
		if (list.isEmpty())
			return;
		Iterator<XmlNode> iterator = list.iterator();
		while (iterator.hasNext()) {
			XmlNode n = iterator.next();
			String key = n.attribute(_decode(97));
			String text = n.text();
			appContext.getListenerRegistry().put(group, key, text);
		}
	}

	/**
	 * Copies option values onto report items. For each report node and each typed child, the
	 * target item's body is split into a reloaded source body, whose options then take key/value
	 * pairs. Nothing happens when the property map cannot be obtained.
	 */
	private static void readDataItems(AppContext appContext, XmlNode xmlNode) {
		List<XmlNode> reportNodes = xmlNode.children(_decode(65));
		if (reportNodes.isEmpty())
			return;

		PropertyMap propertyMap = findCodec(_decode(11));
		if (propertyMap == null)
			return;

		Iterator<XmlNode> iter = reportNodes.iterator();
		while (iter.hasNext()) {
			XmlNode node = iter.next();
			String reportName = node.attribute(_decode(49));
			if (Report.find(reportName) == null) {
				AppLogger.logFormat(LogLevel.ERROR, _decode(38), reportName);
				return;
			}

			// A report that exists by name but is not in this context is skipped without a log
			// message.
			Report r = appContext.findResource(reportName);
			if (r == null)
				continue;

			List<XmlNode> typeNodes = node.children(_decode(16));
			Iterator<XmlNode> typeIterator = typeNodes.iterator();
			while (typeIterator.hasNext()) {
				XmlNode subNode = typeIterator.next();
				String subItemType = subNode.attribute(_decode(8));
				CatalogItem catalogItem = r.getItem(subItemType);
				if (catalogItem != null) {
					TreeNode4 dataNode = catalogItem.getBody();
					if (dataNode != null) {
						// The source body is reloaded and given the description attribute ("" when
						// absent) before the target body splits into it.
						String srcNodeName = subNode.attribute(_decode(9));
						TreeNode4 srcNode = r.getItem(srcNodeName).getBody();
						if (srcNode != null) {
							srcNode.reload();
							srcNode.setDescription(subNode.attributeOrDefault(_decode(55), ""));
							dataNode.splitInto(srcNode);
							Map<String, String> resultMap = srcNode.getOptions();

							Iterator<XmlNode> itemIt = subNode.children(_decode(75)).iterator();
							while (itemIt.hasNext()) {
								XmlNode node2 = itemIt.next();
								String key = node2.attribute(_decode(33));
								String value = node2.attributeOrDefault(_decode(73), "");
								// Pairs with a missing or empty key or value are dropped silently.
								// Keys the property map does not contain are logged as a warning
								// and not stored.
								if (key != null && !key.isEmpty() && value != null && !value.isEmpty()) {
									if (propertyMap.contains(key)) {
										resultMap.put(key, value);
									} else {
										AppLogger.logFormat(LogLevel.WARNING, _decode(54), Messages.get(_decode(84)), key, value);
									}
								}
							}
						}
					}
				}
			}
		}
	}

	/**
	 * Creates new catalog items from target nodes and inserts each after the body of the item
	 * named by its type attribute. An unknown report name is logged as an error and that report
	 * node is skipped.
	 */
	private static void readTargets(AppContext appContext, XmlNode xmlNode) {
		List<XmlNode> reportNodes = xmlNode.children(_decode(13));
		if (reportNodes.isEmpty())
			return;

		Iterator<XmlNode> iter = reportNodes.iterator();
		while (iter.hasNext()) {
			XmlNode node = iter.next();
			String reportName = node.attribute(_decode(51));
			if (Report.find(reportName) == null)
				AppLogger.logFormat(LogLevel.ERROR, _decode(17), reportName);
			else {
				Report r = appContext.findResource(reportName);
				if (r == null)
					continue;

				Iterator<XmlNode> iter2 = node.children(_decode(30)).iterator();
				while (iter2.hasNext()) {
					XmlNode targetNode = iter2.next();
					String itemType = targetNode.attribute(_decode(57));
					CatalogItem catalogItem = r.getItem(itemType);
					if (catalogItem != null) {
						TreeNode4 dataNode = catalogItem.getBody();
						if (dataNode != null) {
							// Child texts come from textOf, so a missing child passes null to
							// createItem instead of throwing.
							CatalogItem targetItem = TagEditor.createItem
									(r, targetNode.attribute(_decode(10)), targetNode.attributeOrDefault(_decode(78), Messages.get(_decode(12))), textOf(targetNode, _decode(76)), textOf(targetNode, _decode(23)), textOf(targetNode, _decode(31)));
							if (targetItem != null) {
								// Attributes fall back to a default string from the table when the
								// node lacks them. The description child is optional and is
								// applied only when present.
								targetItem.setAttributes(new AttributeSet(targetNode.attributeOrDefault(_decode(29), _decode(46))));
								XmlNode commentNode = null;
								if ((commentNode = targetNode.child(_decode(69))) != null)
									targetItem.setDescription(commentNode.text());
								dataNode.insertAfter(targetItem);
							}
						}
					}
				}
			}
		}
	}

	/**
	 * Returns null when the child is missing, because calling text() on the null result throws and
	 * is caught. Any other exception also gives null.
	 */
	private static String textOf(XmlNode xmlNode, String s) {
		try {
			return xmlNode.child(s).text();
		} catch (Exception ex) {
			return null;
		}
	}

	/**
	 * Turns a FormatException into null so callers can test for a missing map with one null check.
	 */
	private static PropertyMap findCodec(String s) {
		try {
			return PropertyMap.get(s);
		} catch (FormatException ignored) {

		}
		return null;
	}

	/**
	 * Collects header fields and passes them to setHeader in one call. Any field not found stays
	 * null, except the first, which defaults to a localized message.
	 */
	private static void readHeader(XmlNode xmlNode, AppContext appContext) {
		String artist = xmlNode.attributeOrDefault(_decode(27), Messages.get(_decode(25)));
		String title = xmlNode.attribute(_decode(96));
		String genre = xmlNode.attributeOrDefault(_decode(64), (String) null);
		// Art is read from one child element. Only when that element is absent is a second header
		// element tried, so the two sources are never merged.
		XmlNode artNode = xmlNode.child(_decode(34));
		String artGraphic = null;
		String thumbnail = null;
		if (artNode != null) {
			XmlNode _artGraphic = artNode.child(_decode(78));
			if (_artGraphic != null)
				artGraphic = _artGraphic.text();
			XmlNode _thumb2 = artNode.child(_decode(85));
			if (_thumb2 != null)
				thumbnail = _thumb2.text();
		} else {
			XmlNode _header = xmlNode.child(_decode(79));
			if (_header != null) {
				XmlNode _artGraphic = _header.child(_decode(36));
				if (_artGraphic != null)
					artGraphic = _artGraphic.text();
				XmlNode _thumb = _header.child(_decode(85));
				if (_thumb != null)
					thumbnail = _thumb.text();
			}
		}

		String highlight = null;
		XmlNode hlNode = xmlNode.child(_decode(45));
		if (hlNode != null)
			highlight = hlNode.text();

		appContext.setHeader(artist, title, genre, artGraphic, thumbnail, highlight);
	}

	/**
	 * Sets the context to read-only when a configured expiry date has passed. With no configured
	 * date the project stays writable.
	 */
	private static void checkExpiry(XmlNode node, AppContext appContext) {
		String expiryDateStr2 = ConfigReader.getString(_decode(70));
		if (expiryDateStr2 != null && !expiryDateStr2.isEmpty()) {
			try {
				// Fields are day, month and year in that order, split on '.', '/' or '-'. For
				// example "31.12.2030" gives year 2030, month 12 stored as Calendar month 11, and
				// day 31.
				List<String> dateFields = StringSplitter.splitToList(expiryDateStr2, '.', '/', '-');
				Calendar calendar = Calendar.getInstance();
				int year = Integer.parseInt(dateFields.get(2));
				int month = Integer.parseInt(dateFields.get(1));
				int day = Integer.parseInt(dateFields.get(0));
				// Calendar months count from zero, so month 12 is passed as 11. The time of day is
				// set to 00:00:00.
				calendar.set(year, month - 1, day, 0, 0, 0);
				// the expiry day itself still counts as valid
				long time = calendar.getTimeInMillis() + 86400000L;
				long now = TimeSource.now();
				if (time < now)
					appContext.setReadOnly(true);
				else {
					// A NumberFormatException from parsing this attribute is caught by the same
					// handler as the date fields and only logged.
					String d2 = node.attributeOrDefault(_decode(64), (String) null);
					if (d2 != null && !d2.isEmpty()) {
						long projectCreationTime = Long.parseLong(d2);
						long effectiveNow = now < projectCreationTime ? now : projectCreationTime;
						if (time < effectiveNow)
							appContext.setReadOnly(true);
					}
				}
			} catch (NumberFormatException ex) {
				Log.logException(ex);
			}
		}
	}

	/**
	 * Links items in pairs. A node with the marker attribute is loaded as a whole pair. Other
	 * nodes name a primary item whose children each name a secondary item. Primaries and
	 * secondaries not found in the page registry are skipped.
	 */
	private static void readMappings(XmlNode xmlNode, AppContext appContext) {
		if (Platform.isMappingSkipped())
			return;

		XmlNode mappingsNode = xmlNode.firstChild(new String[] {_decode(32), _decode(91)});
		if (mappingsNode == null)
			return;

		Iterator<XmlNode> iter = mappingsNode.childIterator(_decode(74));
		while (iter.hasNext()) {
			XmlNode node = iter.next();
			if (node.hasAttribute(_decode(95))) {
				NodeRef pair = NodeRef.loadPair(appContext, node);
				if (pair != null)
					pair.getFirst().addLinkObject(pair);
			} else {
				Item2 primary = appContext.getPageRegistry().findItem(node.attribute(_decode(24)));
				if (primary == null)
					continue;

				Iterator<XmlNode> iter2 = node.children(_decode(41)).iterator();
				while (iter2.hasNext()) {
					XmlNode it = iter2.next();
					Item2 secondary = appContext.getPageRegistry().findItem(it.attribute(_decode(41)));
					if (secondary == null)
						continue;

					// Level 0 turns off validation. At any other level, a non-empty warning is
					// logged. Only at level 2 does a warning also stop the pair from being linked.
					if (Messages.getPairCheckLevel() != 0) {
						String warning = appContext.getPairValidator().check(primary, secondary);
						if (!warning.isEmpty()) {
							AppLogger.logLocalized(LogLevel.WARNING, warning);
							if (Messages.getPairCheckLevel() == 2)
								continue;
						}
					}

					try {
						NodeRef pair = NodeRef.loadPairWith(primary, secondary, it);
						if (pair != null)
							pair.getFirst().addLinkObject(pair);
					} catch (Exception ex) {
						// a pair that cannot be loaded is skipped
					}
				}
			}
		}
	}

	/**
	 * Applies a style for each loaded shared link unless the map has a BitSet for that link's node
	 * with the target's index set. A null map or a node with no entry means every link gets its
	 * style.
	 */
	private static void readSelections(XmlNode xmlNode, AppContext appContext, Map<Item2, BitSet> map) {
		XmlNode selNode = xmlNode.firstChild(new String[] {_decode(93), _decode(52)});
		if (selNode == null)
			return;

		Iterator<XmlNode> iter = selNode.children(_decode(7)).iterator();
		while (iter.hasNext()) {
			XmlNode linkNode = iter.next();
			SharedLink sl = SharedLink.load(appContext, linkNode);
			if (sl == null)
				continue;

			BitSet bitSet = null;
			if (map != null && ((bitSet = map.get(sl.node)) != null && bitSet.get(sl.target.getIndex())))
				continue;

			sl.node.setStyle(sl.target, sl.value());
		}
	}

	/**
	 * Sets a value for each loaded binding. Bindings whose boolean attribute is true (default
	 * false) add their node to a set, and those nodes are flagged only after all values are set.
	 * The set makes a node named by several bindings get flagged once.
	 */
	private static void readExtras2(XmlNode xmlNode, AppContext appContext) {
		XmlNode exportsNode = xmlNode.firstChild(new String[] {_decode(22), _decode(61)});
		if (exportsNode == null)
			return;

		Set<Item2> exportSet = new HashSet();
		Iterator<XmlNode> iter = exportsNode.children(_decode(77)).iterator();
		NodeBinding md1 = null;
		while (iter.hasNext()) {
			XmlNode bindingNode = iter.next();
			if ((md1 = NodeBinding.load(appContext, bindingNode)) == null)
				continue;

			boolean exportMode = bindingNode.booleanAttribute(_decode(47), false);
			if (exportMode)
				exportSet.add(md1.node);
			md1.node.setValue(md1.target, md1.value());
		}
		Iterator<Item2> iter2 = exportSet.iterator();
		while (iter2.hasNext()) {
			Item2 exported = iter2.next();
			exported.setFlagged(true);
		}
	}

	/**
	 * Each filter loaded from a child is added to its owner's rules. Children that fail to load
	 * (null) are skipped.
	 */
	private static void readFilters(XmlNode xmlNode, AppContext appContext) {
		XmlNode filtersNode = xmlNode.firstChild(new String[] {_decode(81), _decode(26)});
		if (filtersNode == null)
			return;

		Iterator<XmlNode> iter = filtersNode.childIterator(_decode(40));
		while (iter.hasNext()) {
			FilterSpec3 ms = FilterSpec3.load(appContext, iter.next());
			if (ms != null)
				ms.owner.putRule(ms);
		}
	}

	public static void readExtras(XmlNode xmlNode, AppContext appContext) {
		appContext.getExportManager().read(xmlNode);
	}

	/**
	 * Returns the table entry at id. An index outside the 98 slots throws
	 * ArrayIndexOutOfBoundsException.
	 */
	private static String _decode(int id) {
		String s = strings[id];
		return s;
	}

	/**
	 * Filled once in the static initializer and only read afterwards.
	 */
	private static final String[] strings;

	static {
		// The second call starts writing at the count returned by the first, so the two packed
		// sources fill the table one after the other.
		String[] newStrings = new String[98];
		int count = unpackStrings("", 5, 4, newStrings, 0);
		unpackStrings("", 11, 98, newStrings, count);
		strings = newStrings;
	}

	// Each packed entry is preceded by its length; the first entry's length is passed in.
	private static int unpackStrings(String packed, int firstLength, int key, String[] out, int count) {
		// Reads chunks from packed in order. The first chunk's length is firstLength, and after
		// each chunk the next char gives the next chunk's length. Returns the next free index in
		// out.
		int length = firstLength;
		int pos = 0;
		while (true) {
			if (packed.isEmpty()) return count;
			char[] decodeBuffer = packed.substring(pos, pos + length).toCharArray();
			for (int i = 0; i < decodeBuffer.length; i++) {
				int factor;
				// Each char is XORed with key ^ factor, where the factor cycles through seven
				// constants by position i % 7. Since XOR reverses itself, the same pass both packs
				// and unpacks.
				switch (i % 7) {
					case 0:
						factor = 52;
						break;
					case 1:
						factor = 75;
						break;
					case 2:
						factor = 82;
						break;
					case 3:
						factor = 58;
						break;
					case 4:
						factor = 16;
						break;
					case 5:
						factor = 31;
						break;
					default:
						factor = 84;
						break;
				}
				decodeBuffer[i] = (char) (decodeBuffer[i] ^ (key ^ factor));
			}
			// Interning makes equal table entries share one String instance.
			out[count++] = new String(decodeBuffer).intern();
			pos += length;
			if (pos >= packed.length())
				return count;
			// The length char sits just after the chunk, and pos moves past it before the next
			// substring.
			length = packed.charAt(pos);
			pos++;
		}
	}
}
