package app.ui;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Frame;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.border.Border;

public class ConfirmDialog extends JDialog {

	private boolean confirmed = true;

	private Container contentPane;
	

	private final static String[] savedResourceBundle;

	public ConfirmDialog (){
		initComponents ();
	}
	
	public ConfirmDialog (Frame parent, String title) {
		super (parent, title);
		initComponents ();
		
		if(parent == null)
			WindowUtils.centerOnScreen (this);
		
	}
	
	
	private void initComponents () {
		JPanel				panel;
		JPanel				panel2;
		BorderLayout		layout;
		Border				border;
		OkAction			okAction;
		CancelAction3		cancelAction;
		
		setModal		    (true);
		setDefaultCloseOperation (JDialog.DO_NOTHING_ON_CLOSE);

		panel				= new JPanel ();
		layout			    = new BorderLayout (10, 10);
		      
		panel.setLayout		(layout);

		border				= BorderFactory.createEmptyBorder (10, 10, 10, 10);
		panel.setBorder		(border);
		
		okAction 			= new OkAction			(this, savedResourceBundle [0]);
		cancelAction		= new CancelAction3	    (this, savedResourceBundle [1]);

		panel2 				= new JPanel		();

		border				= BorderFactory.createEmptyBorder	(0, 0, 0, 0);
		panel2.setBorder     (border);

		panel2.add		(new JButton    (okAction));
		panel2.add		(new JButton    (cancelAction));		       

		panel.add			(panel2, savedResourceBundle [3]);
		
		layout		    	= new BorderLayout ();
		setContentPane		(new JPanel		(layout));
		super.setContentPane    (panel);
		
		addWindowListener	(new WindowCloseListener2 (this));		
	}


	public Container getContentPane () {
		return contentPane;
	}
	
	
	public void setContentPane (Container panel) {
		contentPane 		= panel;
		super.getContentPane ().add (contentPane, savedResourceBundle [2]);
	}
	
	
	public boolean isConfirmed () {
		return this.confirmed;
	}


	protected boolean isInputValid () {
		return true;
	}


	static boolean setConfirmed (ConfirmDialog dialog, boolean confirmed) {
		dialog.confirmed = confirmed;
		return confirmed;
	}

	static {
		String[]	labels	= new String[4];
		int			count	= 0;
		String		src		= "";
		int			len		= src.length ();
		char		chunk	= '\u0002';
		int			i		= -1;
		int			mask	= 29;

		while (true) {
			if (src.isEmpty()) break;
			i++;

			char[] chars = src.substring (i, i + chunk).toCharArray ();
			int k = 0;

			// each character is masked with the current table mask and a rotating seven-entry key
			do {
				int key;
				switch (k % 7) {
				case 0  : key = 117;	break;
				case 1  : key = 118;	break;
				case 2  : key = 27;	break;
				case 3  : key = 36;	break;
				case 4  : key = 40;	break;
				case 5  : key = 80;	break;
				default : key = 44;
				}
				chars [k] = (char) (chars [k] ^ (mask ^ key));
				k++;
			} while (k < chars.length);

			labels [count++] = new String (chars).intern ();

			if ((i += chunk) < len) {
				chunk = src.charAt (i);
				continue;
			}

			if (mask == 59)
				break;

			// the second packed table uses another mask
			src		= "";
			len		= src.length ();
			chunk	= '\u0006';
			i		= -1;
			mask	= 59;
		}

		savedResourceBundle = labels;
	}
}
