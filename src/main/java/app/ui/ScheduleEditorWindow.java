package app.ui;

import java.awt.Container;
import java.awt.GraphicsConfiguration;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Iterator;

import javax.swing.Box;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.JToolBar;
import javax.swing.WindowConstants;

class ScheduleEditorWindow implements Callback {
   private final Callback parent;
   private final DateRecord model;
   private final String title;
   private final JFrame frame;
   private final AppContext context;
   private Item2 start;
   private Asset end;
   private final JTextField startField;
   private final JTextField endField;
   private final JTextArea notesArea;

   ScheduleEditorWindow(Callback parent, DateRecord model, String name, GraphicsConfiguration configuration) {
      String flag = Chapter.currentKey();
      this.parent = parent;
      this.model = model;
      this.start = model.getType();
      this.end = model.getLabel();
      this.context = model.getContext();
      boolean readOnly = !AppContext.isEditAllowed(this.context);
      this.title = MessageDialogs.formatMessage(name, Messages.get(labels[7]));
      this.frame = Messages.createFrame(this.title, configuration);
      this.frame.setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
      this.frame.addWindowListener(new FrameCloseListener(this, null));
      Container contentPane = this.frame.getContentPane();
      this.startField = new JTextField(30);
      this.endField = new JTextField(30);
      this.notesArea = new JTextArea(20, 40);
      this.notesArea.setWrapStyleWord(true);
      this.notesArea.setLineWrap(true);
      if (readOnly) {
         this.startField.setEditable(false);
         this.endField.setEditable(false);
         this.notesArea.setEditable(false);
      }

      // read-only fields only get the click handlers while no flag is set
      if (!readOnly || flag == null) {
         this.startField.addMouseListener(new FieldClickHandler(this, configuration));
         this.endField.addMouseListener(new EndFieldClickHandler(this));
      }

      if (this.start != null) {
         this.startField.setText(this.start.toString());
      }

      if (this.end != null) {
         this.endField.setText(this.end.toString());
      }

      String text = this.buildText(model);
      this.notesArea.setText(text);
      JPanel panel = new JPanel(new FormLayout());
      panel.add("", new JLabel(Messages.get(labels[4])));
      panel.add(labels[2], this.startField);
      panel.add(labels[9], new JLabel(Messages.get(labels[10])));
      panel.add(labels[3], this.endField);
      panel.add(labels[8], new JLabel(Messages.get(labels[5])));
      panel.add(labels[3], this.notesArea);
      JScrollPane scrollPane = new JScrollPane(panel);
      contentPane.add(scrollPane, labels[1]);
      JToolBar toolBar = new JToolBar();
      toolBar.setFloatable(false);
      toolBar.add(Box.createHorizontalGlue());
      toolBar.add(new SaveAction3(this));
      toolBar.add(ToolbarFactory.createButton(labels[0]));
      if (AppContext.isEditAllowed(this.context)) {
         toolBar.add(new DeleteAction(this));
      }

      contentPane.add(toolBar, labels[6]);
      WindowManager.show(this.context, this.frame);
   }

   private String buildText(DateRecord record) {
      StringBuilder builder = new StringBuilder();
      String flag = Chapter.currentKey();
      DateTimeFormatter formatter = Messages.dateFormatter;

      for (Iterator iterator = record.getDates().iterator(); iterator.hasNext(); ) {
         builder.append(formatter.format((LocalDate) iterator.next())).append(System.lineSeparator());
         if (flag == null) {
            break;
         }
      }

      return builder.toString();
   }

   private boolean hasChanges() {
      return false;
   }

   private void save() {
      String text = this.notesArea.getText();
      ArrayList dates = DateRecord.parseDates(this.context, text);
      if (dates != null) {
         this.model.setType(this.start);
         this.model.setLabel(this.end);
         this.model.getDates().clear();
         this.model.getDates().addAll(dates);
         this.parent.onResult(0);
         WindowManager.updateActiveWindow(this.model.getContext());
      }
   }

   private void cancel() {
      this.parent.onResult(1);
      WindowManager.updateActiveWindow(this.model.getContext());
   }

   @Override
   public void onResult(int result) {
   }

   static AppContext getContext(ScheduleEditorWindow window) {
      return window.context;
   }

   static Item2 getStart(ScheduleEditorWindow window) {
      return window.start;
   }

   static Item2 setStart(ScheduleEditorWindow window, Item2 start) {
      window.start = start;
      return start;
   }

   static JTextField getStartField(ScheduleEditorWindow window) {
      return window.startField;
   }

   static Asset getEnd(ScheduleEditorWindow window) {
      return window.end;
   }

   static Asset setEnd(ScheduleEditorWindow window, Asset end) {
      window.end = end;
      return end;
   }

   static JTextField getEndField(ScheduleEditorWindow window) {
      return window.endField;
   }

   static void saveFrom(ScheduleEditorWindow window) {
      window.save();
   }

   static boolean hasChangesOf(ScheduleEditorWindow window) {
      return window.hasChanges();
   }

   static JFrame getFrame(ScheduleEditorWindow window) {
      return window.frame;
   }

   static String getTitle(ScheduleEditorWindow window) {
      return window.title;
   }

   static void cancelFrom(ScheduleEditorWindow window) {
      window.cancel();
   }

   private static final String[] labels;

   static {
      String[] decoded = new String[11];
      int count = 0;
      String packed = "";
      int packedLength = "".length();
      char segmentLength = '\b';
      int pos = -1;
      int mask = 48;
      boolean secondPart = false;

      while (true) {
         if (packed.isEmpty()) break;
         pos++;
         decoded[count++] = decode(packed.substring(pos, pos + segmentLength).toCharArray(), mask);
         if ((pos += segmentLength) < packedLength) {
            segmentLength = packed.charAt(pos);
         } else if (!secondPart) {
            // the remaining labels are packed separately with another mask
            packed = "";
            packedLength = "".length();
            segmentLength = '\u0002';
            pos = -1;
            mask = 70;
            secondPart = true;
         } else {
            break;
         }
      }

      labels = decoded;
   }

   private static String decode(char[] chars, int mask) {
      int index = 0;
      do {
         int key;
         switch (index % 7) {
            case 0:
               key = 96;
               break;
            case 1:
               key = 115;
               break;
            case 2:
               key = 69;
               break;
            case 3:
               key = 106;
               break;
            case 4:
               key = 97;
               break;
            case 5:
               key = 16;
               break;
            default:
               key = 60;
               break;
         }

         chars[index] = (char) (chars[index] ^ (mask ^ key));
         index++;
      } while (index < chars.length);

      return new String(chars).intern();
   }
}
