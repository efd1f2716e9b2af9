/*
 * Selects a set of Node2 entries from an XML configuration element, then adds every ancestor of
 * each chosen node. The constructor picks one of three modes: regex matching over every registry
 * node's name, a chain of selector steps read from child elements, or whole subtrees under listed
 * roots cut off at a depth limit. Selector steps run in sibling order, each working on the
 * previous result or its children, and all results go into the shared matched set that getMatched
 * exposes. The names table filled by the static initializer supplies every attribute and element
 * name compared here.
 */
package app.ui;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.regex.Pattern;

class NodeSelector {

	/**
	 * Collects results from every mode; being a set, a node reached twice is kept once.
	 */
	private final Set<Node2> matched = new HashSet<Node2>();
	private final ReportContext context;

	/**
	 * Filled once by the static initializer; every index used below must stay within the 11 slots
	 * it allocates.
	 */
	private static final String[] names;

	// Decodes the string table used for attribute and element names.
	static {
		String[] decoded = new String[11];
		int count = 0;
		String data = "";
		int dataLength = "".length();
		char chunkLength = '\t';
		int offset = -1;
		outer: while (true) {
			if (data.isEmpty()) break;
			int seed = 114;
			offset++;
			// Each chunk is as long as the character value that precedes it in data.
			String chunk = data.substring(offset, offset + chunkLength);
			int mode = -1;
			while (true) {
				int currentMode = mode;
				char[] chars = chunk.toCharArray();
				int length = chars.length;
				int pos = 0;
				int key = seed;
				int decoding;
				if (length <= 1) {
					decoding = 0;
				} else {
					decoding = 1;
				}
				while (true) {
					if (decoding != 0) {
						if (length <= pos) {
							String value = new String(chars).intern();
							switch (currentMode) {
							case 0:
								decoded[count++] = value;
								if ((offset += chunkLength) < dataLength) {
									chunkLength = data.charAt(offset);
									break;
								}
								break outer;
							default:
								decoded[count++] = value;
								if ((offset += chunkLength) < dataLength) {
									chunkLength = data.charAt(offset);
									continue outer;
								}
								data = "";
								dataLength = "".length();
								chunkLength = '\t';
								offset = -1;
								break;
							}
							seed = 37;
							offset++;
							chunk = data.substring(offset, offset + chunkLength);
							mode = 0;
							break;
						}
						decoding = 0;
						continue;
					}
					int keyValue = key;
					char[] target = chars;
					int at = pos;
					while (true) {
						char current = target[at];
						int mask;
						switch (pos % 7) {
						case 0:
							mask = 88;
							break;
						case 1:
							mask = 10;
							break;
						case 2:
							mask = 26;
							break;
						case 3:
							mask = 78;
							break;
						case 4:
							mask = 56;
							break;
						case 5:
							mask = 32;
							break;
						default:
							mask = 60;
							break;
						}
						// Each character is XORed with the current seed and a mask chosen by its
						// position modulo 7.
						target[at] = (char) (current ^ (keyValue ^ mask));
						pos++;
						if (key != 0) {
							decoding = 1;
							break;
						}
						keyValue = key;
						target = chars;
						at = key;
					}
				}
			}
		}
		names = decoded;
	}

	/**
	 * The checks are ordered: a names[2] attribute wins over names[6], and roots with a depth
	 * limit are used only when neither is present. Every mode ends with addAncestors.
	 */
	NodeSelector(ReportContext c, XmlNode e) {
		this.context = c;
		if (e.hasAttribute(names[2])) {
			matchNamePatterns(e);
		} else if (e.getAttribute(names[6]) != null) {
			addFromSelectors(e);
		} else {
			List<Node2> roots = lookupNodes(e);
			// The default limit is 100 and is measured against each root's own depth, so a root at
			// depth 3 gets 97 further levels.
			int depth = e.getAttributeOrDefault(names[7], 100);
			for (Node2 r : roots)
				collectTree(r, depth - r.getDepth());
		}
		addAncestors(matched);
	}

	private void collectTree(Node2 n, int remaining) {
		// At remaining 0 the node is still added, but its children get -1 and are dropped.
		if (remaining < 0)
			return;
		matched.add(n);
		for (Node2 c : n.getChildren())
			collectTree(c, remaining - 1);
	}

	private static void addAncestors(Set<Node2> nodes) {
		Set<Node2> extra = new HashSet<Node2>();
		for (Node2 n : nodes) {
			Node2 cur = n;
			while (cur != null) {
				// A false result means this chain was already walked, so its ancestors are already
				// in extra.
				if (!extra.add(cur))
					break;
				cur = cur.getParent();
			}
		}
		// Ancestors go into a separate set because adding to nodes while iterating it would throw
		// ConcurrentModificationException.
		nodes.addAll(extra);
	}

