/*
 * Loads a list of report items, then filters, sorts and tabulates it according to the child
 * elements of a configuration node. applyRules first takes the starting entries from one of two
 * panel states, chosen by Edition, then walks the config children in document order. Each child
 * either narrows the list (a typed filter or a percent-of-maximum cut), sorts it with a
 * RecordComparator, or writes the current list as a table through a FanOutLogger. Because the
 * children run in order, an output element sees only the filtering and sorting done by the
 * elements before it. The static extract helpers map each supported item type to the value shown
 * in a column, and all tag and attribute names are read by index from a strings table filled in a
 * static initializer.
 */
package app.ui;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

public class SearchResultFilter {
    /**
     * Supplies the config node, project and formatter, is passed to MessageFormatter for every
     * formatted cell, and is wrapped into a child ReportContext for each typed filter.
     */
    private final ReportContext context;
    private final AppContext settings;
    /**
     * Passed to every per-item getter and to the comparator, so sorting, filtering and output all
     * read item values against the same record.
     */
    private final Record formatter;
    /**
     * The list every step works on; it starts as an immutable empty list and applyRules replaces
     * it before any child element is handled.
     */
    private List items = Collections.emptyList();
    
    /**
     * Project and formatter are read from the context once, here, so later steps use these cached
     * references rather than asking the context again.
     */
    SearchResultFilter(ReportContext context){
        this.context = context;
        this.settings = context.getProject();
        this.formatter = context.getFormatter();
    }
    
    /**
     * Splits one attribute on commas or spaces into header captions, returned as a mutable list;
     * caption i is paired with field i in writeOutput.
     */
    private List<String> readCaptions(XmlNode node){
        String combined = node.getAttribute(strings[12]);
        return new ArrayList<>(StringSplitter.splitOnCommaOrSpace(combined));
    }
    
    /**
     * Splits the field-code attribute the same way; each code picks the extractor used for one
     * column.
     */
    private List<String> readFields(XmlNode node){
        String combined = node.getAttribute(strings[2]);
        return new ArrayList<>(StringSplitter.splitOnCommaOrSpace(combined));
    }
    
    void init(){
    }
    
    void applyRules(){
        Collection<XmlNode> nodes = context.getConfig().getChildren();
        // Edition decides which panel state supplies the starting entries, so the same config
        // gives different rows per edition.
        if(Edition.isEditionTwo()){
            items = settings.getSecondaryPanelState().getEntries();
        } else {
            items = settings.getViewToolState().getEntries();
        }
        // Tag names are compared ignoring case, and each matching branch ends with continue, so a
        // child triggers at most one action.
        for(XmlNode node : nodes){
            if(node.getTagName().equalsIgnoreCase(strings[6])){
                // nodes with this tag are skipped
                continue;
            }
            if(node.getTagName().equalsIgnoreCase(strings[14])){
                applyFilter(node);
                continue;
            }
            if(node.getTagName().equalsIgnoreCase(strings[1])){
                writeOutput(node);
                continue;
            }
            if(node.getTagName().equalsIgnoreCase(strings[5])){
                // A missing expression attribute becomes an empty string, which is still passed to
                // the comparator.
                final String expression = node.getAttribute(strings[15], "");
                RecordComparator cmp = new RecordComparator(settings, formatter, expression);
                // Sorts the current list in place, so any output element that follows writes rows
                // in this order.
                items.sort(cmp);
                continue;
            }
            if(node.getTagName().equalsIgnoreCase(strings[11])){
                filterByPercent(node);
            }
        }
    }
    
