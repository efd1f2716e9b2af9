/*
 * Builds one text report from a map of column groupings: a header with seven localized column
 * titles, one row for each depth level of each grouping's portfolio, and then a closing string.
 * Each map value is cast to PositionValuation and rendered against the given snapshot. An
 * exception while rendering one grouping is logged, and the remaining groupings still run. Every
 * literal piece of markup comes from the static strings table. When Item.getContext() is non-null,
 * only the first grouping and its first row are written.
 */
package app.ui;

import java.util.Iterator;
import java.util.Map;

public class ReportBuilder {
   private static final String[] strings;

   public static String buildReport(Map<Column, Node4> groupings, Record snapshot) {
      Messages[] msgContext = Item.getContext();
      StringBuilder sb = buildHeader();
      // Groupings appear in the order of the map's keySet.
      Iterator iterator = groupings.keySet().iterator();

      while (iterator.hasNext()) {
         Column group = (Column)iterator.next();

         // The try block is inside the loop, so one failing grouping does not stop the rest; any
         // row text it appended before failing stays in the report.
         try {
            PositionValuation pos = (PositionValuation)groupings.get(group);
            appendEntries(snapshot, pos, sb);
         } catch (Exception e) {
            Log.logException(e);
         }

         if (msgContext != null) {
            break;
         }
      }

      // The closing string is added even for an empty map, which yields just the header and this
      // closing text.
      sb.append(strings[3]);
      return sb.toString();
   }

   private static void appendEntries(Record snapshot, PositionValuation group, StringBuilder sb) {
      Messages[] msgContext = Item.getContext();
      // The decimal count from the project's mode state is used only to format the cost field.
      int currency = group.getLayer().project.getModeState().getDecimals();
      PathNode portfolio = group.getPortfolio();

      // Writes one row for each level from 0 to depth minus 1, so a portfolio of depth 0 adds
      // nothing.
      for (int i = 0; i < portfolio.getDepth(); ++i) {
         sb.append(strings[6]);
         Item config = portfolio.getConfigAt(i);
         Item2 link = portfolio.getLinkAt(i);
         Asset state = portfolio.getStateAt(i);
         Column key = group.getGroup();
         appendField(sb, config.getName());
         // A null link, state or group key becomes an empty field, so every row keeps seven fields
         // in the same order as the seven header titles.
         String linkName = link == null ? "" : link.getTitle();
         appendField(sb, linkName);
         String stateCode = state == null ? "" : state.getName();
         appendField(sb, stateCode);
         String keyText = key == null ? "" : key.getLabel();
         appendField(sb, keyText);
         // Bounds, cost and colour depend only on the group and the snapshot, so they repeat on
         // every row of the same group.
         appendField(sb, group.getBoundsFor(snapshot).toString());
         appendField(sb, group.getCostFor(snapshot).format(currency));
         appendField(sb, group.getColorFor(snapshot).toString());
         sb.append(strings[8]);
         if (msgContext != null) {
            break;
         }
      }
   }

   /**
    * Writes two opening strings, then the seven titles looked up through Messages, then the
    * closing string at index 14.
    */
   private static StringBuilder buildHeader() {
      StringBuilder sb = new StringBuilder();
      sb.append(strings[0]);
      sb.append(strings[1]);
      appendTag(sb, Messages.get(strings[10]));
      appendTag(sb, Messages.get(strings[2]));
      appendTag(sb, Messages.get(strings[13]));
      appendTag(sb, Messages.get(strings[7]));
      appendTag(sb, Messages.get(strings[11]));
      appendTag(sb, Messages.get(strings[12]));
      appendTag(sb, Messages.get(strings[15]));
      sb.append(strings[14]);
      return sb;
   }

   private static void appendTag(StringBuilder sb, String name) {
      sb.append(strings[4]).append(name).append(strings[5]);
   }

   /**
    * Every data value is wrapped in strings[9] and strings[16], just as header titles are wrapped
    * in strings[4] and strings[5] by appendTag.
    */
   private static void appendField(StringBuilder sb, String value) {
      sb.append(strings[9]).append(value).append(strings[16]);
   }

   // decodes the string table, block by block
   static {
      // All seventeen slots, indexes 0 through 16, are read by the builder methods above.
      String[] encCiphers = new String[17];
      int ciphIdx = 0;
      String encData = "";
      int encLen = encData.length();
      int groupLen = 38;
      int groupOfs = -1;
      char keyChar = 68;
      boolean lastBlock = false;

      while (true) {
         if (encData.isEmpty()) break;
         groupOfs++;
         String part = encData.substring(groupOfs, groupOfs + groupLen);
         char[] chars = part.toCharArray();
         int pos = 0;

         do {
            int mask;
            switch (pos % 7) {
               case 0:
                  mask = 106;
                  break;
               case 1:
                  mask = 74;
                  break;
               case 2:
                  mask = 31;
                  break;
               case 3:
                  mask = 93;
                  break;
               case 4:
                  mask = 35;
                  break;
               case 5:
                  mask = 111;
                  break;
               default:
                  mask = 117;
                  break;
            }

            chars[pos] = (char)(chars[pos] ^ (keyChar ^ mask));
            pos++;
         } while (pos < chars.length);

         encCiphers[ciphIdx++] = new String(chars).intern();
         groupOfs += groupLen;
         if (groupOfs < encLen) {
            groupLen = encData.charAt(groupOfs);
            continue;
         }

         if (lastBlock) {
            break;
         }

         // the second block has its own data and key
         encData = "";
         encLen = encData.length();
         groupLen = 4;
         groupOfs = -1;
         keyChar = 103;
         lastBlock = true;
      }

      strings = encCiphers;
   }
}
