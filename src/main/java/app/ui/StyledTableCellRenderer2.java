/*
 * Renders table cells as centred opaque labels with alternating row backgrounds. Strings and
 * Verdict labels are shown as given, and AccessLevel values, Measure values or measures computed
 * for the row's Node2 are styled by level. The rule handler, row object and record come from
 * whichever of four table model types backs the table. applyStyle then picks colours and
 * setMessage writes the text, optionally passed through a marker format. Layout, repaint and
 * boolean property events are suppressed.
 */
package app.ui;

import java.awt.Color;
import java.awt.Component;
import java.awt.Rectangle;

import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;

/**
 * Table cell renderer that colours cells by their rating and marks values that do not apply.
 */
public class StyledTableCellRenderer2 extends JLabel implements TableCellRenderer {

	/**
	 * When true, level-2 measures show their label in black on pink; only the package-private
	 * constructor sets it.
	 */
	private boolean highlightInvalid=false;
	private static final Color defaultBackground;
	private static final String[]messages;

	static{
		// Fills up to four message slots. Each chunk after the first in a block takes its length
		// from the single character stored just before it, which the pre-increment of position
		// then skips. An empty block ends the loop.
		String[]value=new String[4];
		int n=0;
		String data="";
		int length="".length();
		int chunkLength=26;
		int position=-1;
		int key=69;
		boolean secondBlock=false;
		// the strings are stored as length-prefixed, XOR-encoded chunks in two blocks
		while (true){
			if (data.isEmpty()) break;
			position++;
			char[]chars=data.substring(position, position+chunkLength).toCharArray();
			int q=0;
			do {
				int mask;
				switch (q%7){
				case 0:mask=89;break;
				case 1:mask=102;break;
				case 2:mask=70;break;
				case 3:mask=63;break;
				case 4:mask=45;break;
				case 5:mask=77;break;
				default:mask=103;break;
				}
				chars[q]=(char)(chars[q]^(key^mask));
				q++;
			} while (q<chars.length);
			value[n++]=new String(chars).intern();
			if ((position+=chunkLength)<length) {
				chunkLength=data.charAt(position);
				continue;
			}
			// After the first block the loop switches once to the second block, with key 82 and a
			// first chunk length of 4; finishing that block ends the loop.
			if (secondBlock) break;
			secondBlock=true;
			data="";
			length="".length();
			chunkLength=4;
			position=-1;
			key=82;
		}
	
		messages=value;
		defaultBackground=new Color(240, 240,240);
	}
	
	StyledTableCellRenderer2(boolean highlightErrors){
		this.highlightInvalid=highlightErrors;
		setOpaque(true);
		setHorizontalAlignment(JLabel.CENTER);
	}
	
	public StyledTableCellRenderer2(){
		setOpaque(true);
		setHorizontalAlignment(JLabel.CENTER);
	}
	
	@Override
	public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
		int v0=BasePanel3.getSharedSlots()==null?1:0;
		// row&1 picks entry 0 for even rows and entry 1 for odd rows, so rows alternate between
		// two backgrounds.
		setBackground(Messages.rowBackgrounds[row&1]);
		try{
		if (isSelected) setBackground(table.getSelectionBackground());
		}catch(ClassCastException r){throw r;}
		//Handle top-level types
		try{setText("");
		if (value == null) return this;
		}catch(ClassCastException r){throw r;}
	try{
		if (value instanceof String) {
			String s = (String) value;
			setText(s);
			return this;
		}
	}catch(ClassCastException r){throw r;}
		
		column=table.convertColumnIndexToModel(column);
		
