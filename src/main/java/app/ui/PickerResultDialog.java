/*
 * Lets the user edit which class nodes and member tags belong to an item, all within the
 * constructor. It seeds a set from the class nodes already in the schema tree plus the item's
 * tags, and hands a copy of that set to a FilterModel for editing. On OK it clears the schema and
 * writes the checked member nodes back into the item's tag collection. hasChanges later compares
 * the seed with the edited copy.
 */
package app.ui;

import java.awt.GraphicsConfiguration;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import javax.swing.JOptionPane;

/**
 * Modal dialog that lets the user edit an item's selection of class and
 * member nodes and applies the choice back onto the item.
 */
public class PickerResultDialog {
  public PickerResultDialog(Item item, boolean editable, GraphicsConfiguration gc) {
    Messages[] palettes = WindowUtils.getPalettes();
    // Starting selection: class nodes present in the schema tree, plus every tag the item already
    // has.
    this.initial = new HashSet();
    NodeTree2 schema = item.getSchema();
    Iterator children = schema.getOwner().getSortedEntries().iterator();
    while (children.hasNext()) {
      ClassNode node = (ClassNode) children.next();
      if (schema.getTree().contains(node)) {
        this.initial.add(node);
      }
      if (palettes != null) {
        break;
      }
    }
    Collection current = item.getTags();
    this.initial.addAll(current);
    // Separate copy handed to the tree model, so its edits leave initial untouched for hasChanges.
    this.current = new HashSet(this.initial);
    FilterModel tree = new FilterModel(schema, this.current, editable);
    SizeCappedScrollPanePickerResultDialog panel = new SizeCappedScrollPanePickerResultDialog(this, tree, tree);
    if (JOptionPane.showConfirmDialog(
        Messages.frameFor(gc),
        panel,
        Messages.localize(title),
        JOptionPane.OK_CANCEL_OPTION,
        JOptionPane.PLAIN_MESSAGE) == JOptionPane.OK_OPTION) {
      schema.clear();
      boolean itemSelected = false;
      // set when a non-null palette array interrupts the class node pass
      boolean stopped = false;
      children = schema.getOwner().getSortedEntries().iterator();
      while (children.hasNext()) {
        ClassNode node = (ClassNode) children.next();
        itemSelected = this.current.contains(node);
        if (palettes != null) {
          stopped = true;
          break;
        }
        if (itemSelected) {
          schema.getTree().remove(node);
        }
      }
      if (!stopped) {
        // This current is the local tag collection from getTags, not the field. It is emptied here
        // and refilled only with member nodes that are checked in the edited set.
        current.clear();
        children = MemberIndex.getFlatList().iterator();
        // The flag is reused as the loop condition and is false straight away when the flat member
        // list is empty.
        itemSelected = children.hasNext();
      }
      while (itemSelected) {
        MemberNode node = (MemberNode) children.next();
        // Only members present in the edited set are written back, so unchecked members drop out
        // of the item's tags.
        if (this.current.contains(node)) {
          current.add(node);
        }
        if (palettes != null) {
          return;
        }
        itemSelected = children.hasNext();
      }

    }

  }

  /**
   * With no starting selection, any checked entry counts as a change; an emptied selection always
   * counts as one; otherwise set inequality decides. For example, initial {A} and current {A} give
   * false, while initial {} and current {B} give true.
   */
  public boolean hasChanges() {
    if (this.initial == null || this.initial.isEmpty()) {
      return this.current.size() > 0;
    } else if (this.current.isEmpty()) {
      return true;
    } else {
      return !this.initial.equals(this.current);
    }

  }

  // -------------------------------------- Instance variables --------------------------------------

  private final Set initial;
  private final Set current;

  private static final String title;
  static {
    char[] chars = "".toCharArray();
    int n = chars.length, key = 21, idx = 0;
    char[] buf = chars;
    if (chars.length > 0) do {
      int p = idx, kk = key;
      char ch = buf[idx], mask;
      switch (idx % 7) {
        case 0: mask = 119; break;
        case 1: mask = 80; break;
        case 2: mask = 45; break;
        case 3: mask = 18; break;
        case 4: mask = 46; break;
        case 5: mask = 94; break;
        default: mask = 97; break;
      }
      buf[p] = (char) (ch ^ (kk ^ mask));
      idx++;
    } while (idx < n);
    title = new String(buf).intern();
  }
}
