/*
 * Builds and shows a modal OK/Cancel chooser from inside the constructor, so the user has already
 * answered by the time construction returns. The current selection is copied into a private set,
 * and an ElementTreePanel edits it. On OK, the panel's selection is stored and compared with that
 * copy to set the changed flag. Callers then read isChanged and getSelected. After Cancel the
 * selection stays null and changed stays false.
 */
package app.ui;

import java.awt.GraphicsConfiguration;
import java.util.HashSet;
import java.util.Set;

import javax.swing.JOptionPane;

/**
 * Modal dialog for choosing a set of {@link Item}s within a scope
 * represented by a {@link Item2}.
 */
public class PickerDialog {
  /**
   * Stays false unless OK is pressed with a selection that differs from the starting copy.
   */
  private boolean changed;
  private final Category2 profile;
  /**
   * Null unless the dialog was confirmed, so callers must handle null after Cancel.
   */
  private Set<Item> selected;

  public PickerDialog(Item2 node, Set<Item> current, boolean enabled, Category2 profile, GraphicsConfiguration gc) {
    this.changed = false;
    this.profile = profile;
    // A disabled view is kept only for live nodes; for a node whose isAlive is false the tree is
    // made editable anyway.
    if (!enabled && !node.isAlive()) {
      enabled = true;
    }
    // Snapshot of the starting selection. A null current yields an empty set, so the later equals
    // check still has something to compare against.
    Set<Item> items = new HashSet<>();
    if (current != null) {
      items.addAll(current);
    }
    showDialog(node, items, enabled, gc);
  }

  private void showDialog(Item2 node, Set<Item> items, boolean enabled, GraphicsConfiguration gc) {
    ElementTreePanel contents = new ElementTreePanel(node.project, items, enabled, this.profile);
    PickerPanel content = new PickerPanel(this, contents, contents);
    // The title is the first format filled with the node title, the profile text and the localized
    // second format string.
    if (JOptionPane.showConfirmDialog(Messages.frameFor(gc), content,
        String.format(formats[0], node.getTitle(), this.profile.toString(), Messages.localize(formats[1])),
        JOptionPane.OK_CANCEL_OPTION, JOptionPane.PLAIN_MESSAGE) == JOptionPane.OK_OPTION) {
      this.selected = contents.getSelected();
      // Set equality ignores order, so re-checking exactly the starting items leaves changed
      // false.
      this.changed = !this.selected.equals(items);
    }
  }

  public boolean isChanged() {
    return this.changed;
  }

  public Set<Item> getSelected() {
    return this.selected;
  }

  private static final String[] formats;
  static {
    String[] values = new String[2];
    int index = 0;
    String source = "".intern();
    int sourceLen = source.length();
    char chunk = 13;
    int pos = -1;
    while (true) {
      if (source.isEmpty()) break;
      pos++;
      char[] chars = source.substring(pos, pos + chunk).toCharArray();
      int len = chars.length;
      char[] buf = chars;
      int j = 0, k = 77;
      do {
        int q = j, kk = k;
        char ch = buf[j], mask;
        switch (j % 7) {
          case 0: mask = 104; break;
          case 1: mask = 99; break;
          case 2: mask = 113; break;
          case 3: mask = 57; break;
          case 4: mask = 36; break;
          case 5: mask = 48; break;
          default: mask = 99; break;
        }
        buf[q] = (char) (ch ^ (kk ^ mask));
        j++;
      } while (j < len);
      String decoded = new String(buf).intern();
      values[index++] = decoded;
      // every further chunk is preceded by its length
      if ((pos += chunk) < sourceLen) {
        chunk = source.charAt(pos);
        continue;
      }
      break;
    }
    formats = values;
  }
}
