/*
 * Shows a JTree of checkboxes for the controller's source and turns their ticked states into
 * actions on that source's items. The constructor puts one checkbox per Record under a match node,
 * with Record.NONE first and the command binder's records after it. It then adds five option boxes
 * as further children of the root. applyChanges reads the boxes only when it is called, in three
 * passes in a fixed order: a remove pass over getItems, an option pass over getFlatItems, then a
 * pass per ticked record. The static block fills the label table once, before any instance is
 * built.
 */
package app.ui;

import java.awt.Color;
import java.awt.FlowLayout;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.JCheckBox;
import javax.swing.JPanel;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;

public class FilterSettingsPanel extends JPanel {
  private final AppContext                config;
  private final Report        settings;
  private final PermissionNode    controller;
  private JTree                           tree;

  /**
   * Maps each record to its box for applyChanges; a record that appears twice keeps only its last
   * box here, while the tree still shows every box.
   */
  private final Map<Record, JCheckBox> checkBoxes;

  private final JCheckBox                 includeBox;
  private final JCheckBox                 excludeBox;
  private final JCheckBox                 removeBox;
  private final JCheckBox               resetBox;
  private final JCheckBox                syncBox;

  private final static String[]       labels;

  public FilterSettingsPanel(PermissionNode controller) {
    super(new FlowLayout(FlowLayout.LEFT));
    WindowUtils.initCache();
    this.checkBoxes = new HashMap();
    this.setBackground(Color.WHITE);
    this.controller = controller;
    this.config = controller.getModel();
    this.settings = controller.getSource();
    List<Record> recordList = new ArrayList();
    recordList.add(Record.NONE);
    recordList.addAll(this.config.getCommandBinder().getRecords());
    // Keeps the boxes in list order so the tree shows records in the order they were gathered,
    // which the map does not keep.
    JCheckBox[] boxes = new JCheckBox[recordList.size()];

    for(int i = 0; i < recordList.size(); ++i) {
      Record record = recordList.get(i);
      JCheckBox box = new JCheckBox(record.toString());
      boxes[i] = box;
      this.checkBoxes.put(record, box);
    }

    this.includeBox = new JCheckBox(labels[2]);
    this.excludeBox = new JCheckBox(labels[4]);
    this.removeBox = new JCheckBox(labels[5]);
    this.resetBox = new JCheckBox(labels[0]);
    this.syncBox = new JCheckBox(labels[3]);
    // labels[6] serves as a format pattern that receives the source's text.
    String rootLabel = String.format(labels[6], controller.getSource().toString());
    DefaultMutableTreeNode root = new DefaultMutableTreeNode(rootLabel);
    DefaultMutableTreeNode matchNode = new DefaultMutableTreeNode(Messages.text(labels[1]));
    root.add(matchNode);

    for(JCheckBox box : boxes) {
      matchNode.add(new DefaultMutableTreeNode(box));
    }

    root.add(new DefaultMutableTreeNode(this.includeBox));
    root.add(new DefaultMutableTreeNode(this.excludeBox));
    root.add(new DefaultMutableTreeNode(this.resetBox));
    root.add(new DefaultMutableTreeNode(this.removeBox));
    root.add(new DefaultMutableTreeNode(this.syncBox));
    this.tree = new JTree(root);
    this.tree.setCellRenderer(new NodeRenderer());
    this.tree.addTreeSelectionListener(new CheckSelectionListener(this, null));
    this.tree.addTreeWillExpandListener(new CollapseGuard());
    this.add(this.tree);
  }

  public void applyChanges() {
    WindowUtils.initCache();
    FilterApplier undoManager = this.config.getUndoManager();
    boolean deleteFlagged = false;

    // The remove box is read once per item; when it is ticked, each top-level item is rendered
    // with the controller's policy and the hide flag set.
    for(TreeNode3 item : this.settings.getItems()) {
      deleteFlagged = this.removeBox.isSelected();
      if (deleteFlagged) {
        boolean hideFlagged = true;
        this.controller.render(this.controller.getKey().getPolicy(), item, hideFlagged);
      }
    }

    // The two option boxes act independently on every flat item, so ticking both detaches an item
    // and also refreshes an editor created for it.
    for(TreeNode3 item : this.settings.getFlatItems()) {
      if (this.includeBox.isSelected()) {
        this.controller.detach(item);
      }

      if (this.excludeBox.isSelected()) {
        this.controller.createEditor(item).refresh();
      }
    }

    // HashMap keys come in no set order, so records are handled in no fixed sequence; only ticked
    // boxes act, and each ticked record touches every flat item.
    for(Record record : this.checkBoxes.keySet()) {
      JCheckBox box = this.checkBoxes.get(record);
      if (box != null && box.isSelected()) {
        for(TreeNode3 sub : this.settings.getFlatItems()) {
          if (this.resetBox.isSelected()) {
            // Passes null as the description for this key, item and record.
            undoManager.setDescription(this.controller.getKey(), sub, record, null);
          }

          if (this.syncBox.isSelected()) {
            // Paints each flat item for the ticked record with Verdict.ANY.
            sub.paintWith(this.controller, record, Verdict.ANY);
          }
        }
      }
    }

  }

  /**
   * Gives code in the package access to the tree without a public getter.
   */
  static JTree treeOf(FilterSettingsPanel panel) {
    return panel.tree;
  }

  static {
    // Decodes the label table: each blob is a run of length-prefixed chunks
    String[] _labels = new String[7];
    // count keeps running across blobs, so the second blob's labels follow the first blob's in the
    // table.
    int count = 0;
    String[] blobs = {"", ""};
    int[] seeds = {45, 112};
    int[] firstLengths = {8, 13};
    int[] mask = {89, 18, 124, 15, 60, 32, 114};

    for(int blob = 0; blob < blobs.length; ++blob) {
      String data = blobs[blob];
      int chunkLength = firstLengths[blob];
      int pos = 0;
      while(true) {
        // Skips a blob with no data, since the substring below would otherwise fail.
        if (data.isEmpty()) break;
        char[] c = data.substring(pos, pos + chunkLength).toCharArray();
        int j = 0;
        do {
          // Each char is XORed with the blob's seed combined with the mask entry for its position
          // modulo 7, so the mask repeats every seven chars of a chunk.
          c[j] = (char)(c[j] ^ (seeds[blob] ^ mask[j % 7]));
        } while(++j < c.length);

        _labels[count++] = (new String(c)).intern();

        pos += chunkLength;
        if (pos >= data.length()) {
          break;
        }
        // The char after a chunk gives the next chunk's length; with a first length of 8, chars 0
        // to 7 form the first chunk, char 8 holds the next length and the next chunk starts at 9.
        chunkLength = data.charAt(pos);
        pos++;
      }
    }

    labels = _labels;
  }
}
