/*
 * Writes a nested report through ReportWriter2: for each label of the QueryRequest and each of its
 * group nodes, it selects the best-ranked entries, groups them with RecordGroups and writes them
 * as a table. Data flows renderTable → collectCells → collectMatching → the three top lists and
 * their insert helpers, then writeRows. visibleNodes, built once from the request's assets, limits
 * which holders' entries can appear. Label text comes from the static strings array filled when
 * the class loads.
 */
package app.ui;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;

class TableRenderer {
    private final ReportWriter2 writer;
    private final AppContext model;
    private final QueryRequest grouping;
    private final int depth;
    /**
     * HashSet copy of the assets, giving constant-time lookup for each entry checked in
     * collectMatching.
     */
    private final HashSet<Item2> visibleNodes;
    private static final String[] strings = TableRenderer.init();

        // Strings are kept masked and length-prefixed; they are decoded once when the class loads.
        private static String[] init() {
            // Two calls fill consecutive slots; the second starts at the index the first returns.
            String[] S = new String[14];
            int next = decodeAll(S, 0, "", (char) 10, 84);
            decodeAll(S, next, "", (char) 4, 75);
            return S;
        }

        /**
         * Each char at position i is XORed with key combined with one of seven fixed constants
         * picked by i % 7, and the result is interned.
         */
        private static String decode(String encoded, int key) {
            final char[] c = encoded.toCharArray();
            final int LEN = c.length;
            int i = 0;
            do {
                switch (i % 7) {
                    case 0:
                        c[i] = (char) (c[i] ^ (key ^ 66));
                        break;
                    case 1:
                        c[i] = (char) (c[i] ^ (key ^ 124));
                        break;
                    case 2:
                        c[i] = (char) (c[i] ^ (key ^ 33));
                        break;
                    case 3:
                        c[i] = (char) (c[i] ^ (key ^ 40));
                        break;
                    case 4:
                        c[i] = (char) (c[i] ^ (key ^ 9));
                        break;
                    case 5:
                        c[i] = (char) (c[i] ^ (key ^ 16));
                        break;
                    default:
                        c[i] = (char) (c[i] ^ (key ^ 43));
                }
                i++;
            } while (i < LEN);
            return new String(c).intern();
        }

