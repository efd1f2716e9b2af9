/*
 * Builds a conjunction of evaluator nodes from an XML element, and it matches only when every
 * child matches. Children come first from a comma-or-space separated attribute, each token
 * becoming a StringCondition, then from any child elements that parseNode recognises. When written
 * back as text, the StringCondition children are merged into one tag list after the opening label,
 * while other children are written recursively one indent level deeper. Weight takes the largest
 * child weight, and groups are the union of the children's groups.
 */
package app.ui;

import java.util.ArrayList;
import java.util.List;

public class AndEvaluator extends EvaluatorNode{

	private List<EvaluatorNode> children = new ArrayList<>();

	public AndEvaluator(XmlNode from) {

		String value = from.getAttribute(labels[3]);

		if (value != null && value.isEmpty() == false) {
			// Each token becomes its own StringCondition, and these are added before any child
			// elements, so they come first in the list.
			for (String part : StringSplitter.splitOnCommaOrSpace(value)) {
				children.add(new StringCondition(part));
			}
		}

		for (XmlNode child : from.getChildren()) {
			// parseNode returns null for tag names it does not recognise, so such elements are
			// skipped rather than failing construction.
			EvaluatorNode node = parseNode(child);
			if (node != null) {
				children.add(node);
			}
		}

	}

	public AndEvaluator() {
	}

	public void addChild(EvaluatorNode child) {
		children.add(child);
	}

	/**
	 * The given list is stored by reference, so later addChild calls and changes made by the
	 * caller act on the same list.
	 */
	public AndEvaluator(List<EvaluatorNode> children) {
		this.children = children;
	}

	@Override
	public void writeTo(int indent, StringBuilder output) {
		appendIndent(indent, output);

		output.append(labels[0]);

		String tags = joinTags();

		if (tags.isEmpty() == false) {
			output.append(labels[1]).append(tags).append("");
		}

		for (EvaluatorNode child : children) {
			// The exact class is compared, so StringCondition children are left out here because
			// joinTags already wrote them; a subclass of StringCondition would be written as a
			// nested node instead.
			if (child.getClass() != StringCondition.class) {
				child.writeTo(indent + 1, output);
			}
		}

		appendIndent(indent, output);
		output.append(labels[2]);
	}

	private String joinTags() {
		StringBuilder temp = new StringBuilder();
		for (EvaluatorNode child : children) {
			if (child.getClass() == StringCondition.class) {
				// A space follows every value, so a non-empty result always ends in a space; for
				// example, tags a and b give "a b ".
				temp.append(((StringCondition) child).getValue()).append(" ");
			}

		}

		return temp.toString();
	}

	@Override
	public boolean matches(OptionScope context) {
		for (EvaluatorNode child : children) {
			// Stops at the first child that fails; an empty child list matches every context.
			if (!child.matches(context)) {
				return false;
			}
		}

		return true;
	}

	@Override
	public int weight(Context context) {
		int weight = 0;
		for (EvaluatorNode child : children) {
			int childWeight = child.weight(context);
			// The result is the largest child weight, not the sum: child weights 2 and 5 give 5,
			// and no children give 0.
			weight = Math.max(weight, childWeight);
		}

		return weight;
	}
	
	@Override
	public FlagSet getGroups() {
		FlagSet temp = null;
		
		for(EvaluatorNode child : children) {
			FlagSet range = child.getGroups();
			
			if(range.isEmpty() == false) {
				if (temp == null) {
					temp = new FlagSet();
				}
				
				temp.unionWith(range);
			}
		}
		
		// The result is never null; it is a fresh empty FlagSet when no child contributed a
		// non-empty set.
		return temp == null ? new FlagSet():temp;
	}

	private static final String[] labels;

	// Decodes the label table from two length-prefixed blobs.
	static{
		String[] data = new String[4];
		int index = 0;
		int mask = 22;
		String value = "";
		int length = value.length();
		char separator = 5;
		int cursor = -1;
		boolean secondPart = false;

		while (true) {
			if (value.isEmpty()) break;
			cursor++;

			// Each chunk's length comes from the char just after the previous chunk; the first
			// length is the initial separator value, and the second blob restarts with its own
			// mask and length.
			String part = value.substring(cursor, cursor + separator);
			char[] chars = part.toCharArray();
			int j = 0;

			do {
				int salt;
				switch (j % 7) {
				case 0:
					salt = 73;
					break;
				case 1:
					salt = 58;
					break;
				case 2:
					salt = 54;
					break;
				case 3:
					salt = 45;
					break;
				case 4:
					salt = 5;
					break;
				case 5:
					salt = 32;
					break;
				default:
					salt = 23;
					break;
				}

				// Each char is XORed with mask^salt, where the salt cycles through seven values by
				// position within the chunk.
				chars[j] = (char) (chars[j] ^ (mask ^ salt));
				j++;
			} while (j < chars.length);

			data[index++] = new String(chars).intern();
			cursor += separator;

			if (cursor < length) {
				separator = value.charAt(cursor);
				continue;
			}

			if (secondPart) {
				break;
			}

			mask = 109;
			value = "";
			length = value.length();
			separator = 6;
			cursor = -1;
			secondPart = true;
		}

		labels = data;
	}
}