    /**
     * Keeps an item if any enabled measure lies within the given percentage of that measure's
     * largest value in the list. For example, with a largest bounds value of 200 and a cost
     * percentage of 25, the threshold is 200 × (1 − 0.25) = 150, so an item at 160 is kept and one
     * at 140 is tested on the next measure.
     */
    private void filterByPercent(XmlNode node){
        // An absent attribute defaults to -1, and any negative value switches that measure off.
        double minCostPct = node.getAttribute(strings[17], -1);
        double minMetricsPct = node.getAttribute(strings[0], -1);
        double minBalancePct = node.getAttribute(strings[18], -1);
        
        // With all three measures off the list is left as it is and no scan is made.
        if(minCostPct < 0 && minMetricsPct < 0 && minBalancePct < 0){
            return;
        }
        
        // Maxima start at -1 so that the first non-negative value replaces them; only Node4 and
        // Entry items feed the maxima.
        double maxCostFound = -1;
        double maxMetricsFound = -1;
        double maxBalanceFound = -1;
        
        for(Object item : items){
            if(item instanceof Node4){
                Node4 asset = (Node4) item;
                NumberValue bounds = asset.getBoundsFor(formatter);
                maxCostFound = Math.max(maxCostFound, bounds.getDoubleValue());
                
                ScaleFactor cost = asset.getCostFor(formatter);
                maxMetricsFound = Math.max(maxMetricsFound, cost.getValue());
                
                // usesPrimaryMode picks which quantity forms the third measure; the second pass
                // makes the same choice, so the threshold and the compared value are always of the
                // same kind.
                if(settings.usesPrimaryMode()){
                    ColorLevel metrics = asset.getColorFor(formatter);
                    maxBalanceFound = Math.max(maxBalanceFound, metrics.getLevel());
                } else {
                    NumberValue balance = asset.getSpanFor(formatter);
                    maxBalanceFound = Math.max(maxBalanceFound, balance.getDoubleValue());
                }
            }
            if(item instanceof Entry){
                Entry liability = (Entry) item;
                NumberValue bounds = liability.valueAt(formatter);
                maxCostFound = Math.max(maxCostFound, bounds.getDoubleValue());
                
                ScaleFactor cost = liability.getCashFlowAt(formatter);
                maxMetricsFound = Math.max(maxMetricsFound, cost.getValue());
                
                if(settings.usesPrimaryMode()){
                    ColorLevel metrics = liability.rateAt(formatter);
                    maxBalanceFound = Math.max(maxBalanceFound, metrics.getLevel());
                } else {
                    NumberValue balance = liability.altValueAt(formatter);
                    maxBalanceFound = Math.max(maxBalanceFound, balance.getDoubleValue());
                }
            }
        }
        
        // A disabled measure gets Double.MAX_VALUE as its threshold, which no finite value
        // reaches, so only enabled measures can admit an item. A percentage of 0 sets the
        // threshold to the maximum itself, and 100 sets it to 0.
        double minCostValue = minCostPct >= 0 ? maxCostFound * (1.0 - (minCostPct / 100.0)) : Double.MAX_VALUE;
        double minMetricsValue = minMetricsPct >= 0 ? maxMetricsFound * (1.0 - (minMetricsPct / 100.0)) : Double.MAX_VALUE;
        double minBalanceValue = minBalancePct >= 0 ? maxBalanceFound * (1.0 - (minBalancePct / 100.0)) : Double.MAX_VALUE;
        
        // The second pass fills a new list; items that are neither Node4 nor Entry match no branch
        // and are not carried over.
        List oldItems = this.items;
        items = new ArrayList<>();
        
        for(Object item : oldItems){
            if(item instanceof Node4){
                Node4 asset = (Node4) item;
                NumberValue bounds = asset.getBoundsFor(formatter);
                
                // The first passing measure adds the item and continue skips the rest, so an item
                // is added once even if several measures pass.
                if(bounds.getDoubleValue() >= minCostValue){
                    items.add(asset);
                    continue;
                }
                
                ScaleFactor cost = asset.getCostFor(formatter);
                if(cost.getValue() >= minMetricsValue){
                    items.add(asset);
                    continue;
                }
                
                // The third measure falls back to the same mode switch as the first pass, keeping
                // threshold and value comparable.
                if(settings.usesPrimaryMode()){
                    ColorLevel metrics = asset.getColorFor(formatter);
                    if(metrics.getLevel() >= minBalanceValue){
                        items.add(asset);
                        continue;
                    }
                } else {
                    NumberValue balance = asset.getSpanFor(formatter);
                    if(balance.getDoubleValue() >= minBalanceValue){
                        items.add(asset);
                        continue;
                    }
                }
            }
            if(item instanceof Entry){
                Entry liability = (Entry) item;
                NumberValue bounds = liability.valueAt(formatter);
                
                if(bounds.getDoubleValue() >= minCostValue){
                    items.add(liability);
                    continue;
                }
                
                ScaleFactor cost = liability.getCashFlowAt(formatter);
                if(cost.getValue() >= minMetricsValue){
                    items.add(liability);
                    continue;
                }
                
                if(settings.usesPrimaryMode()){
                    ColorLevel metrics = liability.rateAt(formatter);
                    if(metrics.getLevel() >= minBalanceValue){
                        items.add(liability);
                        continue;
                    }
                } else {
                    NumberValue balance = liability.altValueAt(formatter);
                    if(balance.getDoubleValue() >= minBalanceValue){
                        items.add(liability);
                        continue;
                    }
                }
            }
        }
    }
    
