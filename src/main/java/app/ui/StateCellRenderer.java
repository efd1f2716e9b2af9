/*
 * Paints each JTable cell of a TreeTablePanel3 as a centred, bordered label coloured by what its
 * model column refers to in the owner's table model. The default is light gray, red marks the
 * model's record, green the current record, and the layer highlight colour the layer selected in
 * the session's menu builder. Property change events pass through only for one fixed name.
 */
package app.ui;

import java.awt.Color;
import java.awt.Component;

import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;

/**
 * TableCellRenderer that colours cells by the state of their column.
 */
class StateCellRenderer extends JLabel implements TableCellRenderer {
	
	final TreeTablePanel3 owner;
	private final static String allowedProperty;
	static{
		char[]value="".toCharArray();
		int q=0;
		// XOR-decode every character with the key and a 7-step mask
		if (value.length > 0) do {
			int mask;
			switch (q%7){
			case 0:mask=93;break;
			case 1:mask=14;break;
			case 2:mask=74;break;
			case 3:mask=37;break;
			case 4:mask=67;break;
			case 5:mask=35;break;
			default:mask=50;break;
			}
			value[q]=(char)(value[q]^(111^mask));
			q++;
		} while (q<value.length);
		allowedProperty=new String(value).intern();
	}
	
	/**
	 * Instantiates a new state cell renderer.
	 *
	 * @param owner owner container
	 */
	StateCellRenderer(TreeTablePanel3 owner){
		super();
		this.owner=owner;
		setOpaque(true);
		setHorizontalAlignment(JLabel.CENTER);
		setBorder(ThemeDefaults.getPanelBorder());
	}
	
	@Override
	public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column){
		setBackground(Color.LIGHT_GRAY);
		 int v0=BasePanel3.getSharedSlots()==null?1:0;
		// Lookups use the model index so that reordering view columns does not change which record
		// or layer a cell is tested against.
		column=table.convertColumnIndexToModel(column);
		Record key=TreeTablePanel3.getTableModel(owner).recordAt(column);
		if (key!=null) {
			boolean skipOkCheck=false;
			if (key==TreeTablePanel3.getTableModel(owner).record()){
				setBackground(Color.RED);
		// When getSharedSlots() is null, a column holding the model's record stays red even if it
		// is also the current record; otherwise the green test below can override it.
		if (v0==1)	skipOkCheck=true;
		}
			if (!skipOkCheck&&key==TreeTablePanel3.getTableModel(owner).currentRecord()){
				setBackground(Color.GREEN);
			}
		}
		Layer layer=TreeTablePanel3.getTableModel(owner).layerAt(column);
		if (layer!=null&&TreeTablePanel3.getSession(owner).getMenuBuilder().getSelectedItem()==layer){
			setBackground(Layer.highlightColor);
		}
		if (value==null) {
		setText("");
		if (v0==1)	return this;
		}
		setText(value.toString());
		return this;	
	}

	@Override
	protected void firePropertyChange(String propertyName,Object oldValue,Object newValue){
	         // Every other property name is dropped, so listeners hear only the name built in the
	         // static block.
	         if (propertyName.equals(allowedProperty)) {
	         super.firePropertyChange(propertyName,oldValue,newValue);
	      }
	   }
	

}
