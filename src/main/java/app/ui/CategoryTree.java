package app.ui;

import java.awt.Color;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.MutableTreeNode;

/**
 * A tree of ElementKinds grouped under three categories.
 */
public class CategoryTree extends JTree {
  private static final DisplayText primaryCategory;
  private static final DisplayText secondaryCategory;
  private static final DisplayText tertiaryCategory;
  private static final Map<DisplayText, List<ElementKind>> itemsByCategory;
  private static final String[] labels;

  private final Set<ElementKind> selectedItems;

  public CategoryTree(Set<ElementKind> selections) {
    super(buildRoot());
    this.expandRow(0);
    this.setCellRenderer(new CategoryRenderer(this));
    this.addTreeSelectionListener(new KindSelectionListener(this, null));
    this.addTreeWillExpandListener(new CollapseGuard());
    this.setBackground(Color.WHITE);

    selectedItems = new HashSet<>(selections);
    if (selectedItems.isEmpty()) {
      Collections.addAll(selectedItems, ElementKind.values());
    }
  }

  private static DefaultMutableTreeNode buildRoot() {
    DefaultMutableTreeNode root = new DefaultMutableTreeNode(Messages.get(labels[0], TextStyle.Sentence));
    root.add(buildCategoryNode(primaryCategory));
    root.add(buildCategoryNode(secondaryCategory));
    root.add(buildCategoryNode(tertiaryCategory));
    return root;
  }

  private static MutableTreeNode buildCategoryNode(DisplayText category) {
    Messages[] tree = WindowUtils.palettes();
    DefaultMutableTreeNode branch = new DefaultMutableTreeNode(category);
    for (ElementKind kind : itemsByCategory.get(category)) {
      if (tree != null) return branch;
      branch.add(new DefaultMutableTreeNode(kind));
    }
    return branch;
  }

  public Set<ElementKind> getSelectedItems() {
    return selectedItems;
  }

  static Map getItemsByCategory() {
    return itemsByCategory;
  }

  static Set selectedItemsOf(CategoryTree jTree) {
    return jTree.selectedItems;
  }

  static {
    // Labels are stored as length-prefixed, XOR-encoded chunks in two packed strings.
    String[] decoded = new String[4];
    int count = 0;
    String packed = "";
    int packedLength = packed.length();
    char chunkLength = '\u0006';
    int seed = 125;
    boolean lastPass = false;
    int pos = -1;
    while (true) {
      if (packed.isEmpty()) break;
      pos++;
      char[] chars = packed.substring(pos, pos + chunkLength).toCharArray();
      int index = 0;
      do {
        int mask;
        switch (index % 7) {
          case 0:
            mask = 109;
            break;
          case 1:
            mask = 26;
            break;
          case 2:
            mask = 20;
            break;
          case 3:
            mask = 98;
            break;
          case 4:
            mask = 56;
            break;
          case 5:
            mask = 53;
            break;
          default:
            mask = 58;
            break;
        }
        chars[index] = (char) (chars[index] ^ (seed ^ mask));
        index++;
      } while (index < chars.length);
      decoded[count++] = new String(chars).intern();
      pos += chunkLength;
      if (pos < packedLength) {
        chunkLength = packed.charAt(pos);
        continue;
      }
      if (lastPass) break;
      lastPass = true;
      packed = "";
      packedLength = packed.length();
      chunkLength = '\n';
      pos = -1;
      seed = 69;
    }
    labels = decoded;
    primaryCategory = new DisplayText(labels[2]);
    secondaryCategory = new DisplayText(labels[3]);
    tertiaryCategory = new DisplayText(labels[1]);

    itemsByCategory = new HashMap<>();
    itemsByCategory.put(primaryCategory, ElementKind.namespaceKinds());
    itemsByCategory.put(secondaryCategory, ElementKind.elementKinds());
    itemsByCategory.put(tertiaryCategory, ElementKind.memberKinds());
  }
}
