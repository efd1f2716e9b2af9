package app.ui;

import java.awt.GraphicsConfiguration;

import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;

public class EntryEditor {
   private static final String[] labels;

   static {
      String[] decoded = new String[2];
      int count = 0;
      String packed = "";
      int packedLength = "".length();
      char segmentLength = '\u0003';
      int pos = -1;

      while (true) {
         if (packed.isEmpty()) break;
         pos++;
         decoded[count++] = decode(packed.substring(pos, pos + segmentLength).toCharArray());
         if ((pos += segmentLength) < packedLength) {
            segmentLength = packed.charAt(pos);
         } else {
            break;
         }
      }

      labels = decoded;
   }

   private static String decode(char[] chars) {
      int index = 0;
      do {
         int key;
         switch (index % 7) {
            case 0:
               key = 32;
               break;
            case 1:
               key = 84;
               break;
            case 2:
               key = 29;
               break;
            case 3:
               key = 86;
               break;
            case 4:
               key = 101;
               break;
            case 5:
               key = 17;
               break;
            default:
               key = 95;
               break;
         }

         chars[index] = (char) (chars[index] ^ (1 ^ key));
         index++;
      } while (index < chars.length);

      return new String(chars).intern();
   }

   public static boolean editEntry(AppContext project, Chapter entry, GraphicsConfiguration configuration) {
      return entry.getSpec() != null ? editBasic(project, entry, configuration) : (entry.getSecondarySpec() != null ? editWithSchedule(project, entry, configuration) : (entry.getPrimarySpec() != null ? editWithOptions(project, entry, configuration) : editWithSchedule(project, entry, configuration)));
   }

   static boolean editWithOptions(AppContext project, Chapter entry, GraphicsConfiguration configuration) {
      ExportService service = project.getExportService();
      RecordFormPanel panel = new RecordFormPanel(project, entry);
      JScrollPane scrollPane = new JScrollPane(panel);
      scrollPane.setPreferredSize(WindowUtils.fitSize(panel, 90, 80));
      MessageDialogs.applyUiDefaults();
      JFrame owner = Messages.ownerFrame(configuration);

      boolean valid;
      do {
         if (JOptionPane.showConfirmDialog(owner, scrollPane, Messages.get(labels[0]), JOptionPane.OK_CANCEL_OPTION, JOptionPane.PLAIN_MESSAGE, null) != JOptionPane.OK_OPTION) {
            return false;
         }

         String name = panel.getEntryName();
         valid = name != null && !name.isEmpty();
         if (valid) {
            Chapter existing = service.getAction(name);
            valid = existing == null || existing == entry;
         }
      } while (!valid);

      String name = panel.getEntryName();
      if (!name.equals(entry.getName())) {
         service.removeAction(entry.getName());
         entry.setName(name);
      }

      entry.setDetail(panel.getDescription());
      entry.setNotes(panel.getNotes());
      if (service.getAction(entry.getName()) == null) {
         service.addAction(entry);
         Log.logCaller();
      }

      TextFilter filter = entry.getPrimarySpec();
      filter.set(panel.getBorderStyle());
      filter.set(panel.getColor());
      filter.set(panel.getPadding());
      filter.set(panel.getSlot());
      filter.setAlt(panel.getAltSlot());
      filter.setThird(panel.getThirdSlot());
      filter.set(panel.getShadow());
      filter.set(panel.getGradient());
      filter.set(panel.getOpacity());
      return true;
   }

   static boolean editWithSchedule(AppContext project, Chapter entry, GraphicsConfiguration configuration) {
      ExportService service = project.getExportService();
      EntryEditorPanel panel = new EntryEditorPanel(project, entry);
      JScrollPane scrollPane = new JScrollPane(panel);
      scrollPane.setPreferredSize(WindowUtils.fitSize(panel, 90, 80));
      MessageDialogs.applyUiDefaults();
      JFrame owner = Messages.ownerFrame(configuration);

      boolean valid;
      do {
         if (JOptionPane.showConfirmDialog(owner, scrollPane, Messages.get(labels[1]), JOptionPane.OK_CANCEL_OPTION, JOptionPane.PLAIN_MESSAGE, null) != JOptionPane.OK_OPTION) {
            return false;
         }

         String name = panel.getEntryName();
         valid = name != null && !name.isEmpty();
         if (valid) {
            Chapter existing = service.getAction(name);
            valid = existing == null || existing == entry;
         }
      } while (!valid);

      String name = panel.getEntryName();
      if (!name.equals(entry.getName())) {
         service.removeAction(entry.getName());
         entry.setName(name);
      }

      entry.setDetail(panel.getSummary());
      entry.setNotes(panel.getNoteLines());
      if (service.getAction(entry.getName()) == null) {
         service.addAction(entry);
         Log.logCaller();
      }

      FormState schedule = entry.getSecondarySpec();
      schedule.setType(panel.getSelectedType());
      schedule.setKind(panel.getSelectedKind());
      schedule.setTier(panel.getSelectedTier());
      schedule.setRank(panel.getSelectedRank());
      schedule.setStatus(panel.getSelectedStatus());
      schedule.setLevel(panel.getSelectedLevel());
      schedule.setMinLevel(panel.getSelectedMinLevel());
      schedule.setMaxLevel(panel.getSelectedMaxLevel());
      schedule.setPhase(panel.getSelectedPhase());
      schedule.setMode(panel.getSelectedMode());
      schedule.setZoom(panel.getSelectedZoom());
      return true;
   }

   static boolean editBasic(AppContext project, Chapter entry, GraphicsConfiguration configuration) {
      ExportService service = project.getExportService();
      SettingsPanel panel = new SettingsPanel(project, entry);
      JScrollPane scrollPane = new JScrollPane(panel);
      scrollPane.setPreferredSize(WindowUtils.fitSize(panel, 90, 80));
      MessageDialogs.applyUiDefaults();
      JFrame owner = Messages.ownerFrame(configuration);

      boolean valid;
      do {
         if (JOptionPane.showConfirmDialog(owner, scrollPane, Messages.get(labels[0]), JOptionPane.OK_CANCEL_OPTION, JOptionPane.PLAIN_MESSAGE, null) != JOptionPane.OK_OPTION) {
            return false;
         }

         String name = panel.getTitle();
         valid = name != null && !name.isEmpty();
         if (valid) {
            Chapter existing = service.getAction(name);
            valid = existing == null || existing == entry;
         }
      } while (!valid);

      String name = panel.getTitle();
      if (!name.equals(entry.getName())) {
         service.removeAction(entry.getName());
         entry.setName(name);
      }

      entry.setDetail(panel.getDescription());
      entry.setNotes(panel.getNotes());
      if (service.getAction(entry.getName()) == null) {
         service.addAction(entry);
         Log.logCaller();
      }

      return true;
   }
}
