/*
 * Opens a dialog around an AbstractGraphView, with the view in a scroll pane under a toolbar; the
 * constructor sizes, centers and shows it. The toolbar holds layout, refresh and save actions, a
 * zoom field, buttons and menus chosen by the view's concrete type, a resources button and a flag
 * checkbox. The public methods forward to the view: rebuild, setItems, layoutAll and onChanged.
 * Labels and messages come from the static strings table, which is filled once when the class
 * loads.
 */
package app.ui;

import java.awt.Dimension;
import java.awt.Window;
import java.text.ParseException;
import java.util.List;

import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JMenu;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.JToolBar;

public class LayoutDialog implements ActionOwner {

   private final boolean nativeLook = Edition.isUnverified();

   protected final AppContext project;

   protected AbstractGraphView controller;

   protected JDialog dialog;

   private JTextField zoomField;

   /**
    * Starts at 1.0 and is shown through NumberFormatter.formatPercent. It is replaced, and passed
    * to the view, each time the zoom field's text parses.
    */
   protected double zoom = 1.0;

   private JCheckBox flagBox;

   private NodeMenu contextMenu;

   private ContextMenuBuilder extraMenu;

   private static final String[] strings;

   static {
      // Six slots, filled in order by index across both passes.
      String[] values = new String [6];
      int index = 0;
      String prefix = "";
      int offset = prefix.length();
      int chunk = 5;
      int pos = -1;
      int value = 120;
      boolean secondPass = false;

      // The string table is decoded in two passes, each with its own base key.
      while (true) {
         if (prefix.isEmpty()) break;
         pos++;
         // A segment is chunk characters long and starts just past pos. After it, the character at
         // the new pos gives the length of the next segment.
         String segment = prefix.substring(pos, pos + chunk);
         char[] chars = segment.toCharArray();
         int cursor = 0;

         do {
            char key;
            switch (cursor % 7) {
               case 0:
                  key = '4';
                  break;
               case 1:
                  key = 'a';
                  break;
               case 2:
                  key = 'P';
                  break;
               case 3:
                  key = 'Q';
                  break;
               case 4:
                  key = '0';
                  break;
               case 5:
                  key = '2';
                  break;
               default:
                  key = 'V';
            }

            // Each character is XORed with the pass's base value XORed with a key chosen by
            // position modulo seven, so the key sequence repeats every seven characters.
            chars[cursor] = (char)(chars[cursor] ^ (value ^ key));
            cursor++;
         } while (cursor < chars.length);

         // Interned so that equal texts share one String instance.
         values[index++] = new String(chars).intern();
         pos += chunk;
         if (pos < offset) {
            chunk = prefix.charAt(pos);
            continue;
         }

         // When the first table runs out, the state is reset with the second table's first chunk
         // length and base value. The loop ends when the second table runs out.
         if (secondPass) {
            break;
         }

         prefix = "";
         offset = prefix.length();
         chunk = 4;
         pos = -1;
         value = 28;
         secondPass = true;
      }

      strings = values;
   }

   public LayoutDialog(AppContext project, String title, Window window, AbstractGraphView view) {
      this.project = project;
      this.controller = view;
      this.dialog = new JDialog(window);
      this.dialog.setTitle(title);
      JToolBar bar = this.createToolBar();
      // The toolbar is added with strings[3] as its layout constraint, and the scroll pane with
      // the default constraint.
      this.dialog.getContentPane().add(bar, strings[3]);
      this.dialog.getContentPane().add(new JScrollPane(this.controller));
      this.dialog.setSize(WindowUtils.sizeFor(this.dialog, 80, 100));
      WindowUtils.center(this.dialog);
      // Shown last, after the toolbar and the view are already in the content pane.
      this.dialog.setVisible(true);
   }

