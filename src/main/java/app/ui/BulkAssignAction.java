/*
 * Swing action that applies the owner window's selection in bulk. With no names selected, it adds
 * a UnitInstance to the owner's model for each selected leaf item and selected chapter that has no
 * unit yet. With names selected, it adds each name as a note to the selected leaf items and
 * chapters. A finished pass refreshes the owner's left and right trees.
 */
package app.ui;

import java.awt.event.ActionEvent;
import java.util.Collection;

import javax.swing.AbstractAction;

class BulkAssignAction extends AbstractAction {
  private static final String actionKey;

  // The action's resource key is stored XOR-masked and unmasked once at class load.
  static {
    char[] chars = "".toCharArray();
    int i = 0;
    if (chars.length > 0) do {
      int key;
      switch (i % 7) {
        case 0:
          key = 16;
          break;
        case 1:
          key = 81;
          break;
        case 2:
          key = 106;
          break;
        case 3:
          key = 21;
          break;
        case 4:
          key = 2;
          break;
        case 5:
          key = 49;
          break;
        default:
          key = 13;
          break;
      }
      // The mask for a character is 30 ^ key, where key repeats with a period of seven characters.
      chars[i] = (char) (chars[i] ^ (30 ^ key));
      i++;
    } while (i < chars.length);
    actionKey = new String(chars).intern();
  }

  final BrowserWindow owner;

  BulkAssignAction(BrowserWindow owner) {
    this.owner = owner;
    // The static initializer has completed before any constructor runs, so actionKey is already
    // set when it is handed over here.
    Messages.initAction(this, actionKey);
  }

  public void actionPerformed(ActionEvent event) {
    String s = Chapter.currentKey();
    Collection<String> names = BrowserWindow.selectedNames(this.owner);
    Collection items = BrowserWindow.selectedItemSet(this.owner);
    Collection chapters = BrowserWindow.selectedChapterSet(this.owner);
    if (names.isEmpty()) {
      // No names selected: create a unit for every leaf item and chapter pair that lacks one
      for (Object itemObject : items) {
        Item2 item = (Item2) itemObject;
        if (s == null) {
          return;
        }
        if (item.hasChildren()) {
          continue;
        }

        for (Object chapterObject : chapters) {
          Chapter chapter = (Chapter) chapterObject;
          // Calling find first keeps the model from gaining a second unit for an item and chapter
          // pair it already covers.
          Object existing = BrowserWindow.model(this.owner).find(item, chapter);
          if (existing != null) {
            continue;
          }
          UnitInstance ui = new UnitInstance(item, chapter);
          BrowserWindow.model(this.owner).add(ui);
        }
      }

      if (s != null) {
        BrowserWindow.refreshLeftTree(this.owner);
        BrowserWindow.refreshRightTree(this.owner);
        return;
      }
    }

    // addNote runs once per occurrence of a name in names, and chapters get the note whether or
    // not they hold leaf items.
    for (String name : names) {
      if (s == null) {
        return;
      }

      for (Object itemObject : items) {
        Item2 item = (Item2) itemObject;
        if (item.hasChildren()) {
          continue;
        }
        item.addNote(name);
      }

      for (Object chapterObject : chapters) {
        ((Chapter) chapterObject).addNote(name);
      }
    }

    BrowserWindow.refreshLeftTree(this.owner);
    BrowserWindow.refreshRightTree(this.owner);
  }
}