	private List<Node2> lookupNodes(XmlNode e) {
		// names[9] is tried before names[8]; a missing or empty value makes Registry.getOptions()
		// the roots.
		String v = ConfigReaders.firstValue(e, new String[] { names[9], names[8] });
		if (v == null || v.isEmpty())
			return Registry.getOptions();
		List<Node2> out = new ArrayList<Node2>();
		for (String s : StringSplitter.splitOnCommaOrSpace(v)) {
			if (s == null)
				continue;
			s = s.trim();
			if (s.isEmpty())
				continue;
			Node2 n = Registry
					.findNode(s);
			// A name with no registry node is passed to the logger and left out instead of failing
			// the whole list.
			if (n == null)
				AppLogger.logOnceDuplicateField(s);
			else
				out.add(n);
		}
		return out;
	}

	private void matchNamePatterns(XmlNode e) {
		List<Pattern> ps = PatternParser.parsePatterns(e);
		// With no patterns this mode adds nothing, so matched stays empty.
		if (ps == null || ps.isEmpty())
			return;
		for (Node2 n : Registry.getAllNodes()) {
			for (Pattern p : ps) {
				// find() accepts a match anywhere in the name, not only the whole name.
				if (p.matcher(n.getName()).find()) {
					matched.add(n);
				}
			}
		}
	}

	private void addFromSelectors(XmlNode e) {
		// Each selector child starts again from Registry.getOptions(), and its result is unioned
		// into matched.
		for (XmlNode sel : e.getChildElements(names[5])) {
			List<Node2> roots = Registry.getOptions();
			XmlNode node = sel.getFirstChild();
			XmlNode first = findFirstAxis(node);
			matched.addAll(applySteps(first, roots));
		}
	}

	/**
	 * Returns the first sibling, starting at n, whose name equals names[4], names[3] or names[10]
	 * ignoring case, or null.
	 */
	private XmlNode findFirstAxis(XmlNode n) {
		while (n != null) {
			if (n.getName().equalsIgnoreCase(names[4])) {
				return n;
			}
			if (n.getName().equalsIgnoreCase(names[3])) {
				return n;
			}
			if (n.getName().equalsIgnoreCase(names[10])) {
				return n;
			}
			n = n.getNextSibling();
		}
		return null;
	}

	/**
	 * Example: with roots A and B, if the first step keeps A, the second step sees only A's
	 * children. With no step the roots come back unchanged.
	 */
	private List<Node2> applySteps(XmlNode n, List<Node2> current) {
		if (n == null) {
			return current;
		}
		List<Node2> result = applyStep(n, current);
		XmlNode next = findFirstAxis(n.getNextSibling());
		while (next != null) {
			List<Node2> expanded = new ArrayList<Node2>();
			for (Node2 p : result) {
				expanded.addAll(p.getChildren());
			}
			result = applyStep(next, expanded);
			next = findFirstAxis(next.getNextSibling());
		}
		return result;
	}

	private List<Node2> applyStep(XmlNode step, List<Node2> nodes) {
		if (step.getName().equalsIgnoreCase(names[1])) {
			return filterByNames(step, nodes);
		}
		if (step.getName().equalsIgnoreCase(names[2])) {
			return filterByPatterns(step, nodes);
		}
		if (step.getName().equalsIgnoreCase(names[0])) {
			return filterByRelation(step, nodes);
		}
		// An unrecognised step name passes the list through unchanged.
		return nodes;
	}

	private List<Node2> filterByNames(XmlNode step, List<Node2> nodes) {
		String raw = step.getText();
		// Empty text means no filter, not an empty result.
		if (raw == null || raw.isEmpty())
			return nodes;
		List<Node2> out = new ArrayList<Node2>();
		// Keys are trimmed and compared exactly; output follows key order, not node order.
		for (String k : StringSplitter.splitToList(raw, ',')) {
			for (Node2 n : nodes) {
				if (n.getName().equals(k.trim()))
					out.add(n);
			}
		}
		return out;
	}

	private List<Node2> filterByPatterns(XmlNode step, List<Node2> nodes) {
		List<Node2> out = new ArrayList<Node2>();
		List<Pattern> ps = PatternParser.parsePatterns(step.getText());
		if (ps == null || ps.isEmpty()) {
			out.addAll(nodes);
			return out;
		}
		for (Node2 n : nodes) {
			for (Pattern p : ps) {
				// Matches against TreeNode3.getLabel, not getName as the name filter does.
				if (p.matcher(TreeNode3.getLabel(n)).find()) {
					out.add(n);
				}
			}
		}
		return out;
	}

	private List<Node2> filterByRelation(XmlNode step, List<Node2> nodes) {
		List<Node2> out = new ArrayList<Node2>();
		ProjectItem p = findRelation(step.getText());
		// When the text resolves to no item, every node passes.
		if (p == null) {
			out.addAll(nodes);
			return out;
		}
		collectDescendants(out, p, nodes);
		return out;
	}

	private void collectDescendants(List<Node2> out, ProjectItem p,
			List<Node2> nodes) {
		for (Node2 n : nodes) {
			out.add(n);
			// Every visited node is kept; descent into its children continues only while
			// containsTag accepts the node.
			if (n.hasChildren() && p.containsTag(n))
				collectDescendants(out, p, n.getChildren());
		}
	}

	private ProjectItem findRelation(String name) {
		return context.getProject().getResourceCache().findItem(name);
	}

	/**
	 * Returns the live set, so a caller's changes alter this selector's result.
	 */
	Set<Node2> getMatched() {
		return matched;
	}

}
