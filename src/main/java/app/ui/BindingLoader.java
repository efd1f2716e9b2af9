/*
 * Reads binding elements from an XML data node and attaches each one's record to a catalog item
 * inside a group. For each child element, it looks up the record, the grade code, the named tool
 * and the item within it. If any lookup fails, the element is skipped, and the grade, tool and
 * item failures are also logged. The target group is the root of the group tree when the element
 * names none; otherwise it comes from the node registry.
 */
package app.ui;

class BindingLoader
{
	private static final String[] names;

	static
	{
		// Строки хранятся зашифрованными и расшифровываются при загрузке класса
		String[] decoded = new String[2];
		int count = 0;
		String packed = "";
		int packedLength = packed.length();
		int chunkLength = 3;
		int pos = -1;

		while(true) {
			if (packed.isEmpty()) break;
			pos++;
			// Take chunkLength chars starting at pos; the char just after each chunk holds the
			// next chunk's length, and pos++ steps over it.
			char[] chars = packed.substring(pos, pos + chunkLength).toCharArray();

			for(int k = 0; k < chars.length; k++) {
				int mask;

				switch(k % 7)
				{
					case 0:
						mask = 109;
						break;
					case 1:
						mask = 96;
						break;
					case 2:
						mask = 8;
						break;
					case 3:
						mask = 116;
						break;
					case 4:
						mask = 109;
						break;
					case 5:
						mask = 125;
						break;
					default:
						mask = 28;
						break;
				}

				// Each char is XORed with 118 combined with a mask picked by its index modulo 7,
				// so the mask pattern repeats every 7 chars.
				chars[k] = (char)(chars[k] ^ (118 ^ mask));
			}

			decoded[count++] = new String(chars).intern();
			pos += chunkLength;

			// Stop once pos reaches the end, where no length char follows the last chunk.
			if(pos >= packedLength) {
				break;
			}

			chunkLength = packed.charAt(pos);
		}

		names = decoded;
	}

	static void load(AppContext context, XmlNode dataNode)
	{
		for(XmlNode bindingElement : dataNode.children(names[0])) {
			Record record = context.getCommandBinder().findRecord(bindingElement.attribute("", null));

			// Привязки к ненайденным записям пропускаются
			if(record == null) {
				continue;
			}

			String matchName = bindingElement.attribute(names[1], null);
			String obj = bindingElement.attribute("", null);
			// When the attribute is absent, the code defaults to that of Verdict.ANY.
			int attributesInt = bindingElement.intAttribute("", Verdict.ANY.code());
			Verdict keys = Verdict.fromCode(attributesInt);

			// A code that fromCode does not recognise yields null; it is logged and the element is
			// skipped.
			if(keys == null) {
				AppLogger.logBadKey(String.valueOf(attributesInt));
				continue;
			}

			Report matchGroup = context.findTool(matchName);

			if(matchGroup == null) {
				AppLogger.logInvalidRef(matchName);
				continue;
			}

			CatalogItem rating = matchGroup.getItem(obj);

			if(rating == null) {
				AppLogger.logDuplicateOf(matchGroup, obj);
				continue;
			}

			// Без указанной группы запись привязывается к корневой группе
			if(!bindingElement.hasAttribute(""))
			{
				GroupNode group = context.groupTree().getRoot();
				rating.render(group, record, keys, null);
			}
			else
			{
				String groupId = bindingElement.attribute("", null);
				GroupNode g = context.getNodeRegistry().findNode(groupId);

				if(g == null) {
					continue;
				}

				rating.render(g, record, keys, null);
				rating.render(g, record, keys, null);
			}
		}
	}
}
