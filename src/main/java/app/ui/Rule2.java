package app.ui;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Stack;

/**
 * Base class for formulas that compute values from the item tree.
 * Subclasses implement {@link #resolve}; the base class handles per-item
 * verdict resolution, flag lookups, and postfix token evaluation.
 */
public abstract class Rule2 {
	/** Entries registered per key. */
	private final Map<String, List<RuleEntry>> listeners;

	/** Keys of items whose candidate level is used directly. */
	private final Set<String> flags;

	/** Formula name. */
	final String name;

	/** Label under which {@link ValueRegistry} groups this formula. */
	final String label;

	/** Decoded string constants. */
	private static final String[] messages;

	/**
	 * Resolves a {@link ContentWriter} for an item. Subclasses implement the
	 * specific computation strategy.
	 *
	 * @param body   the item to resolve
	 * @param mode   the context the item is rated in
	 * @param record the record passed when rating items
	 * @return the computed value
	 */
	public abstract ContentWriter resolve(CatalogItem body, PermissionNode mode, Record record);

	/**
	 * Registers a token chain under the given key.
	 *
	 * @param key       the key the chain is registered under; ignored if
	 *                  {@code null}
	 * @param condition the condition stored with the chain
	 * @param chain     the postfix token list
	 */
	void addListener(String key, RuleCondition condition,
			List<RuleToken> chain) {
		if (key == null) {
			return;
		}
		List<RuleEntry> sharedKeys = this.listeners.get(key);
		if (sharedKeys == null) {
			sharedKeys = new ArrayList<RuleEntry>();
			this.listeners.put(key, sharedKeys);
		}
		sharedKeys.add(new RuleEntry(condition, chain));
	}

	/**
	 * Returns the registered listeners for the given key, or
	 * {@code null} if none.
	 *
	 * @param key the key to look up
	 * @return the list of entries, or {@code null}
	 */
	public List<RuleEntry> getListeners(String key) {
		return this.listeners.get(key);
	}

	/** @return the label identifying this formula's family */
	public String getLabel() {
		return this.label;
	}

	/** @return the formula name */
	public String getName() {
		return this.name;
	}

	/**
	 * Evaluates a postfix token chain. Operand tokens resolve to values of the
	 * named items; operator tokens combine the top two values on the stack.
	 *
	 * @param body   the item being resolved
	 * @param chain  the postfix token list
	 * @param mode   the context the items are rated in
	 * @param record the record passed when rating items
	 * @return the value left on top of the stack
	 */
	ContentWriter evaluateStack(CatalogItem body, List<RuleToken> chain,
			PermissionNode mode, Record record) {
		String[] sharedKeys = CatalogItem.getSharedKeys();
		Stack<ContentWriter> stack = new Stack<ContentWriter>();

		FormatterFactory factory = FormatterFactory.createFor(mode);

		for (RuleToken token : chain) {
			switch (token.kind) {
			case 0: {
				CatalogItem operand;
				if ((operand = mode.getSource().getItem(token.text)) == null) {
					MessageDialogs.showWarning(messages[0], Messages.format(messages[0x1], token.text));
					stack.push(ContentWriter.NO);
				} else {
					stack.push(factory.createWriter(this.resolveValue(mode, operand.getBody(), record), mode.getKey()));
				}
				if (sharedKeys != null)
					break;
			}
			case 1: {
				stack.push(ContentWriter.and(stack.pop(), stack.pop()));
				if (sharedKeys != null)
					break;
			}
			case 2: {
				stack.push(ContentWriter.or(stack.pop(), stack.pop()));
				if (sharedKeys != null)
					break;
			}
			default:
				Log.logPair(messages[0x2], token);
			}
			if (sharedKeys == null) {
				break;
			}
		}
		return stack.peek();
	}

	/**
	 * Computes the verdict of an item in the given context.
	 * If the item is flagged or is a leaf, returns its candidate level. Otherwise,
	 * recursively aggregates children using {@link Verdict#combine}.
	 *
	 * @param mode   the context the item is rated in
	 * @param body   the item
	 * @param record the record passed when rating items
	 * @return the resolved verdict, or {@link Verdict#NA}
	 */
	private Verdict resolveValue(PermissionNode mode, CatalogItem body, Record record) {
		String[] sharedKeys = CatalogItem.getSharedKeys();
		if (!mode.canHandle(body)) {
			return Verdict.NA;
		}
        if (this.isFlagged(body)) {
			return body.getCandidate(mode, record).getVerdict();
		}

		List<CatalogItem> items = body.collectChildren(true, false, false, false);
		if (items.isEmpty()) {
			return body.getCandidate(mode, record).getVerdict();
		}

		Verdict value = null;
		for (CatalogItem child : items) {
			if (sharedKeys == null) {
				return value;
			}
			if (!mode.canHandle(child)) {
				continue;
			}

			if (this.isFlagged(child)) {
				continue;
			}

			Verdict childValue = this.resolveValue(mode, child, record);
			if (childValue != Verdict.NA) {
				value = Verdict.combine(value, childValue);
			}
			if (sharedKeys == null) {
				break;
			}
		}
		return (value == null) ? Verdict.NA : value;
	}

	/**
	 * Returns a list of names for the given item; implemented by subclasses.
	 *
	 * @param body the item
	 * @param mode the context the item is rated in
	 * @return list of names
	 */
	public abstract List<String> childNames(CatalogItem body, PermissionNode mode);

	/**
	 * Registers an item key as flagged.
	 * Items with this key bypass the normal verdict resolution and
	 * return their candidate verdict directly.
	 *
	 * @param key the item key to flag
	 */
	protected void addFlag(String key) {
		this.flags.add(key);
	}

	/**
	 * Checks whether the given item is flagged.
	 *
	 * @param body the item to check
	 * @return {@code true} if flagged
	 */
	private boolean isFlagged(CatalogItem body) {
		return this.flags.contains(body.getText());
	}

	/**
	 * Constructs a new formula.
	 *
	 * @param label the formula name
	 * @param name  the tool definition supplying the formula label
	 */
	public Rule2(String label, Report name) {
		this.listeners = new HashMap<String, List<RuleEntry>>();
		this.flags = new HashSet<String>();
		this.name = label;
		this.label = name.getName();
	}

	static {
		String[] decoded = new String[3];
		int count = 0;
		String data = "";
		int dataLength = data.length();
		char partLength = '\n';
		int pos = -1;
		while (true) {
			if (data.isEmpty()) { messages = decoded; break; }
			pos++;
			char[] chars = data.substring(pos, pos + partLength).toCharArray();
			int index = 0;
			// each character is xored with a fixed seed and a position-dependent mask
			do {
				int mask;
				switch (index % 7) {
				case 0:
					mask = 43;
					break;
				case 1:
					mask = 49;
					break;
				case 2:
					mask = 13;
					break;
				case 3:
					mask = 7;
					break;
				case 4:
					mask = 83;
					break;
				case 5:
					mask = 83;
					break;
				default:
					mask = 60;
					break;
				}
				chars[index] = (char) (chars[index] ^ (25 ^ mask));
				index++;
			} while (index < chars.length);
			decoded[count++] = new String(chars).intern();
			if ((pos += partLength) < dataLength) {
				partLength = data.charAt(pos);
				continue;
			}
			messages = decoded;
			break;
		}
	}
}