   private JToolBar createToolBar() {
      JToolBar toolBar = new JToolBar();
      toolBar.setFloatable(false);
      ApplyLayoutAction lay = new ApplyLayoutAction(this);
      toolBar.add(lay);
      RefreshAction refresh = new RefreshAction(this);
      toolBar.add(refresh);
      SaveLayoutAction save = new SaveLayoutAction(this);
      toolBar.add(save);
      this.zoomField = new JTextField();
      this.zoomField.setColumns(5);
      Dimension size = this.zoomField.getPreferredSize();
      this.zoomField.setMaximumSize(size);
      this.zoomField.setText(NumberFormatter.formatPercent(this.zoom));
      // Pressing Enter parses the text as a percentage. On ParseException the zoom is left
      // unchanged and a warning quoting the entered text is shown. Any other failure, including
      // one thrown by setZoom, is reported in an exception dialog. Because zoom is assigned before
      // setZoom runs, a throwing setZoom still leaves the new value in zoom.
      this.zoomField.addActionListener(e -> {
         String text = this.zoomField.getText();

         try {
            this.zoom = NumberFormatter.parsePercent(text);
            this.controller.setZoom(this.zoom);
         } catch (ParseException ex) {
            String[] strings = LayoutDialog.strings;
            MessageDialogs.showWarning(Messages.translate(strings[1]), this.project, Messages.format(strings[2], text));
         } catch (Exception ex) {
            MessageDialogs.showException(this.project, Messages.translate(LayoutDialog.strings[0]), ex);
         }
      });
      toolBar.add(this.zoomField);
      toolBar.add(Box.createHorizontalGlue());
      // The layout-kind buttons, and later the extra context menu, are added only for a
      // GraphCanvas. NodeMenu is added only for a GraphView, so a view can get both sets or
      // neither.
      if (this.controller instanceof GraphCanvas) {
         LayoutKindAction lw = new LayoutKindAction(this, LayoutKind.LAYERS);
         toolBar.add(lw);
         LayoutKindAction lv = new LayoutKindAction(this, LayoutKind.VERT);
         toolBar.add(lv);
         LayoutKindAction lc = new LayoutKindAction(this, LayoutKind.CIRCLE);
         toolBar.add(lc);
      }

      if (this.controller instanceof GraphView) {
         this.contextMenu = new NodeMenu(this.dialog, this.project, this.controller);
         JPopupMenu gp = this.contextMenu.createPopupMenu();
         toolBar.add(gp);
      }

      if (this.controller instanceof GraphCanvas) {
         this.extraMenu = new ContextMenuBuilder(this.dialog, this.project, (GraphCanvas)this.controller);
         JPopupMenu contextMenu = this.extraMenu.createMenu();
         toolBar.add(contextMenu);
      }

      JButton resources = new JButton(Messages.translate(strings[5]));
      resources.addMouseListener(new PopupMenuMouseAdapter(this, null));
      toolBar.add(resources);
      this.flagBox = new JCheckBox(strings[4]);
      // The checkbox starts from the view's current active flag.
      this.flagBox.setSelected(this.controller.active);
      this.flagBox.addActionListener(new FlagBoxListener(this));
      toolBar.add(this.flagBox);
      FlagAction flg = new FlagAction(this);
      toolBar.add(flg);
      toolBar.add(Box.createHorizontalGlue());
      return toolBar;
   }

   public void setVisible(boolean value) {
      this.dialog.setVisible(value);
   }

   public void dispose() {
      this.dialog.dispose();
   }

   public void resetView() {
      this.controller.rebuild();
   }

   public void setItems(List<Object> list) {
      this.controller.setItems(list);
   }

   public void applyLayout() {
      this.controller.layoutAll();
   }

   public void saveLayout() {
      this.controller.onChanged();
   }

   /**
    * Package accessors for the menus and the checkbox. contextMenu and extraMenu stay null unless
    * createToolBar built them for a matching view type.
    */
   static NodeMenu contextMenuOf(LayoutDialog layoutDialog) {
      return layoutDialog.contextMenu;
   }

   static ContextMenuBuilder extraMenuOf(LayoutDialog layoutDialog) {
      return layoutDialog.extraMenu;
   }

   static JCheckBox flagBoxOf(LayoutDialog layoutDialog) {
      return layoutDialog.flagBox;
   }
}
