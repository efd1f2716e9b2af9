/*
 * Renders each Node2 in a JList as one opaque label whose text combines the node's normalized
 * score from the NodeRanker with the node's string form, using a format pattern built once in the
 * static block.
 */
package app.ui;

import java.awt.Component;

import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.ListCellRenderer;

/**
 * ListCellRenderer for JList displaying scored Nodes.
 */
class ScoreListRenderer extends JLabel implements ListCellRenderer<Node2> {
	
	private final NodeRanker scorer;
	private final static String formatPattern;
	static{
		char[]value="".toCharArray();
		int q=0;
		// XOR-decode every character with the key and a 7-step mask
		if (value.length > 0) do {
			int mask;
			switch (q%7){
			case 0:mask=74;break;
			case 1:mask=106;break;
			case 2:mask=62;break;
			case 3:mask=111;break;
			case 4:mask=85;break;
			case 5:mask=118;break;
			default:mask=6;break;
			}
			value[q]=(char)(value[q]^(37^mask));
			q++;
		} while (q<value.length);
		// The interned pattern is shared by every instance and given to String.format with the
		// score as the first argument and the node text as the second.
		formatPattern=new String(value).intern();
	}
	
	/**
	 * Instantiates a new score list renderer.
	 *
	 * @param scorer node scorer
	 */
	ScoreListRenderer(NodeRanker scorer){
		this.scorer=scorer;
		setOpaque(true);
	}

	@Override
	public Component getListCellRendererComponent(JList<? extends Node2> list, Node2 node, int index, boolean isSelected, boolean cellHasFocus) {
		double score=scorer.getNormalizedScore(node);
		// Selection colours are kept only when BasePanel3.getSharedSlots() returns null; otherwise
		// execution falls through and the list's normal background and foreground replace them.
		int v0=BasePanel3.getSharedSlots()==null?1:0;
		setText(String.format(formatPattern,score,node.toString()));
		if (isSelected) {
			setBackground(list.getSelectionBackground());
			setForeground(list.getSelectionForeground());
		if (v0==1)	return this;
		}
		setBackground(list.getBackground());
		setForeground(list.getForeground());
		return this;
	}

}