    private void applyFilter(XmlNode filter){
        // Only a filter whose type attribute equals strings[16], ignoring case, is applied; any
        // other type leaves the list unchanged.
        String filterType = filter.getAttribute(strings[3]);
        if(strings[16].equalsIgnoreCase(filterType)){
            // The filter gets a context built from the current one plus this filter node, so its
            // own settings come from that node.
            ItemFilter assetFilter = new ItemFilter(new ReportContext(context, filter));
            items = assetFilter.retain(items);
        }
    }
    
    private void writeOutput(XmlNode details){
        // Nothing is written for an empty list, nor when captions or fields are missing or their
        // counts differ, because columns pair caption i with field i.
        if(items == null || items.isEmpty()){
            return;
        }
        List<String> captions = readCaptions(details);
        List<String> fields = readFields(details);
        if(captions.isEmpty() || fields.isEmpty()){
            return;
        }
        if(captions.size() != fields.size()){
            return;
        }
        FanOutLogger output = new FanOutLogger(context);
        // The mode width is read once and used to format every style cell.
        int width = settings.getModeState().getWidth();
        // Output follows a fixed pattern: advance with the column count, one writeText per column,
        // then finishAll; the header and each item row use it, and reset ends the output.
        output.finish();
        output.advance(captions.size());
        
        for(String label : captions){
            try {
                output.writeText(label);
            } catch (Exception exc) {
                output.writeText(String.valueOf(label));
            }
        }
        
        output.finishAll();

        for(Object item : items){
            // Each item row writes one cell per field code, in field order, so the row lines up
            // with the header when every cell succeeds.
            output.advance(captions.size());
            for(String field : fields){
                // map the field code to its column kind, matching on hash first
                int column = -1;
                // The switch compares the hash first and then confirms with equals; a hash match
                // whose equals fails leaves the column at -1.
                switch (field.hashCode()) {
                    case 65:
                        if(field.equals("")){
                            column = 0;
                        }
                        break;
                    case 2086:
                        if(field.equals(strings[13])){
                            column = 1;
                        }
                        break;
                    case 2091:
                        if(field.equals(strings[10])){
                            column = 2;
                        }
                        break;
                    case 66:
                        if(field.equals("")){
                            column = 3;
                        }
                        break;
                    case 84:
                        if(field.equals("")){
                            column = 4;
                        }
                        break;
                    case 2688:
                        if(field.equals(strings[8])){
                            column = 5;
                        }
                        break;
                    case 68:
                        if(field.equals("")){
                            column = 6;
                        }
                        break;
                    case 2173:
                        if(field.equals(strings[4])){
                            column = 7;
                        }
                        break;
                    case 2174:
                        if(field.equals(strings[7])){
                            column = 8;
                        }
                        break;
                    case 73:
                        if(field.equals("")){
                            column = 9;
                        }
                        break;
                    case 76:
                        if(field.equals("")){
                            column = 10;
                        }
                        break;
                    case 82:
                        if(field.equals("")){
                            column = 11;
                        }
                        break;
                    case 2154:
                        if(field.equals(strings[9])){
                            column = 12;
                        }
                        break;
                    default:
                        break;
                }
                switch (column) {
                    case 0:
                        output.writeText(MessageFormatter.formatMessage(context, extractKey(item)));
                        break;
                    case 1:
                        // Columns 1 and 2 format the parent and the owner of the item's key rather
                        // than the key itself.
                        output.writeText(MessageFormatter.formatMessage(context, extractKey(item).getParent()));
                        break;
                    case 2:
                        output.writeText(MessageFormatter.formatMessage(context, extractKey(item).getOwner()));
                        break;
                    case 3:
                        // Column 3 uses the alternate key, which for some item types is a
                        // portfolio or range instead of the holder or series.
                        output.writeText(MessageFormatter.formatMessage(context, extractAltKey(item)));
                        break;
                    case 4:
                        output.writeText(MessageFormatter.formatMessage(context, extractRange(item)));
                        break;
                    case 5:
                        // Column 5 formats the root of the item's range, while column 4 formats
                        // the range itself.
                        output.writeText(MessageFormatter.formatMessage(context, extractRange(item).getRoot()));
                        break;
                    case 6:
                    // Codes mapped to columns 6 and 7 both write the name, so two field codes give
                    // the same cell.
                    case 7:
                        output.writeText(extractName(item));
                        break;
                    case 8:
                        output.writeText(extractTitle(item));
                        break;
                    case 9:
                        output.writeText(extractValue(item, formatter).toString());
                        break;
                    case 10:
                        // The style value is formatted with the mode width read before the loop.
                        output.writeText(extractStyle(item, formatter).format(width));
                        break;
                    case 11:
                        try {
                            // The mode switch matches the one in filterByPercent: primary mode
                            // shows the colour level, otherwise the alternate number.
                            if(this.settings.usesPrimaryMode()){
                                ColorLevel level = extractMetrics(item, formatter);
                                output.writeText(MessageFormatter.formatMessage(context, level));
                            } else {
                                NumberValue value = extractAltValue(item, formatter);
                                output.writeText(MessageFormatter.formatMessage(context, value));
                            }
                        } catch (Exception exc) {
                            // A failure while reading or formatting this cell is logged and no
                            // text is written for it, and the rest of the row continues.
                            Log.logException(exc);
                        }
                        break;
                    case 12:
                        // Child values are joined with single spaces and no leading space, so two
                        // children formatted as a and b give the cell a b; no children give an
                        // empty cell.
                        String combined = "";
                        List<TreeNode3> children = extractChildren(item);
                        for(TreeNode3 child : children){
                            final String num = MessageFormatter.formatMessage(context, child);
                            if(combined.isEmpty()){
                                combined = num;
                            } else {
                                combined += " " + num;
                            }
                        }
                        output.writeText(combined);
                        break;
                    default:
                        output.writeText("");
                        break;
                }
            }
            output.finishAll();
        }
        
        output.reset();
    }
    
