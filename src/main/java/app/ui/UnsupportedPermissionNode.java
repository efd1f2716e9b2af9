/*
 * Implements a permission rule that supports no real operation: most methods log an entry from the
 * messages table, usually paired with the node's title, and return a neutral result such as null,
 * false, 0.0, an empty string or an empty ItemSet. It keeps the report it was built from, takes
 * its model from that report's owner and uses the node registry's root as its key. A BaseFilter
 * for that key and report is created once at construction and returned by getModelOps.
 */
package app.ui;

import java.util.Collections;

public class UnsupportedPermissionNode extends PermissionNode {
	private final Report source;
	private final BaseFilter evaluator;
	private static final String[] messages;
	public UnsupportedPermissionNode(Report source) {
		super(source.getOwner());
		this.source = source;
		// Built once from the root key and the report, then returned unchanged by every
		// getModelOps call.
		evaluator = BaseFilter.create(getKey(), source);}
	@Override
	public Report getSource() { return source; }
	@Override
	public String describe(TreeNode3 node) { return ""; }
	@Override
	public boolean isTrivial() { return false; }
	@Override
	public AppContext getModel() { return model; }
	@Override
	public GroupNode getKey() { return model.getNodeRegistry().getRoot(); }
	@Override
	public void reset() {
		Log.log(messages[13]);
	}
	@Override
	public Rating rate(TreeNode3 node) {
		Log.logPair(messages[4], (node.getTitle()));
		return null;
	}
	@Override
	public BaseFilter getModelOps() {
		return evaluator; }
	@Override
	public void update(Node2 container, Record second) {
		Log.logPair(messages[18], (container.getTitle()));
	}
	@Override
	public void start() {
		Log.log(messages[3]);
	}
	@Override
	public void stop() {
		Log.log(messages[9]);
	}
	@Override
	public void dispose() {
		Log.log(messages[10]);
	}
	@Override
	public RuleEvaluator getSelectionState() {
		Log.log(messages[16]);
		return null;
	}
	@Override
	public boolean isApplicable(CatalogItem node) {
		Log.logPair(messages[14], (node.getTitle()));
		return false;
	}
	@Override
	public String explain(CatalogItem node) {
		Log.logPair(messages[0], (node.getTitle()));
		return "";
	}
	@Override
	public double scoreFirst(Record second) {
		Log.log(messages[12]);
		return 0.0;
	}
	@Override
	public double scoreSecond(Record second) {
		Log.log(messages[17]);
		return 0.0;
	}
	@Override
	public NameMapper getFilter() {
		Log.log(messages[20]);
		return null;
	}
	@Override
	public FormatterFactory getRecorder() {
		Log.log(messages[8]);
		return null;
	}
	@Override
	public void detach(TreeNode3 node) {
		Log.logPair(messages[15], (node.getTitle()));
	}
	@Override
	public boolean canHandle(TreeNode3 node) {
		// Accepts every node, while the other operations still return only neutral results for it.
		return true; }
	@Override
	public ItemSet createEditor(TreeNode3 node) {
		Log.logPair(messages[7], (node.getTitle()));
		return new ItemSet(model, Collections.emptyList());
	}
	@Override
	public void visit(Node4 node) {
		Log.log(messages[11]);
	}
	@Override
	public void attach(TreeNode3 node) {
		Log.logPair(messages[1], (node.getTitle()));
	}
	@Override
	public double getNodeWeight(Node2 container, Record first, Record second) {
		Log.logPair(messages[19], (container.getTitle()));
		return 0.0;
	}
	@Override
	public double getLeafWeight(CatalogItem node, Record first, Record second) {
		Log.logPair(messages[2], (node.getTitle()));
		return 0.0;
	}
	@Override
	public void renderDefault(Applier applier, TreeNode3 node) {
		Log.logPair(messages[6], (node.getTitle()));
	}
	@Override
	public NamedValue fill(NamedValue target, TreeNode3 node, Record second, FilterSpec target2) {
		Log.logPair(messages[21], (node.getTitle()));
		// A null target is replaced by a fresh NamedValue; either way its number is set to 0.0 and
		// the same object is returned.
		if (target == null)
			target = new NamedValue();
		target.setNumber(0.0);
		return target;
	}
	@Override
	public void render(Applier applier, TreeNode3 node, boolean flag) {
		Log.logPair(messages[5], (node.getTitle()));
	}
	static {
		// Fills a 22-slot table by splitting texts into chunks; each chunk is XORed with key
		// combined with a mask that cycles every seven positions, then interned and stored in
		// order.
		String[] decoded = new String[22];
		int count = 0;
		String text = "";
		int textLength = text.length();
		char chunkLength = '\u001b';
		int key = 41;
		boolean lastText = false;
		int position = 0;
		// each chunk is followed by the length of the next one
		while (true) {
			if (text.isEmpty()) break;
			char[] chars = text.substring(position, position + chunkLength).toCharArray();
			// a chunk of at most one character is decoded before its length is checked
			for (int index = 0; index < chars.length || (index == 0 && chars.length <= 1); index++) {
				int mask;
				switch (index % 7) {
						case 0: mask = 52; break;
						case 1: mask = 14; break;
						case 2: mask = 72; break;
						case 3: mask = 121; break;
						case 4: mask = 67; break;
						case 5: mask = 59; break;
						default: mask = 81; break;
					}
				chars[index] = (char) (chars[index] ^ (key ^ mask));
			}
			decoded[count++] = new String(chars).intern();
			// After a chunk, the next character of the text gives the length of the following
			// chunk; once the text is used up, a second text is read with its own starting length
			// and key, and lastText ends the loop when that second text is done.
			position += chunkLength;
			if (position < textLength) {
				chunkLength = text.charAt(position);
				position++;
				continue;
			}
			if (lastText)
				break;
			text = "";
			textLength = text.length();
			chunkLength = '!';
			position = 0;
			key = 103;
			lastText = true;
		}
		messages = decoded;
	}
}
