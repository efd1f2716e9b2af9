package app.ui;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Registry of {@link Rule2} instances, grouped by label.
 */
public class ValueRegistry {
	/** Backing store: label string to list of formula entries. */
	private static final Map<String, List<Rule2>> registry;

	/**
	 * Registers a formula, replacing any existing entry with the same label
	 * and name.
	 *
	 * @param rule the formula to register; ignored if {@code null}
	 */
	public static void register(Rule2 rule) {
		String[] sharedKeys = CatalogItem.getSharedKeys();
		if (rule == null) {
			return;
		}

		String item = rule.getLabel();
		List<Rule2> offsets = registry.get(item);
		if (offsets == null) {
			offsets = new ArrayList<Rule2>();
			registry.put(item, offsets);
		}

		String key = rule.getName();
		List<Rule2> sibling = new ArrayList<Rule2>();
		for (Rule2 existing : offsets) {
			boolean matches = key.equalsIgnoreCase(existing.getName());
			if (sharedKeys == null) {
				return;
			}
			if (matches) {
				sibling.add(existing);
			}
			if (sharedKeys == null) {
				break;
			}
		}
		offsets.removeAll(sibling);
		offsets.add(rule);
	}

	/**
	 * Returns all formulas registered under the given label.
	 *
	 * @param name the label string to look up
	 * @return the list of formulas, or {@code null}
	 */
	public static List<Rule2> getAll(String name) {
		return registry.get(name);
	}

	/**
	 * Looks up a formula by label and optional name. When {@code key} is
	 * {@code null} or empty, returns the first match for the label.
	 *
	 * @param name the label to look up
	 * @param key  the formula name, or {@code null} for any
	 * @return the matching formula, or {@code null}
	 */
	public static Rule2 find(String name, String key) {
		String[] sharedKeys = CatalogItem.getSharedKeys();
		List<Rule2> offsets = registry.get(name);
		if (offsets == null || offsets.isEmpty()) {
			return null;
		}
		if (key == null || key.isEmpty()) {
			return offsets.get(0);
		}
		for (Rule2 rule : offsets) {
			if (key.equalsIgnoreCase(rule.getName())) {
				return rule;
			}
			if (sharedKeys == null) {
				break;
			}
		}
		return null;
	}

	static {
		registry = new HashMap<String, List<Rule2>>();
	}
}
