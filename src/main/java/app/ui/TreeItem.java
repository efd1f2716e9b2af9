/*
 * Wraps either a CellState or a PathNode as a tree node's user object and fixes its display text
 * at construction: a period's text for cells, or a recursively built description for formulas. The
 * icon depends on whether the wrapped cell has no formula. An ActionListener can be attached and
 * read back through the static getAction.
 */
package app.ui;

import java.awt.event.ActionListener;

import javax.swing.Icon;

public class TreeItem {
	
	TreeItem(CellState item) {
		this.item = item;
		// The label is captured once here, so later changes to the period are not reflected in
		// toString.
		text = item.getPeriod().toString();
	}
	
	TreeItem(PathNode formula) {
		this.formula = formula;
		text = describeFormula(formula);

	}
	private CellState item;
	private PathNode formula;
	private final String text;

	/**
	 * Walks up getParent until it reaches a node without step info, which is formatted with its
	 * context label and config id. Each step above that wraps its parent's text together with its
	 * own step-state name and config id.
	 */
	private String describeFormula(PathNode f) {
		if (f.getStepInfo() == null) {
			return String.format(strings[1], f.getContext().getLabel(), f.getConfig().getId());
		} else {
			return String.format(strings[0], describeFormula(f.getParent()), f.getStepState().getName(), f.getConfig().getId());
		}
	}

	public CellState getItem() {
		return item;
	}

	public PathNode getFormula() {
		return formula;
	}

	private ActionListener action;

	void setAction(ActionListener action) {
		this.action = action;
	}

	static ActionListener getAction(TreeItem item) {
		return item.action;
	}

	private static final String[] strings;

	// dekodowanie tablicy napisów
	static {
		String[] decoded = new String[2];
		int count = 0;
		String packed = "";
		int packedLength = packed.length();
		char partLength = '\r';
		int pos = -1;
		while (true) {
			if (packed.isEmpty()) break;
			pos++;
			char[] chars = packed.substring(pos, pos + partLength).toCharArray();
			int j = 0;
			do {
				int mask;
				switch (j % 7) {
				case 0:
					mask = 114;
					break;
				case 1:
					mask = 116;
					break;
				case 2:
					mask = 96;
					break;
				case 3:
					mask = 25;
					break;
				case 4:
					mask = 34;
					break;
				case 5:
					mask = 106;
					break;
				default:
					mask = 89;
					break;
				}
				chars[j] = (char) (chars[j] ^ (100 ^ mask));
				j++;
			} while (j < chars.length);
			decoded[count++] = new String(chars).intern();
			if ((pos += partLength) < packedLength) {
				partLength = packed.charAt(pos);
				continue;
			}
			break;
		}
		strings = decoded;
	}

	@Override
	public String toString() {
		return text;
	}

	public Icon getIcon() {
		// Only a cell with no formula gets the S icon. Formula wrappers and formula-backed cells,
		// such as FormulaCellState, get the T icon.
		if (item != null && item.getFormula() == null) {
			return Icons.getIconS();
		}
		return Icons.getIconT();
	}
	
	
}
