/*
 * Matches when the context's counts show at least one occurrence of any column in its set. The set
 * comes either from type names in an attribute, split on commas or spaces and resolved through
 * CommandRegistry.find, or from a copy of a given set. writeTo prints the space-joined column
 * names between two labels.
 */
package app.ui;

import java.util.HashSet;
import java.util.Set;

public class TypeSetEvaluator extends EvaluatorNode{
	private Set<Column> types = new HashSet<>();

	TypeSetEvaluator(XmlNode from) {
		String value = from.getAttribute(labels[1]);

		if (value == null || value.trim().isEmpty()) {
			return;
		}

		for (String type : StringSplitter.splitOnCommaOrSpace(value)) {
			// Names the registry cannot resolve are skipped, so an attribute listing only unknown
			// names yields an empty set, and an empty set never matches.
			Column column = CommandRegistry.find(type);

			if (column != null) {
				types.add(column);
			}
		}
	}

	TypeSetEvaluator(Set<Column> types) {
		// A null argument leaves types null rather than empty.
		if(types == null) {
			this.types = null;
			return;
		}
		
		// The set is copied, so later changes to the caller's set do not alter this evaluator.
		this.types = new HashSet<>(types);
	}

	@Override
	public void writeTo(int indent, StringBuilder output) {
		appendIndent(indent, output);
		
		output.append(labels[2])
		.append(joinTypes()).append(labels[0]);
	}


	@Override
	public boolean matches(OptionScope context) {
		int[] counts = context.getCounts();
		
		for(Column column : types) {
			// Counts are indexed by each column's index, and a count of zero does not count as
			// present; for example, counts {0, 2} match only the column with index 1.
			if(counts[column.getIndex()] > 0) {
				return true;
			}
		}
		
		return false;
	}


	private String joinTypes() {
		StringBuilder temp = new StringBuilder();
		for (Column column : types) {
			// Every name is followed by a space, so a non-empty list ends with a trailing space.
			temp.append(column.getName()).append(" ");
		}

		return temp.toString();
	}

	private static final String[] labels;

	// Decodes the label table from a length-prefixed blob.
	static {
		String[] data = new String[3];
		String input = "";
		int offset = 0;
		int mask = 115;
		char separator = 4;
		int index = -1;
		int n = input.length();
		// Unlike the other tables, there is only one blob here, and the loop stops once the index
		// reaches its end.
		while (true) {
			if (input.isEmpty()) break;
			index++;
			String part = input.substring(index, index + separator);

			char[] chars = part.toCharArray();
			int j = 0;

			do {
				int salt;
				switch (j % 7) {
				case 0:
					salt = 102;
					break;
				case 1:
					salt = 97;
					break;
				case 2:
					salt = 111;
					break;
				case 3:
					salt = 38;
					break;
				case 4:
					salt = 22;
					break;
				case 5:
					salt = 28;
					break;
				default:
					salt = 5;
					break;
				}
				chars[j] = (char) (chars[j] ^ (mask ^ salt));
				j++;
			} while (j < chars.length);

			data[offset++] = new String(chars).intern();
			index += separator;

			if (index >= n) {
				break;
			}

			separator = input.charAt(index);
		}

		labels = data;
	}
}
