/*
 * Builds a popup menu for the named entries of the registry that belongs to a canvas's channel.
 * The menu holds a CreateAction, then OpenAction, CopyAction, RenameAction and DeleteAction
 * submenus with one item per entry name. The four submenus are created once, then emptied and
 * refilled whenever the menu is built or refreshMenus is called, so they follow the registry's
 * current keys. Static accessors expose the owner window, registry, canvas and two message labels
 * to code holding a builder.
 */
package app.ui;

import java.awt.Window;
import java.util.Collection;

import javax.swing.JMenu;
import javax.swing.JPopupMenu;

public class ContextMenuBuilder {
   /**
    * Message keys; Messages.message turns them into the menu and submenu titles and the two shared
    * labels.
    */
   private static final String[] strings;

   // Decodes the packed string table, stored in two parts.
   static {
      String[] decoded = new String[7];
      int count = 0;
      String packed = "";
      int packedLength = packed.length();
      int chunkLength = 6;
      int mask = 4;
      boolean secondPart = false;
      int pos = -1;

      // Chunks are decoded as in the other tables: each char is XORed with a key picked by its
      // index modulo 7 and combined with the current mask, and the char after a chunk gives the
      // next length. When the first part ends, the loop switches once to a second part with its
      // own length and mask.
      while (true) {
         if (packed.isEmpty()) break;
         pos++;
         char[] chars = packed.substring(pos, pos + chunkLength).toCharArray();

         for (int index = 0; index < chars.length; index++) {
            int key;
            switch (index % 7) {
               case 0:
                  key = 47;
                  break;
               case 1:
                  key = 83;
                  break;
               case 2:
                  key = 77;
                  break;
               case 3:
                  key = 42;
                  break;
               case 4:
                  key = 119;
                  break;
               case 5:
                  key = 8;
                  break;
               default:
                  key = 74;
                  break;
            }

            chars[index] = (char)(chars[index] ^ (mask ^ key));
         }

         decoded[count++] = new String(chars).intern();
         pos += chunkLength;
         if (pos < packedLength) {
            chunkLength = packed.charAt(pos);
         } else if (!secondPart) {
            packed = "";
            packedLength = packed.length();
            chunkLength = 6;
            mask = 96;
            pos = -1;
            secondPart = true;
         } else {
            break;
         }
      }

      strings = decoded;
   }

   private final Window owner;
   private final CategoryRegistry registry;
   private final AbstractGraphView context;
   private JMenu openMenu;
   private JMenu copyMenu;
   private JMenu renameMenu;
   private JMenu deleteMenu;
   /**
    * These fields read strings, and Java runs static initializers in source order, so the decoding
    * block above must stay before them.
    */
   static final String firstLabel = Messages.message(strings[3]);
   static final String secondLabel = Messages.message(strings[5]);
   /**
    * getLabels hands out this array itself, so a caller that writes into it changes the labels for
    * everyone.
    */
   private static final String[] labels = new String[]{firstLabel, secondLabel};

   /**
    * The registry is looked up once, for the channel the canvas has at construction.
    */
   ContextMenuBuilder(Window owner, AppContext appContext, GraphCanvas canvas) {
      this.owner = owner;
      this.registry = appContext.getChannelState(canvas.getChannel());
      this.context = canvas;
   }

   /**
    * populateMenus runs first so the four submenus exist and are current before they are added.
    * The same JMenu objects are reused, and Swing moves a component from its old parent when it is
    * added to a new popup.
    */
   JPopupMenu createMenu() {
      JPopupMenu menu = new JPopupMenu(Messages.message(strings[4]));
      this.populateMenus();
      menu.add(new CreateAction(this, null));
      menu.add(this.openMenu);
      menu.add(this.copyMenu);
      menu.addSeparator();
      menu.add(this.renameMenu);
      menu.add(this.deleteMenu);
      return menu;
   }

   /**
    * Each submenu is created on first use and otherwise emptied with removeAll; without the
    * emptying, every rebuild would append a second copy of each entry.
    */
   private void populateMenus() {
      String flag = BasePanel2.poll();
      if (this.openMenu == null) {
         this.openMenu = new JMenu(Messages.message(strings[1]));
         if (flag != null) {
            this.openMenu.removeAll();
         }
      } else {
         this.openMenu.removeAll();
      }

      // The same live key view feeds all four loops, so the submenus list the same names in the
      // same sorted order.
      Collection<String> names = this.registry.keys();

      for(String name : names) {
         this.openMenu.add(new OpenAction(this, name, null));
         if (flag != null) {
            break;
         }
      }

      if (this.copyMenu == null) {
         this.copyMenu = new JMenu(Messages.message(strings[6]));
         if (flag != null) {
            this.copyMenu.removeAll();
         }
      } else {
         this.copyMenu.removeAll();
      }

      for(String name : names) {
         this.copyMenu.add(new CopyAction(this, name, null));
         if (flag != null) {
            break;
         }
      }

      if (this.renameMenu == null) {
         this.renameMenu = new JMenu(Messages.message(strings[2]));
         if (flag != null) {
            this.renameMenu.removeAll();
         }
      } else {
         this.renameMenu.removeAll();
      }

      for(String name : names) {
         this.renameMenu.add(new RenameAction(this, name, null));
         if (flag != null) {
            break;
         }
      }

      if (this.deleteMenu == null) {
         this.deleteMenu = new JMenu(Messages.message(strings[0]));
         if (flag != null) {
            this.deleteMenu.removeAll();
         }
      } else {
         this.deleteMenu.removeAll();
      }

      for(String name : names) {
         this.deleteMenu.add(new DeleteAction(this, name, null));
         if (flag != null) {
            break;
         }
      }
   }

   static Window getOwner(ContextMenuBuilder builder) {
      return builder.owner;
   }

   static CategoryRegistry getRegistry(ContextMenuBuilder builder) {
      return builder.registry;
   }

   /**
    * Refills the existing submenus in place from the registry's current names.
    */
   static void refreshMenus(ContextMenuBuilder builder) {
      builder.populateMenus();
   }

   static String[] getLabels() {
      return labels;
   }

   static AbstractGraphView getContext(ContextMenuBuilder builder) {
      return builder.context;
   }
}