    /**
     * Tests the item's type against each supported type in turn, and the first match supplies the
     * key; any other type gives null.
     */
    static Item2 extractKey(Object obj) {
        if(obj instanceof Node4){
            return ((Node4) obj).getLayer();
        }
        if(obj instanceof ValuationRecord){
            return ((ValuationRecord) obj).getHolder();
        }
        if(obj instanceof MemberTable){
            return ((MemberTable) obj).getHolder();
        }
        if(obj instanceof SeriesAggregate){
            return ((SeriesAggregate) obj).getLayer();
        }
        if(obj instanceof ColumnValue){
            return ((ColumnValue) obj).getSeries();
        }
        if(obj instanceof SeriesValue){
            return ((SeriesValue) obj).getSeries();
        }
        if(obj instanceof RowValue){
            return ((RowValue) obj).item;
        }
        return null;
    }
    
    /**
     * Differs from extractKey only for ValuationRecord and MemberTable, which give their
     * portfolio, and for ColumnValue and SeriesValue, which give their range.
     */
    private static Item2 extractAltKey(Object obj) {
        if(obj instanceof Node4){
            return ((Node4) obj).getLayer();
        }
        if(obj instanceof ValuationRecord){
            return ((ValuationRecord) obj).getPortfolio();
        }
        if(obj instanceof MemberTable){
            return ((MemberTable) obj).getPortfolio();
        }
        if(obj instanceof SeriesAggregate){
            return ((SeriesAggregate) obj).getLayer();
        }
        if(obj instanceof ColumnValue){
            return ((ColumnValue) obj).getRange();
        }
        if(obj instanceof SeriesValue){
            return ((SeriesValue) obj).getRange();
        }
        if(obj instanceof RowValue){
            return ((RowValue) obj).item;
        }
        return null;
    }
    
