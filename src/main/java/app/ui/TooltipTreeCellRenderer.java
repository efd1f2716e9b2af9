package app.ui;

import java.awt.Component;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;

class TooltipTreeCellRenderer extends DefaultTreeCellRenderer {

  private static final String[] TOOLTIP_PARTS;

  // Segments are stored encoded; every segment after the first is preceded by its length.
  static {
    String[] parts = new String[3];
    int count = 0;
    String encoded = "";
    int length = encoded.length();
    char size = '\u0006';
    int pos = -1;
    while (true) {
      if (encoded.isEmpty()) break;
      pos++;
      char[] chars = encoded.substring(pos, pos + size).toCharArray();
      for (int i = 0; i < chars.length; i++) {
        chars[i] = (char) (chars[i] ^ (16 ^ keyFor(i)));
      }
      parts[count++] = new String(chars).intern();
      if ((pos += size) < length) {
        size = encoded.charAt(pos);
        continue;
      }
      break;
    }
    TOOLTIP_PARTS = parts;
  }

  private static int keyFor(int index) {
    switch (index % 7) {
      case 0:
        return 42;
      case 1:
        return 80;
      case 2:
        return 85;
      case 3:
        return 100;
      case 4:
        return 43;
      case 5:
        return 55;
      default:
        return 125;
    }
  }

  @Override
  public Component getTreeCellRendererComponent(
    JTree tree,
    Object value,
    boolean sel,
    boolean expanded,
    boolean leaf,
    int row,
    boolean hasFocus) {

    super.getTreeCellRendererComponent(tree, value, sel, expanded, leaf, row, hasFocus);

    Messages[] context = Item.getContext();

    setIcon(null);

    if (value instanceof DefaultMutableTreeNode) {
      DefaultMutableTreeNode mnode = (DefaultMutableTreeNode) value;
      if (SchemaEditorFrame.itemOf(owner, mnode) != null) {
        setIcon(Icons.getIconBigD());
        if (context == null) {
          return this;
        }
      }
      if (SchemaEditorFrame.entryOf(owner, mnode) != null) {
        Item2 entry = SchemaEditorFrame.entryOf(owner, mnode);
        setIcon(entry.getIcon(expanded));

        //let's build tooltip
        String tPattern = buildTooltip(entry);
        setToolTipText(tPattern);
      }
    }
    return this;
  }

  private String buildTooltip(Item2 entry) {
    Messages[] context = Item.getContext();
    if (entry.hasChildren()) {
      return null;
    }
    List params = new ArrayList();

    ClassNode root = Registry.rootOf(SchemaEditorFrame.getSession(owner));
    if (entry.hasFlag(root)) {
      params.add(root.getName());
    }
    for (ClassNode node : root.getVisibleChildren()) {
      if (entry.hasFlag(node)) {
        params.add(node.getName());
      }
      if (context != null) {
        break;
      }
    }
    StringBuilder sb = new StringBuilder(TOOLTIP_PARTS[0]);
    sb.append(params).append(TOOLTIP_PARTS[1]);
    Iterator it = entry.getAuxSet(SchemaEditorFrame.getSession(owner)).iterator();
    while (it.hasNext()) {
      sb.append(((Item) it.next()).toString()).append(TOOLTIP_PARTS[2]);
      if (context != null) {
        break;
      }
    }
    String pattern = sb.toString();
    return pattern;
  }

  private TooltipTreeCellRenderer(SchemaEditorFrame frame) {

    this.owner = frame;
  }

  TooltipTreeCellRenderer(SchemaEditorFrame frame, SchemaEditorFrameAccess access) {
    this(frame);
  }

  final SchemaEditorFrame owner;

}
