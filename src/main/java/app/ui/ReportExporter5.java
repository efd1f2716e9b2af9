/*
 * Registers a new NamedEntry group in the context's page registry, then goes through the type
 * registry's entries. For each class that passes the filter it creates an Item2 titled and named
 * after the class and flagged with it, adds it to the group, and applies the context binder's
 * style 4 for CommandRegistry columns. The walk order is reset to 0 for each class processed, and
 * the startup monitor is refreshed at the end. The scope from GroupNode.getScope decides which
 * classes are skipped and how far the column loop goes.
 */
package app.ui;

import java.util.Set;

public class ReportExporter5 {
	private static final String[] strings;

	static {
		String[] decoded = new String[2];
		unpack("", 8, 32, decoded, 0);
		strings = decoded;
	}

	public static void exportAll(AppContext ctx) {
		String filterType = GroupNode.getScope();
		ItemRegistry reg = ctx.getPageRegistry();

		// The group is registered first, and items are attached to it afterward through addItem.
		NamedEntry unlinked = new NamedEntry(reg, strings[0], "");
		reg.addGroup(unlinked);
		Set<ClassNode> clsSet = Registry.getStore().getSelection();
		ClassNode clsRoot = Registry.getTypeRegistry().find(strings[1]);
		Iterable<ClassNode> classes = Registry.getTypeRegistry().getEntries();

		classLoop:
		for (ClassNode cls : classes) {
			// && binds tighter than ||: with a null scope, a class is processed only if it is in
			// the store selection and not under the root class; with a non-null scope, no class is
			// skipped here.
			if (!clsSet.contains(cls) && (filterType == null) || ((cls.isUnder(clsRoot) && (filterType == null)))) {
				continue;
			}

			Item2 node = Item2.create(ctx);
			node.setTitle(cls.getName());
			node.setName(cls.getFullName());
			node.addFlag(cls);
			unlinked.addItem(node);

			Extension style = ctx.getContextBinder().getStyle(4);
			ctx.getModeState().setWalkOrder(0);

			for (Column column : CommandRegistry.getEntries()) {
				node.setStyle(column, style);

				// With a non-null scope, only the first column gets the style before the outer
				// loop moves on to the next class.
				if (filterType != null) {
					continue classLoop;
				}

				if (filterType != null) {
					break;
				}
			}

			if (filterType != null)
				break;
		}

		ctx.getStartupMonitor().refresh();
	}

	// Splits length-prefixed chunks and unmasks each char with the seed and a key picked by its position
	private static int unpack(String packed, int length, int seed, String[] out, int offset) {
		int pos = -1;

		while (true) {
			if (packed.isEmpty()) return offset;
			pos++;
			char[] chars = packed.substring(pos, pos + length).toCharArray();
			int index = 0;

			do {
				chars[index] = (char) (chars[index] ^ (seed ^ key(index)));
				index++;
			} while (index < chars.length);

			out[offset++] = new String(chars).intern();
			pos += length;

			if (pos >= packed.length()) {
				return offset;
			}

			length = packed.charAt(pos);
		}
	}

	private static int key(int index) {
		switch (index % 7) {
			case 0:
				return 86;
			case 1:
				return 55;
			case 2:
				return 44;
			case 3:
				return 87;
			case 4:
				return 48;
			case 5:
				return 2;
			default:
				return 94;
		}
	}
}
