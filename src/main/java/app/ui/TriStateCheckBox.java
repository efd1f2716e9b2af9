/*
 * Check box with a third, armed state that has its own icon. setState sets the box to selected,
 * unselected or armed, and arming clears the selection. paint picks the icon from the armed flag
 * and the selection on every draw, and drops the flag once the box is selected.
 */
package app.ui;

import java.awt.Graphics;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JCheckBox;

public class TriStateCheckBox extends JCheckBox {

	/**
	 * Armed is only kept while the box is unselected; setArmed and paint keep to that.
	 */
	private	boolean			armed;
	
	private final static Icon   selectedIcon, unselectedIcon, armedIcon;


	public void paint (Graphics g) {

		if (isSelected ()) 
			armed		= false;

		setIcon (armed ? armedIcon : isSelected () ? selectedIcon : unselectedIcon);
		super.paint (g);
	}


	private void setArmed (boolean b) {
		this.armed = b;
		if (b) {
			setSelected (false);
			repaint ();
		}
	}


	public void setState (CheckState state) {
		Messages[]	stack	= WindowUtils.getPalettes ();

		// A null state leaves the box as it is.
		if (state == null)
			return;

		switch (state) {
		case Y	:
			setArmed (false);
			setSelected (true);
			if (stack == null)
				return;
		case N	:
			setArmed (false);
			setSelected (false);
			if (stack == null)
				return;
		case H	:
			setArmed (true);
			return;
		}
	}


	static {
		String[]	names	= new String[3];
		int			count	= 0;
		String		src		= "";
		int			len		= src.length ();
		char		chunk	= '\f';
		int			i		= -1;

		// Rebuilds the resource names from packed chunks. The first chunk's length comes from
		// chunk, and each later length is the character right after the previous chunk.
		while (true) {
			if (src.isEmpty()) break;
			i++;

			char[] chars = src.substring (i, i + chunk).toCharArray ();
			int k = 0;

			// each character is masked with 84 and a rotating seven-entry key
			do {
				int key;
				switch (k % 7) {
				case 0  : key = 76;	break;
				case 1  : key = 40;	break;
				case 2  : key = 77;	break;
				case 3  : key = 125;	break;
				case 4  : key = 7;	break;
				case 5  : key = 22;	break;
				default : key = 95;
				}
				chars [k] = (char) (chars [k] ^ (84 ^ key));
				k++;
			} while (k < chars.length);

			names [count++] = new String (chars).intern ();

			if ((i += chunk) < len) {
				chunk = src.charAt (i);
				continue;
			}
			break;
		}

		// Index 1 is the armed icon's name and index 2 the unselected one's.
		selectedIcon = names [0] == null ? null : new ImageIcon (TriStateCheckBox.class.getResource (names [0]));
		unselectedIcon = names [2] == null ? null : new ImageIcon (TriStateCheckBox.class.getResource (names [2]));
		armedIcon = names [1] == null ? null : new ImageIcon (TriStateCheckBox.class.getResource (names [1]));
	}
}
