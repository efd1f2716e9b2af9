/*
 * Swing action, enabled at construction only when the owner frame is not read-only, that gathers
 * UnitInstance objects from the frame's checked tree nodes. Checked registries, groups and items
 * are expanded by the collectItems overloads, which descend from registry to groups to items to
 * leaves and add the context's units for each leaf. Checked units are added directly. Each
 * collected unit is then passed to a StyleLoader built from the frame's project, and finally the
 * frame's table model is reset to the tree and refreshed.
 */
package app.ui;

import java.awt.event.ActionEvent;
import java.io.IOException;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import javax.swing.AbstractAction;

final class PrintAction3 extends AbstractAction {
  private static final String actionKey;

  // The action's resource key is stored XOR-masked and unmasked once at class load.
  static {
    char[] chars = "".toCharArray();
    int i = 0;
    if (chars.length > 0) do {
      int key;
      switch (i % 7) {
        case 0:
          key = 127;
          break;
        case 1:
          key = 22;
          break;
        case 2:
          key = 72;
          break;
        case 3:
          key = 117;
          break;
        case 4:
          key = 96;
          break;
        case 5:
          key = 59;
          break;
        default:
          key = 60;
          break;
      }
      chars[i] = (char) (chars[i] ^ (79 ^ key));
      i++;
    } while (i < chars.length);
    actionKey = new String(chars).intern();
  }

  private final Set<UnitInstance> selectedItems = new HashSet<>();
  final BrowserFrame2 owner;

  PrintAction3(BrowserFrame2 owner) {
    this.owner = owner;
    Messages.initAction(this, actionKey);
    setEnabled(!BrowserFrame2.isReadOnly(owner));
  }

  public void actionPerformed(ActionEvent event) {
    String session = Chapter.currentKey();
    try {
      // The set is a field kept between invocations, so it is cleared first; otherwise units from
      // an earlier run would be dispatched again.
      selectedItems.clear();
      Iterator iterator = BrowserFrame2.getCheckedNodes(this.owner).iterator();
      boolean check;

      while (true) {
        if (iterator.hasNext()) {
          Object next = iterator.next();
          check = next instanceof ItemRegistry;
          if (session == null) {
            break;
          }

          dispatched: {
            // Tests run from widest container down to single unit, and leaving the labelled block
            // after a branch has expanded the node stops later tests from also applying.
            if (check) {
              this.collectItems((ItemRegistry) next);
              if (session != null) {
                break dispatched;
              }
            }

            if (next instanceof NamedEntry) {
              this.collectItems((NamedEntry) next);
              if (session != null) {
                break dispatched;
              }
            }

            if (next instanceof Item2) {
              this.collectItems((Item2) next);
              if (session != null) {
                break dispatched;
              }
            }

            if (next instanceof UnitInstance) {
              this.selectedItems.add((UnitInstance) next);
            }
          }

          if (session != null) {
            continue;
          }
        }

        // Reached once the iterator is exhausted. An empty set means no checked node yielded
        // units, so the action returns without loading styles or touching the table.
        check = this.selectedItems.isEmpty();
        break;
      }

      if (check) {
        return;
      }

      // One loader is built per invocation and reused for every unit. Because the set ignores
      // duplicates, the same UnitInstance reached through several checked nodes is dispatched
      // once.
      StyleLoader XHRLoader = StyleLoader.loadFromSource(BrowserFrame2.getProject(this.owner), BrowserFrame2.getFrame(this.owner).getGraphicsConfiguration());
      for (UnitInstance unit : this.selectedItems) {
        XHRLoader.dispatch(unit);
        if (session == null) {
          return;
        }
      }

      // Setting the tree and firing fireTableDataChanged makes the table re-read all its rows
      // after dispatch.
      BrowserFrame2.getModel(this.owner).setTree(BrowserFrame2.getTree(this.owner));
      BrowserFrame2.getModel(this.owner).fireTableDataChanged();
    } catch (IOException e) {
      // The IOException and ConfigException branches pass the project to the dialog, while any
      // other exception is shown with the title only.
      MessageDialogs.showError(BrowserFrame2.getProject(this.owner), BrowserFrame2.getTitle(this.owner), e);
    } catch (ConfigException e) {
      MessageDialogs.showError(BrowserFrame2.getProject(this.owner), BrowserFrame2.getTitle(this.owner), e);
    } catch (Exception e) {
      MessageDialogs.showError(BrowserFrame2.getTitle(this.owner), e);
    }
  }

  private void collectItems(ItemRegistry data) {
    String s = Chapter.currentKey();
    Iterator iterator = data.getGroups().iterator();

    while (iterator.hasNext()) {
      NamedEntry ref = (NamedEntry) iterator.next();
      this.collectItems(ref);
      if (s == null) {
        break;
      }
    }
  }

  private void collectItems(NamedEntry ref) {
    String s = Chapter.currentKey();
    Iterator iterator = ref.getItems().iterator();

    while (iterator.hasNext()) {
      Item2 item = (Item2) iterator.next();
      this.collectItems(item);
      if (s == null) {
        break;
      }
    }
  }

  private void collectItems(Item2 item) {
    String s = Chapter.currentKey();
    // An item with children recurses into each child and returns before the addAll, so only leaves
    // contribute. For A with children B and C, the units of B and C are added but not those of A.
    if (item.hasChildren()) {
      for (Item2 child : item.getChildren()) {
        this.collectItems(child);
        if (s == null) {
          return;
        }
        if (s == null) {
          break;
        }
      }
      if (s != null) {
        return;
      }
    }

    this.selectedItems.addAll(BrowserFrame2.getContext(this.owner).getUnits(item));
  }
}
