/*
 * Base for report back ends. It keeps the current Style with a push/pop stack and builds shared
 * operations, such as adding plain, scaled or letter-formatted text, from the node, block and
 * paragraph primitives that subclasses supply. Text is added by creating a RichText node, writing
 * into it and passing it to insertNode.
 */
package app.ui;

import java.util.Stack;

public abstract class ReportWriter2 {

	private static final String logTag = "".intern();

	Style current = Style.DEFAULT;
	/**
	 * Saved styles for pushState and popState; popping an empty stack resets to the default style
	 * rather than failing.
	 */
	private final Stack<Style> stateStack = new Stack<Style>();

	final void pushState(Style a) {
		stateStack.push(current);
		current = a;
	}

	/**
	 * Replaces the current style without touching the stack, so a later popState restores what was
	 * pushed earlier, not the style in place before this call.
	 */
	public final void setState(Style a) {
		current = a;
	}

	final void popState() {
		if (stateStack.empty())
			current = Style.DEFAULT;
		else
			current = stateStack.pop();
	}

	public abstract String labelFor(int lid);

	public abstract String currentText();

	public abstract void beginTag(String tag, String name, String attr);

	public abstract void endTag(String tag, String name, String attr);

	public abstract void writeText(String string);

	public abstract void beginItem(int ix, String tag);

	public abstract void endItem(int ix, String tag);

	public abstract void writeRaw(String string);

	public abstract void writeEscaped(String string);

	public abstract void beginBlock();

	public abstract void endBlock();

	public abstract void setWidth(double emWidth);

	public abstract void setSize(double width, double height);

	public abstract void endParagraph();

	public abstract void setLevel(int level);

	public abstract void endLine();

	abstract RichText createNode();

	/**
	 * Inserts a newly created node with no text written into it.
	 */
	public void flushNode() {
		insertNode(createNode());
	}

	public void addText(String text) {
		RichText child = createNode();
		child.write(text);
		insertNode(child);
	}

	/**
	 * The width is set before the node is created, and the paragraph is ended after the node is
	 * inserted, so each call makes one paragraph of its own.
	 */
	public void addScaledText(double emWidth, String text) {
		setWidth(emWidth);
		RichText child = createNode();
		child.write(text);
		insertNode(child);
		endParagraph();
	}

	public abstract void beginGroup(int level);

	abstract void setIndent(int level, double emIndent);

	public abstract void beginTable();

	public abstract void endTable();

	public abstract void endGroup();

	public abstract void beginLink(String url);

	public abstract void endLink(String url);

	public abstract void writeStyled(Style lastState, String text);

	// Applies alignment and bold/italic flags given as letters, then writes the text.
	public final void writeFormatted(String text, String textValue) {
		// Starts from a Style built from current with bold and italic cleared, so only the letters
		// turn those flags on; for example, "Cb" gives centered bold text with italic off.
		Style fontState = new Style(current);
		fontState.getFlags().setBold(false);
		fontState.getFlags().setItalic(false);
		for (char ch : text.toCharArray()) {
			switch (ch) {
			case 'L':
			case 'C':
			case 'R':
			case 'l':
			case 'c':
			case 'r':
				fontState.setAlignment(ch);
				break;
			case 'E':
			case 'e':
			case 'I':
			case 'i':
				fontState.getFlags().setItalic(true);
				break;
			case 'B':
			case 'b':
				fontState.getFlags().setBold(true);
				break;
			default:
				// Unknown letters are logged together with the whole format string and otherwise
				// ignored.
				Log.logFormat(logTag, ch, text);
			}
		}
		writeStyled(fontState, textValue);
	}

	public abstract void flushAll();

	public abstract RichText currentNode();

	public abstract RichText createStyledNode(Style style);

	public abstract void appendNode(RichText node);

	public abstract void insertNode(RichText node);

	public abstract void addImage(String name);

}
