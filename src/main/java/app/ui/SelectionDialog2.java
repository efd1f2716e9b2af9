/*
 * Shows a modal OK/Cancel dialog from inside the constructor, over a GroupTreePanel built from the
 * project and the current tags. It records whether the user confirmed. If so, it also stores the
 * chosen tags and whether they differ from current.
 */
package app.ui;

import java.awt.GraphicsConfiguration;
import java.util.Set;

import javax.swing.JOptionPane;

/**
 * Modal dialog for choosing a set of {@link Tag}s arranged in a
 * {@link GroupTreePanel}.
 */
public class SelectionDialog2 {
  private boolean changed;
  /**
   * Assigned once from the dialog result. Unlike changed, it is true even when the user confirmed
   * without altering anything.
   */
  private final boolean confirmed;
  private Set<Tag> selected;

  public SelectionDialog2(String title, AppContext project, Set<Tag> current, boolean readOnly, GraphicsConfiguration gc) {
    this.changed = false;
    GroupTreePanel tree = new GroupTreePanel(project, current, readOnly);
    SelectionPanel panel = new SelectionPanel(this, tree, tree);
    // A null title falls back to the class's own localized title string.
    if (title == null) {
      title = Messages.localize(SelectionDialog2.title);
    }
    this.confirmed = JOptionPane.showConfirmDialog(Messages.frameFor(gc), panel, title,
        JOptionPane.OK_CANCEL_OPTION,
        JOptionPane.PLAIN_MESSAGE) == JOptionPane.OK_OPTION;
    if (this.confirmed) {
      this.selected = tree.getSelected();
      // A null current never equals the returned set, so any confirmed dialog then reports
      // changed.
      this.changed = !this.selected.equals(current);
    }
  }

  public boolean isConfirmed() {
    return this.confirmed;
  }

  public boolean isChanged() {
    return this.changed;
  }

  public Set<Tag> getSelected() {
    // Null after Cancel.
    return this.selected;
  }

  private static final String title;
  static {
    char[] chars = "".toCharArray();
    int n = chars.length, key = 52, idx = 0;
    char[] buf = chars;
    if (chars.length > 0) do {
      int p = idx, kk = key;
      char ch = buf[idx], mask;
      switch (idx % 7) {
        case 0: mask = 87; break;
        case 1: mask = 10; break;
        case 2: mask = 38; break;
        case 3: mask = 30; break;
        case 4: mask = 34; break;
        case 5: mask = 22; break;
        default: mask = 121; break;
      }
      buf[p] = (char) (ch ^ (kk ^ mask));
      idx++;
    } while (idx < n);
    title = new String(buf).intern();
  }
}
