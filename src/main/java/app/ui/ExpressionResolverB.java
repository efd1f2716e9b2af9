/*
 * Supplies a resolver subclass whose value lookup goes through the context's view tool state and
 * reports a missing result as Limits.EMPTY. The four-argument constructor passes the base class a
 * localized string built from text that the static initializer prepares once, when the class is
 * loaded. The one-argument constructor passes only the context.
 */
package app.ui;

import javax.swing.JFrame;

public final class ExpressionResolverB extends BaseResolver {


	private final ControlFlags resolver;


	public ExpressionResolverB(JFrame frame, AppContext context, Callback callback, String origin) {
		super(frame, context, callback, Messages.localize(decodedText), origin);
		this.resolver = context.getViewToolState();
	}

	public ExpressionResolverB(AppContext context) {
		super(context);
		this.resolver = context.getViewToolState();
	}

	@Override
	Object resolveValue(Record entry, Item2 node) {
		// The four trailing arguments are all null, and a null result is replaced by Limits.EMPTY
		// instead of being returned.
		ColorLevel bound = this.resolver.resolve(entry, node, null, null, null, null);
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
				mask = 37;
				break;
			case 1:
				mask = 29;
				break;
			case 2:
				mask = 74;
				break;
			case 3:
				mask = 4;
				break;
			case 4:
				mask = 16;
				break;
			case 5:
				mask = 90;
				break;
			default:
				mask = 18;
				break;
			}
			// Each char is XORed with the constant 127 combined with a mask chosen by index modulo
			// 7, so the masks cycle every seven characters.
			chars[index] = (char) (chars[index] ^ (127 ^ mask));
			index++;
		} while (index < length);
		decodedText = new String(chars).intern();
	}
}//end ExpressionResolverB