        /**
         * The first segment's length is len; after each segment the next char gives the following
         * segment's length and is skipped by pos++. Example: len 3 reads chars 0 to 2, char 3
         * holds the next length, and the next segment starts at 4. Returns the next free index.
         */
        private static int decodeAll(String[] out, int next, String packed, int len, int key) {
            final int packedLen = packed.length();
            int pos = -1;
            while (true) {
                if (packed.isEmpty()) return next;
                pos++;
                out[next++] = decode(packed.substring(pos, pos + len), key);
                if ((pos += len) >= packedLen) {
                    return next;
                }
                len = packed.charAt(pos);
            }
        }

    
    TableRenderer(ReportWriter2 writer, AppContext model, QueryRequest grouping) {
      this.writer      = writer;
      this.model       = model;
      this.grouping    = grouping;
      // Read once here and used as the format depth for every cash-flow cell.
      this.depth       = model.getModeState().count();
      this.visibleNodes = new HashSet<Item2>(grouping.getAssets());
    }

    
    /**
     * The three slot counts are capacities for the three top lists in collectMatching, and a
     * negative one turns that ranking off. Items nest at ancestorSlots, then +1 per label and +2
     * per group node.
     */
    void renderTable(int ancestorSlots, int secondarySlots, int primarySlots, int altSlots) {
      writer.beginItem(ancestorSlots, Messages.styleText(strings[7], TextStyle.Sentence));
      if (model.getMenuBuilder().getSize() > 0) {
        writer.addText(Messages.styleText(strings[3], TextStyle.Sentence) + strings[8] + model.getMenuBuilder().getSelectedItem());
      }
      for (Record bucket : grouping.getLabels()) {
        writer.beginItem(ancestorSlots + 1, String.format(strings[9],
                Messages.styleText(strings[4], TextStyle.Sentence), bucket));
        for (GroupNode item : grouping.getNodes()) {
          List<Entry> rows = collectCells(secondarySlots, primarySlots, altSlots, item, bucket);
          // Skips group nodes with no selected entries, so no empty heading is written.
          if (rows.size() == 0) continue;
          writer.beginItem(ancestorSlots + 2, String.format(strings[5],
                  Messages.styleText(strings[10], TextStyle.Sentence), item));
          // A new RecordGroups for each group node keeps rows from different nodes apart.
          RecordGroups groups = new RecordGroups(model, strings[6].toCharArray());
          for (Entry cell : rows) {
            groups.addRecord(cell);
          }
          writeRows(groups.getGroups(), bucket);
        }
      }
    }

    
    /**
     * The header and every row must stay in step: 5 columns in edition two, where the code column
     * is left out of both, and 6 otherwise (item, category, code, value, cash flow, then alt value
     * or detail).
     */
    private void writeRows(List<RecordGroup> rows, Record bucket) {
      int cols = (Edition.isEditionTwo() ? 5 : 6);
      writer.beginGroup(cols);
      writer.endTable();
      writer.beginLink(Messages.plainText(strings[1]));
      writer.beginLink(Messages.plainText(strings[13]));
      if (!Edition.isEditionTwo()) {
        writer.beginLink(Messages.plainText(strings[2]));
      }
      writer.beginLink(Messages.plainText(strings[11]));
      writer.beginLink(Messages.plainText(strings[0]));
      writer.beginLink(Messages.plainText(strings[12]));
      writer.endGroup();
      for (RecordGroup row : rows) {
        Entry record = row.getEntry();
        writer.endTable();
        writer.writeStyled(Style.BODY, row.getItem().getQualifiedText());
        writer.writeStyled(Style.BODY, row.getCategory().getName());
        if (!Edition.isEditionTwo()) {
          writer.writeStyled(Style.BODY, row.getCode());
        }
        writer.writeStyled(Style.BODY, row.getValue(bucket).toString());
        writer.writeStyled(Style.BODY, record.getCashFlowAt(bucket).format(depth));
        // The last column depends on the model mode: the alt value in primary mode, the detail
        // otherwise.
        if (model.usesPrimaryMode()) {
          writer.writeStyled(Style.BODY, row.getAltValue(bucket).toString());
        } else {
          writer.writeStyled(Style.BODY, row.getDetail(bucket).toString());
        }
        writer.endGroup();
      }
      writer.beginTable();
    }

    
    private List<Entry> collectCells(int secondarySlots, int primarySlots, int altSlots, GroupNode item, Record bucket) {
      List<Entry> cells = collectMatching(secondarySlots, primarySlots, altSlots, model.getSecondaryPanelState().getEntries(), item, bucket);
      // The final order comes from RecordComparator for this bucket, not from the ranking order
      // that built the list.
      Collections.sort(cells, new RecordComparator(model, bucket, ""));
      return cells;
    }

    
    /**
     * Keeps entries whose holder's definition is the same instance as item2 and whose holder is
     * visible. Then it joins the three top lists without duplicates: ranked by value, then cash
     * flow, then the tertiary ordering.
     */
    private List<Entry> collectMatching(int secondaryMode, int primaryMode, int secondaryCount, Collection<Entry> entries, GroupNode item2, Record bucket) {
      List<Entry> result = new ArrayList<Entry>();
      for (Entry cell : entries) {
        if (cell.getHolder().getDefinition() != item2) continue;
        if (!visibleNodes.contains(cell.getHolder())) continue;
        result.add(cell);
      }
      if (result.isEmpty()) {
        return Collections.emptyList();
      }
      List<Entry> combo = new ArrayList<Entry>();
      addAllUnique(combo, topPrimary(secondaryMode, result, bucket));
      addAllUnique(combo, topSecondary(primaryMode, result, bucket));
      addAllUnique(combo, topTertiary(secondaryCount, result, bucket));
      return combo;
    }

