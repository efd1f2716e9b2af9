/*
 * Builds a popup menu for a graph view with one action entry and four submenus. Each submenu lists
 * one action per page name taken from the project's recent-files store. createPopupMenu calls
 * rebuildMenus, which creates each submenu on first use or empties it on later calls, then fills
 * the submenus in the fixed order layers, vert, grid, circle. The static block fills the strings
 * table and translates two of its entries into ACTION_LABEL and HOOK_LABEL, which labels() returns
 * as a pair. Static accessors give other classes in the package the window, store and view, and
 * rebuild lets them refresh the menus.
 */
package app.ui;

import java.awt.Window;
import java.util.Collection;
import java.util.Iterator;

import javax.swing.JMenu;
import javax.swing.JPopupMenu;

public class NodeMenu {

   private final Window window;

   private final PageStore model;

   private final AbstractGraphView view;

   private JMenu layersMenu, vertMenu, circleMenu, gridMenu;

   static final String ACTION_LABEL;

   static final String HOOK_LABEL;

   private static final String[] LABELS;

   private static final String[] strings;

   static {
      // Seven slots, filled in order across both passes.
      String[] values = new String [7];
      int index = 0;
      String prefix = "";
      int offset = prefix.length();
      int chunk = 4;
      int pos = -1;
      int value = 64;
      boolean secondPass = false;

      // The label table is decoded in two passes, each with its own base key.
      while (true) {
         if (prefix.isEmpty()) break;
         pos++;
         // Segments and their length characters alternate. The first segment's length comes from
         // the initial chunk, and each later length is the character just before that segment.
         String segment = prefix.substring(pos, pos + chunk);
         char[] chars = segment.toCharArray();
         int cursor = 0;

         do {
            char key;
            switch (cursor % 7) {
               case 0:
                  key = 1;
                  break;
               case 1:
                  key = 'L';
                  break;
               case 2:
                  key = '5';
                  break;
               case 3:
                  key = 'c';
                  break;
               case 4:
                  key = 27;
                  break;
               case 5:
                  key = '4';
                  break;
               default:
                  key = '7';
            }

            // The key cycles through seven constants by position and is combined with the pass's
            // base value.
            chars[cursor] = (char)(chars[cursor] ^ (value ^ key));
            cursor++;
         } while (cursor < chars.length);

         values[index++] = new String(chars).intern();
         pos += chunk;
         if (pos < offset) {
            chunk = prefix.charAt(pos);
            continue;
         }

         // The second pass restarts from its own table with a fresh chunk length and base value.
         if (secondPass) {
            break;
         }

         prefix = "";
         offset = prefix.length();
         chunk = 4;
         pos = -1;
         value = 16;
         secondPass = true;
      }

      strings = values;
      ACTION_LABEL = Messages.translate(strings[2]);
      HOOK_LABEL = Messages.translate(strings[4]);
      // Built after both translations, so it holds ACTION_LABEL followed by HOOK_LABEL.
      LABELS = new String[] { ACTION_LABEL, HOOK_LABEL };
   }

   NodeMenu(Window window, AppContext project, AbstractGraphView view) {
      this.window = window;
      // The recent-files store supplies the page names that every submenu lists.
      this.model = project.getRecentFiles();
      this.view = view;
   }

   JPopupMenu createPopupMenu() {
      JPopupMenu popup = new JPopupMenu(Messages.translate(strings[0]));
      // Must run before the submenus are added, because it creates any submenu that is still null.
      this.rebuildMenus();
      popup.add(new NodeMenuAction(this, null));
      popup.add(this.layersMenu);
      popup.add(this.vertMenu);
      popup.addSeparator();
      popup.add(this.gridMenu);
      popup.add(this.circleMenu);
      return popup;
   }

   private void rebuildMenus() {
      String mark = BasePanel2.getMarker();
      // The first call creates the menu. Later calls clear the old entries so that repeated
      // rebuilds do not pile up duplicate page items.
      if (this.layersMenu == null) {
         this.layersMenu = new JMenu(Messages.translate(strings[1]));
         if (mark != null) {
            this.layersMenu.removeAll();
         }
      } else {
         this.layersMenu.removeAll();
      }

      // The same collection is walked once per submenu, so all four list the pages in the same
      // order.
      Collection<String> pages = this.model.getPageNames();
      Iterator<String> iter = pages.iterator();

      // A freshly created vertMenu leaves through the vertMenuReady break and skips removeAll,
      // since it is empty. An existing vertMenu falls through to removeAll before being refilled.
      vertMenuReady: {
         layersFilled: {
            while (iter.hasNext()) {
               String page = iter.next();
               this.layersMenu.add(new LayersPageAction(this, page, null));
               if (mark != null) {
                  break layersFilled;
               }
            }

            if (this.vertMenu == null) {
               this.vertMenu = new JMenu(Messages.translate(strings[6]));
               if (mark == null) {
                  break vertMenuReady;
               }
            }
         }

         this.vertMenu.removeAll();
      }

      iter = pages.iterator();

      // Same create-or-clear pattern as above, applied to the grid submenu.
      gridMenuReady: {
         vertFilled: {
            while (iter.hasNext()) {
               String page = iter.next();
               this.vertMenu.add(new VertPageAction(this, page, null));
               if (mark != null) {
                  break vertFilled;
               }
            }

            if (this.gridMenu == null) {
               this.gridMenu = new JMenu(Messages.translate(strings[5]));
               if (mark == null) {
                  break gridMenuReady;
               }
            }
         }

         this.gridMenu.removeAll();
      }

      iter = pages.iterator();

      // Same create-or-clear pattern, applied to the circle submenu.
      circleMenuReady: {
         gridFilled: {
            while (iter.hasNext()) {
               String page = iter.next();
               this.gridMenu.add(new GridPageAction(this, page, null));
               if (mark != null) {
                  break gridFilled;
               }
            }

            if (this.circleMenu == null) {
               this.circleMenu = new JMenu(Messages.translate(strings[3]));
               if (mark == null) {
                  break circleMenuReady;
               }
            }
         }

         this.circleMenu.removeAll();
      }

      // The circle submenu is filled last, with no further submenu to prepare after it.
      for (String page : pages) {
         this.circleMenu.add(new CirclePageAction(this, page, null));
         if (mark != null) {
            break;
         }
      }
   }

   /**
    * Static accessors that let other classes in the package reach the menu's window, store and
    * view, and trigger a rebuild.
    */
   static Window windowOf(NodeMenu menu) {
      return menu.window;
   }

   static PageStore modelOf(NodeMenu menu) {
      return menu.model;
   }

   static void rebuild(NodeMenu menu) {
      menu.rebuildMenus();
   }

   static String[] labels() {
      return LABELS;
   }

   static AbstractGraphView viewOf(NodeMenu menu) {
      return menu.view;
   }
}