    /**
     * Returns the role, settings or format of the item depending on its type, and null for an
     * unsupported type.
     */
    static Asset extractRange(Object obj) {
        if(obj instanceof Node4){
            return ((Node4) obj).getRole();
        }
        if(obj instanceof ValuationRecord){
            return ((ValuationRecord) obj).getSettings();
        }
        if(obj instanceof MemberTable){
            return ((MemberTable) obj).getSettings();
        }
        if(obj instanceof SeriesAggregate){
            return ((SeriesAggregate) obj).getFormat();
        }
        if(obj instanceof ColumnValue){
            return ((ColumnValue) obj).getFormat();
        }
        if(obj instanceof SeriesValue){
            return ((SeriesValue) obj).getFormat();
        }
        if(obj instanceof RowValue){
            return ((RowValue) obj).asset;
        }
        return null;
    }
    
    /**
     * For MemberTable and SeriesValue the name comes from the default CommandRegistry entry rather
     * than the item; RowValue and unsupported types give an empty string.
     */
    private static String extractName(Object obj) {
        if(obj instanceof Node4){
            return ((Node4) obj).getGroup().getName();
        }
        if(obj instanceof ValuationRecord){
            return ((ValuationRecord) obj).getAccountField().getName();
        }
        if(obj instanceof MemberTable){
            return CommandRegistry.getDefault().getName();
        }
        if(obj instanceof SeriesAggregate){
            return ((SeriesAggregate) obj).joinNames();
        }
        if(obj instanceof ColumnValue){
            return ((ColumnValue) obj).joinNames();
        }
        if(obj instanceof SeriesValue){
            return CommandRegistry.getDefault().getName();
        }
        return "";
    }
    
    /**
     * Same as extractName except that a ValuationRecord gives its main account's name instead of
     * its account field's.
     */
    private static String extractTitle(Object obj) {
        if(obj instanceof Node4){
            return ((Node4) obj).getGroup().getName();
        }
        if(obj instanceof ValuationRecord){
            return ((ValuationRecord) obj).getMainAccount().getName();
        }
        if(obj instanceof MemberTable){
            return CommandRegistry.getDefault().getName();
        }
        if(obj instanceof SeriesAggregate){
            return ((SeriesAggregate) obj).joinNames();
        }
        if(obj instanceof ColumnValue){
            return ((ColumnValue) obj).joinNames();
        }
        if(obj instanceof SeriesValue){
            return CommandRegistry.getDefault().getName();
        }
        return "";
    }
    
    /**
     * For Node4 this is the same bounds value used as the first measure in filterByPercent;
     * unsupported types give NumberValue.zero().
     */
    static NumberValue extractValue(Object obj, Record formatter) {
        if(obj instanceof Node4){
            return ((Node4) obj).getBoundsFor(formatter);
        }
        if(obj instanceof ValuationRecord){
            return ((ValuationRecord) obj).valueAt(formatter);
        }
        if(obj instanceof MemberTable){
            return ((MemberTable) obj).valueAt(formatter);
        }
        if(obj instanceof SeriesAggregate){
            return ((SeriesAggregate) obj).aggregate(formatter);
        }
        if(obj instanceof ColumnValue){
            return ((ColumnValue) obj).aggregate(formatter);
        }
        if(obj instanceof SeriesValue){
            return ((SeriesValue) obj).aggregate(formatter);
        }
        if(obj instanceof RowValue){
            return ((RowValue) obj).value;
        }
        return NumberValue.zero();
    }
    
    /**
     * RowValue has no branch here, so it gets ScaleFactor.UNSET like any unsupported type.
     */
    private static ScaleFactor extractStyle(Object obj, Record formatter) {
        if(obj instanceof Node4){
            return ((Node4) obj).getCostFor(formatter);
        }
        if(obj instanceof ValuationRecord){
            return ((ValuationRecord) obj).getCashFlowAt(formatter);
        }
        if(obj instanceof MemberTable){
            return ((MemberTable) obj).getCashFlowAt(formatter);
        }
        if(obj instanceof SeriesAggregate){
            return ((SeriesAggregate) obj).valueOf(formatter);
        }
        if(obj instanceof ColumnValue){
            return ((ColumnValue) obj).valueOf(formatter);
        }
        if(obj instanceof SeriesValue){
            return ((SeriesValue) obj).valueOf(formatter);
        }
        return ScaleFactor.UNSET;
    }
    
