/*
 * Offers two combo boxes listing the names of the command binder's records. Each box sits in its
 * own titled panel, and the two are stacked by a column layout. Both boxes are filled from the
 * same list, so either side can pick any record, and a chosen name is mapped back to a record only
 * when asked.
 */
package app.ui;

import java.util.Iterator;

import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.border.TitledBorder;

public class PairSelectorPanel extends JPanel {

  private final AppContext repository;
  JComboBox<String> leftCombo = new JComboBox<>();
  JComboBox<String> rightCombo = new JComboBox<>();
  private static final String[] labels = {"", ""};

  public PairSelectorPanel(AppContext context, Record leftInitial, Record rightInitial) {
    super(new ColumnLayout());
    this.repository = context;
    // An extra first entry goes into each box before the record names, so it is at index 0 and
    // stays shown when no initial record is given.
    this.leftCombo.addItem("");
    this.rightCombo.addItem("");
    Iterator iterator = context.getCommandBinder().getRecords().iterator();
    while (iterator.hasNext()) {
      Record entry = (Record)iterator.next();
      this.leftCombo.addItem(entry.getName());
      this.rightCombo.addItem(entry.getName());
    }

    if (leftInitial != null) this.leftCombo.setSelectedItem(leftInitial.getName());
    if (rightInitial != null) this.rightCombo.setSelectedItem(rightInitial.getName());
    add(wrapWithTitle(labels[0], this.leftCombo));
    add(wrapWithTitle(labels[1], this.rightCombo));
  }

  private JComponent wrapWithTitle(String titleKey, JComponent component) {
    JPanel panel = new JPanel();
    panel.add(component);
    panel.setBorder(new TitledBorder(Messages.get(titleKey)));
    // Capping the maximum size at the preferred size keeps layouts that honour maximum sizes from
    // stretching the bordered panel, and alignment 0 left-aligns it.
    panel.setMaximumSize(panel.getPreferredSize());
    panel.setAlignmentX(0.0F);
    return panel;
  }

  public Record getLeftSelection() {
    // The name is looked up in the command binder again at call time instead of keeping a Record
    // reference.
    String name = (String)this.leftCombo.getSelectedItem();
    return this.repository.getCommandBinder().findByName(name);
  }

  public Record getRightSelection() {
    String name = (String)this.rightCombo.getSelectedItem();
    return this.repository.getCommandBinder().findByName(name);
  }
}