		RuleEvaluator k = null;
		Object o=null;
		Record t=null;

		
		 // ResultTableModel2 looks its handler up by row rather than column, and an unrecognised
		 // model leaves handler, row object and record all null.
		 if (table.getModel() instanceof TreeTableModel3) {
			TreeTableModel3 tableModel = (TreeTableModel3) table.getModel();
			k =  tableModel.getHandler(column);
			o = tableModel.getRowObject(row);
		 } else if (table.getModel() instanceof ColumnModel) {
			ColumnModel tableModel = (ColumnModel) table.getModel();
			k = tableModel.getRules();
			o = tableModel.getRowObject(row);
			t = tableModel.recordAt(column);
		} else if (table.getModel() instanceof TreeTableModel2) {
			TreeTableModel2 tableModel = (TreeTableModel2) table.getModel();
			k = tableModel.getColumnHandler(column);
			o = tableModel.getRowObject(row);
			t = tableModel.getSession();
		} else if (table.getModel() instanceof ResultTableModel2) {
			ResultTableModel2 tableModel = (ResultTableModel2) table.getModel();
			k = tableModel.getColumnHandler(row);
			o = tableModel.getValue();
			t = tableModel.recordAt(column);
		} 	
		
		
		if (value instanceof AccessLevel){
	try{	 AccessLevel test = (AccessLevel) value;
			 if (test == AccessLevel.YES) {
				setText("");
				// YES shows blank text when shared slots are null and its own text otherwise;
				// every other access level shows its text.
				if (v0!=1) setText(test.getText());
			} else {
				setText(test.getText());
			}
	 if (isSelected) setBackground(table.getSelectionBackground());
		return this;
	}catch(ClassCastException r){throw r;}
		}
		else if (value instanceof Measure) {
			Measure test = (Measure) value;

				applyStyle(k, t, o, true, test);
				if (isSelected) setBackground(table.getSelectionBackground());
					return this;
		}
	else if (value instanceof Verdict){
		setText(((Verdict)value).getLabel());
		return this;
	}
	// For any other value the measure comes from the handler for a Node2 row, and Measure.ANY is
	// used when the row is not a Node2 or the handler returns null.
	try{
		Measure test=null;
		if (o instanceof Node2) {
			test=k.scoreOf(	(Node2)o	,t);
		}
		if (test==null) {
		test=Measure.ANY;
		}
		applyStyle(k,t,o,true,test);
		
		}catch(ClassCastException z){
			
			// A ClassCastException is logged as a warning with the first message as its format;
			// any other exception shows an error dialog with the fourth message.
			AppLogger.logLocalized(LogLevel.WARNING, String.format(messages[0],z));
		}catch(Exception z){MessageDialogs.showError(messages[3], (Throwable) z);}
		
		try{
		if (isSelected) setBackground(table.getSelectionBackground());
		return this;
		}catch(ClassCastException p){throw p;}
		
	}

	private void applyStyle(EditorBase k,Record key, Object yy, boolean isRating, Measure rating) {
		 int v0=BasePanel3.getSharedSlots()==null?1:0;
			boolean marked=false;
			if (yy instanceof Node2) {
				// A status of 0 leaves the text unmarked, while any non-zero status other than 1
				// marks it.
				int status=k.getKey().matchFieldLevel((Node2) yy, key);
				if (status!=0) {
					marked=status!=1;
					// untagged keys show status 1 as not applicable
					if (!key.hasTags()&&status==1) {
						setForeground(Color.GRAY);
						setText(Verdict.NS.getLabel());
						return;
					}
				}
			}
			// each level continues into the next one unless the shared slots are missing
			switch (rating.getLevel()) {
				case 0: 
					setForeground(Color.BLACK);
					if (!isRating) setBackground(defaultBackground);
					setMessage(rating.label(), marked);
					if (v0==1) return;
				// Example with shared slots present: a level-0 measure passes through black, red,
				// the optional pink and empty text, and ends in case 1 as black on yellow with its
				// label.
				case 3: 
					setForeground(Color.RED);
					if (!isRating) setBackground(defaultBackground);
					setMessage(rating.label(), marked);
					if (v0==1) return;
				case 2: 
					if (highlightInvalid) {
						setForeground(Color.BLACK);
						setBackground(Color.PINK);
						setMessage(rating.label(), marked);
						if (v0==1) return;
					}
					// The pink and default backgrounds above are not reached for cases 0 and 3,
					// because both callers pass isRating as true.
					setMessage("", marked);
					if (v0==1) return;
				case 1: 
					setForeground(Color.BLACK);
					setBackground(Color.YELLOW);
					setMessage(rating.label(), marked);
					return;
				default:
					return;
			}
		}

		private void setMessage(String message, boolean proK) {
		 int v0=BasePanel3.getSharedSlots()==null?1:0;
	try{
			if (proK) {
				// The second message serves as a format with the text as its only argument; with
				// shared slots present, the plain text set below then replaces it.
				setText(String.format(messages[1], message));
				if (v0==1) return;
			}
			setText(message);
	}catch(ClassCastException r){throw r;}
	}




	/**
	 * These empty overrides, down to the three repaint overloads, stop text and colour changes on
	 * this reused label from triggering layout or painting of its own.
	 */
	@Override
	public void invalidate() {
	}
	
	@Override
	protected void firePropertyChange(String propertyName, Object oldValue, Object newValue) {
	try{
		// Only the property named by the third message is forwarded; the boolean overload below
		// drops every event.
		if ((propertyName.equals(messages[2]))) 
			super.firePropertyChange(propertyName, oldValue, newValue);
	}catch(ClassCastException r){throw r;}
	}

	@Override
	public void firePropertyChange(String propertyName, boolean oldValue, boolean newValue) {
		
	}

	@Override
	public void validate() {
		
	}

	@Override
	public void revalidate() {
		
	}

	@Override
	public void repaint(long tm, int x, int y, int width, int height) {
		
	}

	@Override
	public void repaint(Rectangle r) {
		
	}

	@Override
	public void repaint() {
		
	}
	
}
