package app.ui;

import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * A directed graph of named edges, read from an XML block, with forward and
 * reverse lookups.
 */

public class DependencyGraph2 {

	// Maps: source -> set of targets
	private final Map<String, Set<String>> forward = new HashMap<>();

	// Reverse map: target -> set of sources
	private final Map<String, Set<String>> reverse = new HashMap<>();

	private static final String[] strings;

	// decodes the XOR-encoded string table
	static {
		String[] decoded = new String[4];
		int count = 0;
		String data = "";
		int dataLength = data.length();
		char partLength = '\u0007';
		int pos = -1;
		int key = 38;
		boolean lastBlock = false;
		while (true) {
			if (data.isEmpty()) break;
			pos++;
			char[] chars = data.substring(pos, pos + partLength).toCharArray();
			int index = 0;
			do {
				int mask;
				switch (index % 7) {
				case 0:
					mask = 103;
					break;
				case 1:
					mask = 32;
					break;
				case 2:
					mask = 104;
					break;
				case 3:
					mask = 42;
					break;
				case 4:
					mask = 15;
					break;
				case 5:
					mask = 51;
					break;
				default:
					mask = 115;
					break;
				}
				chars[index] = (char) (chars[index] ^ (key ^ mask));
				index++;
			} while (index < chars.length);
			decoded[count++] = new String(chars).intern();
			pos += partLength;
			if (pos < dataLength) {
				partLength = data.charAt(pos);
				continue;
			}
			if (lastBlock) {
				break;
			}
			data = "";
			dataLength = data.length();
			partLength = '\u0002';
			pos = -1;
			key = 86;
			lastBlock = true;
		}
		strings = decoded;
	}

	public void addEdge(String fromClass, String toClass) {
		forward.computeIfAbsent(fromClass, k -> new HashSet<>()).add(toClass);
		reverse.computeIfAbsent(toClass, k -> new HashSet<>()).add(fromClass);
	}

	public Set<String> dependenciesOf(String filterClass) {
		Set<String> deps = forward.get(filterClass);
		return deps == null ? Collections.emptySet() : deps;
	}

	public void loadFrom(XmlNode root) {
		XmlNode graphNode = root.child(strings[1]);
		if(graphNode == null) {
			return;
		}
		List<XmlNode> edges = graphNode.childrenNamed(strings[2]);
		for(XmlNode edge : edges) {
			String from = edge.attribute(strings[0]);
			if(from == null || from.isEmpty())
				continue;
			String to = edge.attribute(strings[3]);
			if(to == null || to.isEmpty())
				continue;
			addEdge(from, to);
		}
	}
}
