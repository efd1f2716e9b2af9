/*
 * Supplies a resolver subclass whose value lookup goes through the context's view tools and
 * reports a missing result as Limits.EMPTY. The four-argument constructor passes the base class a
 * localized string built from text that the static initializer prepares once, when the class is
 * loaded. The one-argument constructor passes only the context.
 */
package app.ui;

import javax.swing.JFrame;

public final class ExpressionResolverA extends BaseResolver {


	private final CellFormatter2 resolver;


	public ExpressionResolverA(JFrame frame, AppContext context, Callback callback, String origin) {
		super(frame, context, callback, Messages.localize(decodedText), origin);
		this.resolver = context.getViewTools();
	}

	public ExpressionResolverA(AppContext context) {
		super(context);
		this.resolver = context.getViewTools();
	}

	@Override
	Object resolveValue(Record entry, Item2 node) {
		// Both trailing arguments are passed as null, and a null result is replaced by
		// Limits.EMPTY instead of being returned.
		ColorLevel bound = this.resolver.resolve(entry, node, null, null);
		if (bound == null) {
			return Limits.EMPTY;
		}
		return bound;
	}


	private static final String decodedText;
	static {
		// XOR-decodes the stored text with a rotating mask
		char[] chars = "".toCharArray();
		int length = chars.length;
		int index = 0;
		if (chars.length > 0) do {
			if (chars.length == 0) break;
			int mask;
			switch (index % 7) {
			case 0:
				mask = 40;
				break;
			case 1:
				mask = 105;
				break;
			case 2:
				mask = 17;
				break;
			case 3:
				mask = 66;
				break;
			case 4:
				mask = 93;
				break;
			case 5:
				mask = 102;
				break;
			default:
				mask = 76;
				break;
			}
			// Each char is XORed with the constant 5 combined with a mask chosen by index modulo
			// 7, so the masks repeat every seven characters.
			chars[index] = (char) (chars[index] ^ (5 ^ mask));
			index++;
		} while (index < length);
		decodedText = new String(chars).intern();
	}
}//end ExpressionResolverA
