/*
 * Base of the evaluator tree. parseNode compares an XML element's tag name, ignoring case, against
 * a name table and builds the matching subclass; parseChildren returns the first child element
 * that parses. Subclasses supply writeTo and matches. toString renders through writeTo at indent
 * zero, and by default weight is zero and getGroups returns an empty FlagSet.
 */
package app.ui;

public abstract class EvaluatorNode extends BufferPool {

	private static final String[] names;
	
	// Decodes the tag name table from two length-prefixed blobs.
	static {
		String[] data = new String[16];
		String input = "";
		int mask = 96;
		int i = 0;
		char separator = 7;
		int index = -1;
		int n = input.length();
		boolean secondPart = false;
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
					salt = 41;
					break;
				case 1:
					salt = 12;
					break;
				case 2:
					salt = 63;
					break;
				case 3:
					salt = 49;
					break;
				case 4:
					salt = 98;
					break;
				case 5:
					salt = 78;
					break;
				default:
					salt = 9;
					break;
				}
				chars[j] = (char) (chars[j] ^ (mask ^ salt));
				j++;
			} while (j < chars.length);

			data[i++] = new String(chars).intern();
			index += separator;

			if (index < n) {
				separator = input.charAt(index);
				continue;
			}

			if (secondPart) {
				break;
			}

			input = "";
			n = input.length();
			separator = 2;
			index = -1;
			mask = 90;
			secondPart = true;
		}

		names = data;
	}
	
	/**
	 * Only the first recognised child is returned and later siblings are ignored; null means no
	 * child element was recognised.
	 */
	public static EvaluatorNode parseChildren(XmlNode from){
		for (XmlNode child : from.getChildren()) {
			EvaluatorNode result = parseNode(child);

			if (result != null) {
				return result;
			}
		}

		return null;
	}

	static EvaluatorNode parseNode(XmlNode from) {
		String name = from.getTagName();

		// The checks run in this order and return on the first hit, so if two table entries were
		// equal ignoring case, the earlier check would win.
		if (name.equalsIgnoreCase(names[11])){
			return new AndEvaluator(from);
		}

		if (name.equalsIgnoreCase(names[10])) {
			return new EvaluatorList(from);
		}

		if (name.equalsIgnoreCase(names[7])) {
			return new ClassEvaluator(from);
		}
		if (name.equalsIgnoreCase(names[2])) {
			return new StringCondition(from);
		}
		if (name.equalsIgnoreCase(names[9])) {
			return new ContainsEvaluator(from);
		}
		if (name.equalsIgnoreCase(names[3])) {
			return new ChildEvaluator(from);
		}
		if (name.equalsIgnoreCase(names[15])) {
			return new SiblingEvaluator(from);
		}
		if (name.equalsIgnoreCase(names[0])) {
			return new AttributeEvaluator(from);
		}
		if (name.equalsIgnoreCase(names[4])) {
			return new TypeSetEvaluator(from);
		}
		if (name.equalsIgnoreCase(names[6])) {
			return new RuleSet2(from);
		}
		if (name.equalsIgnoreCase(names[8])) {
			return new SetCondition(from);
		}
		if (name.equalsIgnoreCase(names[12])) {
			return new OwnTextEvaluator(from);
		}
		if (name.equalsIgnoreCase(names[5])) {
			return new DescendantEvaluator(from);
		}
		// Two different table names both map to the shared MatchAllCondition instance rather than
		// to new nodes.
		if (name.equalsIgnoreCase(names[1])) {
			return MatchAllCondition.getInstance();
		}
		if (name.equalsIgnoreCase(names[13])) {
			return MatchAllCondition.getInstance();
		}

		// Unknown tags give null, which AndEvaluator's constructor and parseChildren skip.
		return null;
	}

	@Override
	public String toString() {
		StringBuilder output = new StringBuilder();
		writeTo(0, output);

		return output.toString();
	}

	public abstract void writeTo(int indent, StringBuilder output);

	/**
	 * Appends one indent unit per level, so an indent of zero or less appends nothing.
	 */
	void appendIndent(int indent, StringBuilder output) {
		for (int i = 0; i < indent; i++) {
			output.append(names[14]);
		}
	}

	public abstract boolean matches(OptionScope context);

	@Override
	public int weight(Context context){
		return 0;
	}
	
	public FlagSet getGroups(){
		return new FlagSet();
	}
}