    /**
     * For MemberTable the level comes from getLinkFor; unsupported types give Limits.DEFAULT.
     */
    static ColorLevel extractMetrics(Object obj, Record formatter) {
        if(obj instanceof Node4){
            return ((Node4) obj).getColorFor(formatter);
        }
        if(obj instanceof ValuationRecord){
            return ((ValuationRecord) obj).rateAt(formatter);
        }
        if(obj instanceof MemberTable){
            return ((MemberTable) obj).getLinkFor(formatter);
        }
        if(obj instanceof SeriesAggregate){
            return ((SeriesAggregate) obj).combine(formatter);
        }
        if(obj instanceof ColumnValue){
            return ((ColumnValue) obj).combine(formatter);
        }
        if(obj instanceof SeriesValue){
            return ((SeriesValue) obj).combine(formatter);
        }
        if(obj instanceof RowValue){
            return ((RowValue) obj).level;
        }
        return Limits.DEFAULT;
    }
    
    /**
     * Supplies the non-primary-mode number for column 11; unsupported types give
     * NumberValue.zero().
     */
    static NumberValue extractAltValue(Object obj, Record formatter) {
        if(obj instanceof Node4){
            return ((Node4) obj).getSpanFor(formatter);
        }
        if(obj instanceof ValuationRecord){
            return ((ValuationRecord) obj).altValueAt(formatter);
        }
        if(obj instanceof MemberTable){
            return ((MemberTable) obj).altValueAt(formatter);
        }
        if(obj instanceof SeriesAggregate){
            return ((SeriesAggregate) obj).total(formatter);
        }
        if(obj instanceof ColumnValue){
            return ((ColumnValue) obj).total(formatter);
        }
        if(obj instanceof SeriesValue){
            return ((SeriesValue) obj).total(formatter);
        }
        if(obj instanceof RowValue){
            return ((RowValue) obj).total;
        }
        return NumberValue.zero();
    }
    
    /**
     * Only Node4 and Entry have children here, an Entry through its position; every other type
     * gives an immutable empty list.
     */
    private List<TreeNode3> extractChildren(Object obj) {
        if(obj instanceof Node4){
            return ((Node4) obj).getChildren();
        }
        if(obj instanceof Entry){
            return ((Entry) obj).getPosition().getChildren();
        }
        return Collections.emptyList();
    }
    
    /**
     * Tag and attribute names are read from this table by index, so any index used in the class
     * must stay below its 19 slots.
     */
    private static final String[] strings;
    
    static {
        // the table is stored in two parts of chunks; every chunk after the first
        // of a part is preceded by its length
        String[] temp = new String[19];
        // Index of the next free slot in the table.
        int count = 0;
        String book = "";
        int bookLength = "".length();
        // The first chunk of each part has a fixed width of 5; later widths are read from the
        // character before each chunk.
        int width = 5;
        int offset = -1;
        // The first part uses key 34 and the second key 100, so equal characters in the two parts
        // produce different results.
        int key = 34;
        boolean secondPart = false;
        
        while (true) {
            // An empty part stops the loop before any chunk is read.
            if (book.isEmpty()) break;
            // Steps over the length character; the start at -1 puts the first chunk at offset 0.
            offset++;
            char[] letters = book.substring(offset, offset + width).toCharArray();
            int j = 0;
            do {
                int value;
                // The mask cycles through seven constants by position, and each character is XORed
                // with the part key combined with that constant.
                switch (j % 7) {
                    case 0:
                        value = 29; break;
                    case 1:
                        value = 81; break;
                    case 2:
                        value = 28; break;
                    case 3:
                        value = 59; break;
                    case 4:
                        value = 96; break;
                    case 5:
                        value = 89; break;
                    default:
                        value = 68; break;
                }
                letters[j] = (char)(letters[j] ^ (key ^ value));
                j++;
            } while (j < letters.length);
            // Interning makes equal results share one instance.
            String out = new String(letters).intern();
            temp[count++] = out;
            offset = offset + width;
            // If characters remain, the one at the new offset gives the next chunk's width and the
            // loop goes on.
            if (offset < bookLength) {
                width = book.charAt(offset);
                continue;
            }
            // Finishing the second part ends the loop.
            if (secondPart) {
                break;
            }
            // Resets every cursor and switches the key so that the second part is read the same
            // way.
            book = "";
            bookLength = "".length();
            width = 5;
            offset = -1;
            key = 100;
            secondPart = true;
        }
        
        // The final field is assigned once, after the whole table is filled.
        strings = temp;
    }
}
