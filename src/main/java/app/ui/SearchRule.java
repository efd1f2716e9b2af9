package app.ui;

import java.util.Iterator;
import java.util.List;
import java.util.Set;

// A labelled rule that matches a folder chain against key pairs, optionally restricted to tags.
public class SearchRule {
	// Format for the display text when the rule has parts; decoded at class load.
	private static final String labelFormat;
	// The rule's label.
	private final String label;
	// Key pairs tested against the registry name and item text.
	private final List<KeyPair> matchers;
	// Tags of which at least one must be present; null or empty allows all.
	private final List<ClassNode> tags;
	// Parts of the rule; the first one is shown in the display text.
	private final List<RulePart> parts;
	// Display text built in the constructor.
	private String text;
	SearchRule(String label, List<KeyPair> matchers, List<ClassNode> tags, List<RulePart> parts) {
		String[] tags2 = CatalogItem.getSharedKeys();
		this.label = label;
		this.matchers = matchers;
		this.tags = tags;
		this.parts = parts;
		if (parts.isEmpty()) {
			this.text = label;
			if (tags2 != null) {
				return;
			}
		}
		this.text = String.format(labelFormat, label, this.parts.get(0).getValue());
	}
	@Override
	public String toString() {
		return this.text;
	}
	// Walks from the node's folder up through its parents and returns true as soon as
	// one of them is accepted by a key pair while the profile carries a required tag.
	boolean matches(TreeNode3 access, GroupNode profile) {
		String[] tags = CatalogItem.getSharedKeys();
		TreeNode4 folder = access.getBody();
		if (folder == null) {
			return false;
		}
		Report reg = folder.getRegistry();
		String regName = reg.getName();
		CatalogItem item = folder;
		while (item != null) {
			boolean matched = anyMatcherAccepts(regName, item.getText());
			if (tags == null) {
				return matched;
			}
			if (matched && hasAnyTag(profile.getRuleTags())) {
				return true;
			}
			item = item.getParent();
			if (tags == null) {
				break;
			}
		}
		return false;
	}
	// Returns true when any key pair accepts the registry name and text.
	private boolean anyMatcherAccepts(String registryName, String text) {
		String[] tags = CatalogItem.getSharedKeys();
		Iterator<KeyPair> iterator = this.matchers.iterator();
		while (iterator.hasNext()) {
			KeyPair kp = iterator.next();
			boolean isMatch = kp.matches(registryName, text);
			if (tags == null) {
				return isMatch;
			}
			if (isMatch) {
				return true;
			}
			if (tags == null) {
				return false;
			}
		}
		return false;
	}
	// Returns true when no tags are required or the given set contains one of them.
	private boolean hasAnyTag(Set<ClassNode> dat) {
		String[] tags = CatalogItem.getSharedKeys();
		if (this.tags != null && !this.tags.isEmpty()) {
			Iterator<ClassNode> iterator = this.tags.iterator();
			while (iterator.hasNext()) {
				ClassNode tag = iterator.next();
				boolean hasMatch = dat.contains(tag);
				if (tags == null) {
					return hasMatch;
				}
				if (hasMatch) {
					return true;
				}
				if (tags == null) {
					return false;
				}
			}
			return false;
		}
		return true;
	}
	List<RulePart> getParts() {
		return parts;
	}
	static {
		char[] chars = "".toCharArray();
		int length = chars.length;
		int index = 0;
		if (chars.length > 0) do {
			int mask;
			switch (index % 7) {
				case 0:
					mask = 92;
					break;
				case 1:
					mask = 45;
					break;
				case 2:
					mask = 88;
					break;
				case 3:
					mask = 38;
					break;
				case 4:
					mask = 92;
					break;
				case 5:
					mask = 44;
					break;
				default:
					mask = 1;
					break;
			}
			chars[index] = (char) (chars[index] ^ (121 ^ mask));
			index++;
		} while (index < length);
		labelFormat = new String(chars).intern();
	}
}