    /**
     * contains is an equals-based linear scan, so merging costs grow with the product of both
     * sizes.
     */
    private void addAllUnique(List<Entry> target, List<Entry> source) {
      for (Entry cell : source) {
        if (!target.contains(cell)) target.add(cell);
      }
    }

    private List<Entry> topPrimary(int secondaryMode, List<Entry> entries, Record bucket) {
      // Negative capacity disables this ranking. A capacity of zero also ends empty, because each
      // insert is trimmed right away.
      if (secondaryMode < 0) {
        return Collections.emptyList();
      }
      List<Entry> top = new ArrayList<Entry>();
      for (Entry cell : entries) {
        insertByPrimary(top, secondaryMode, cell, bucket);
      }
      return top;
    }

    private List<Entry> topSecondary(int primaryMode, List<Entry> entries, Record bucket) {
      if (primaryMode < 0) {
        return Collections.emptyList();
      }
      List<Entry> top = new ArrayList<Entry>();
      for (Entry cell : entries) {
        insertBySecondary(top, primaryMode, cell, bucket);
      }
      return top;
    }

    private List<Entry> topTertiary(int secondaryCount, List<Entry> entries, Record bucket) {
      if (secondaryCount < 0) {
        return Collections.emptyList();
      }
      List<Entry> top = new ArrayList<Entry>();
      for (Entry cell : entries) {
        insertByTertiary(top, secondaryCount, cell, bucket);
      }
      return top;
    }

    /**
     * Keeps top sorted by valueAt from high to low. The scan goes backwards past strictly smaller
     * entries, so a tie goes after earlier entries. Example: [9,5,5], capacity 3, new 7 gives
     * [9,7,5,5], then trimmed to [9,7,5].
     */
    private void insertByPrimary(List<Entry> top, int capacity, Entry cell, Record bucket) {
      int n = top.size();
      for (; 0 < n; n--) {
        Entry current = top.get(n - 1);
        if (!(current.valueAt(bucket).getDoubleValue() >= cell.valueAt(bucket).getDoubleValue())) continue;
        break;
      }
      top.add(n, cell);
      if (top.size() > capacity) {
        top.remove(top.size() - 1);
      }
    }

    /**
     * Same insertion and trimming as insertByPrimary, ranked by the cash-flow value at the bucket.
     */
    private void insertBySecondary(List<Entry> top, int capacity, Entry cell, Record bucket) {
      int n = top.size();
      for (; 0 < n; n--) {
        Entry current = top.get(n - 1);
        double cv = current.getCashFlowAt(bucket).getValue();
        double ev = cell.getCashFlowAt(bucket).getValue();
        if (!(cv >= ev)) {
          continue;
        }
        break;
      }
      top.add(n, cell);
      if (top.size() > capacity) {
        top.remove(top.size() - 1);
      }
    }

    /**
     * The scan moves past current only while both enabled tests say it ranks lower: rate level
     * lower in primary mode, and alt value lower in secondary mode. With both modes off it always
     * reaches the front, so top holds the last capacity entries, newest first.
     */
    private void insertByTertiary(List<Entry> top, int capacity, Entry cell, Record bucket) {
      int n = top.size();
      for (; 0 < n; n--) {
        Entry current = top.get(n - 1);
        boolean further = model.usesPrimaryMode();
        if ((!further || current.rateAt(bucket).getLevel() < cell.rateAt(bucket).getLevel())
                && (!model.usesSecondaryMode() || !(current.altValueAt(bucket).getDoubleValue() >= cell.altValueAt(bucket).getDoubleValue()))) {
          continue;
        }
        break;
      }
      top.add(n, cell);
      if (top.size() > capacity) {
        top.remove(top.size() - 1);
      }
    }
}
