package app.ui;

import java.awt.Color;
import java.awt.GraphicsEnvironment;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.FileWriter;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.swing.Box;
import javax.swing.JFrame;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;
import javax.swing.table.TableColumnModel;

public class AppLogger {

    private static int level = 2;
    private static JMenuBar menu;
    private static JTable t;
    private static JFrame f;
    private static JTabbedPane tabs;
    private static JTextArea errors;
    private static JTextArea warnings;
    private static JTextArea info;
    private static LogTableModel m;
    private static PrintWriter w;
    private static boolean noView;
    private static JsonNode stash;
    private static final Set<String> logMessg = new HashSet<>();
    private static final Set<String> logMEth = new HashSet<>();
    private static final Set<String> keyRef = new HashSet<>();
    private static final Set<String> keySet = new HashSet<>();
    private static final Set<String> congfigRez = new HashSet<>();
    private static final Set<String> txtCol = new HashSet<>();
    private static final Set<String> keyGrp = new HashSet<>();
    private static final Set<String> missingLog = new HashSet<>();
    private static final Set<String> ext = new HashSet<>();
    private static final Set<String> sba = new HashSet<>();
    private static final Set<String> nameLog = new HashSet<>();
    private static final Set<Set<Item2>> eLog = new HashSet<>();
    private static final Set<Item2> connLog = new HashSet<>();
    private static final String[] STRINGS;

    static {
        // string table, decoded in two batches with different keys
        String[] table = new String[75];
        int count = 0;
        String packed = "";
        int length = packed.length();
        char chunk = '\t';
        int pos = -1;
        int key = 67;
        while (true) {
            if (packed.isEmpty()) break;
            char[] chars = packed.substring(++pos, pos + chunk).toCharArray();
            int i = 0;
            do {
                int mask;
                switch (i % 7) {
                    case 0: mask = 6; break;
                    case 1: mask = 102; break;
                    case 2: mask = 25; break;
                    case 3: mask = 44; break;
                    case 4: mask = 127; break;
                    case 5: mask = 26; break;
                    default: mask = 16; break;
                }
                chars[i] = (char) (chars[i] ^ (key ^ mask));
                i++;
            } while (i < chars.length);
            table[count++] = new String(chars).intern();
            if ((pos += chunk) < length) {
                chunk = packed.charAt(pos);
                continue;
            }
            if (key == 67) {
                packed = "";
                length = packed.length();
                chunk = '\u0004';
                pos = -1;
                key = 114;
                continue;
            }
            break;
        }
        STRINGS = table;
    }

    private static void applyUiDefaults() {
        if(noView) return;
        if(GraphicsEnvironment.isHeadless()) return;

        if(Edition.isFlagged()) return;

        try {
            if(f==null) {
                f = Messages.createFrame(String.format(STRINGS[51], Edition.editionName()), null);
                if(f==null) return;
                f.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
                f.addWindowListener(new LogWindowListener());
                if(DeviceInfo.laziness(2021, 2)) buildTabs();
                else buildMenuAndTable();
            }

            WindowUtils.positionWindow(f);
            f.setVisible(true);
        } catch(Exception ignored) { }
    }

    private static void buildTabs() {
        tabs = new JTabbedPane();
        f.getContentPane().add(tabs);

        errors = new JTextArea();
        tabs.add(Messages.tabTitle(STRINGS[36]), new JScrollPane(errors));

        warnings = new JTextArea();
        tabs.add(Messages.tabTitle(STRINGS[32]), new JScrollPane(warnings));

        info = new JTextArea(String.format(STRINGS[0], Edition.editionName(), DeviceInfo.describe()));
        tabs.add(Messages.tabTitle(STRINGS[19]), new JScrollPane(info));

        tabs.setSelectedIndex(2);
    }

    private static void buildMenuAndTable() {
        menu = new JMenuBar();

        addMenuItem(menu, STRINGS[59], new ViewModeZeroAction());
        addMenuItem(menu, STRINGS[36], new ViewModeOneAction());
        addMenuItem(menu, STRINGS[32], new ViewModeTwoAction());
        addMenuItem(menu, STRINGS[19], new ViewModeThreeAction());

        menu.add(Box.createHorizontalGlue());
        f.setJMenuBar(menu);

        m = new LogTableModel();
        t = new JTable(m);
        int fs = ThemeDefaults.getScaledFontSize();
        t.setRowHeight(fs);
        f.add(new JScrollPane(t));

        MenuShortcuts.bindCopy(t, new CopyTableValuesAction(null));
        MenuShortcuts.bindSave(t, new ExportTableAction(null));

        t.setTableHeader(null);
        t.setShowGrid(false);

        TableColumnModel cols = t.getColumnModel();
        cols.getColumn(m.flagColumn).setMinWidth(50); cols.getColumn(m.flagColumn).setMaxWidth(50); cols.getColumn(m.flagColumn).setPreferredWidth(50);
        cols.getColumn(m.textColumn).setPreferredWidth(500);
        t.setDefaultRenderer(Color.class, new FlagCellRenderer());
        t.setDefaultRenderer(String.class, new TextCellRenderer2(2));
    }

    private static void addMenuItem(JMenuBar m, String title, ActionListener a) {
        JMenuItem mi = new JMenuItem(title);
        mi.addActionListener(a);
        m.add(mi);
    }

    static void setLevel(String v) { try { level = Integer.parseInt(v); } catch(NumberFormatException ignored){} }

    public static void log(LogLevel lvl, String text) {
        if(lvl==LogLevel.WARNING) Log.logPair(STRINGS[12], text);
        if(isSuppressed(lvl)) return;
        if(stash!=null) {
            if (StringUtil.isBlank(text)) return;
            text = text.trim(); if (text.isEmpty()) return;

            if (lvl == LogLevel.ERROR) stash.addEntry(STRINGS[26], null, text);
            else if (lvl == LogLevel.WARNING) stash.addEntry(STRINGS[62], null, text);
            else if (lvl == LogLevel.INFO) stash.addEntry(STRINGS[73], null, text);
            return;
        }
        if(noView) { System.out.print(text); return;}
        if(w!=null){ w.print(text); return; }
        if(GraphicsEnvironment.isHeadless()) { System.out.print(text); return; }
        try {
            if(f==null) applyUiDefaults();
            if(m==null){
                if (lvl == LogLevel.ERROR) { errors.append(text); tabs.setSelectedIndex(0); }
                else if (lvl == LogLevel.WARNING) { warnings.append(text); tabs.setSelectedIndex(1); }
                else if (lvl == LogLevel.INFO) { info.append(text); tabs.setSelectedIndex(2); }
            }
            if(m!=null) m.addRow(lvl, text);
        } catch(Exception e) { System.err.print(text); }
    }

    private static boolean isSuppressed(LogLevel lvl) {
        switch(lvl) {
            case ERROR: return false;
            case WARNING: return level < 1;
            case INFO: return level < 2;
            default: return false;
        }
    }

    public static void logLocalized(LogLevel lvl, String m) {
        if(stash!=null) return;
        if(w!=null || menu==null) { // in file mode or when menu not built, just log plainly
        } else {
            try {
                ((JMenuItem)menu.getComponent(0)).setText(LocalizedStrings.translate(STRINGS[2]));
                ((JMenuItem)menu.getComponent(1)).setText(LocalizedStrings.translate(STRINGS[36]));
                ((JMenuItem)menu.getComponent(2)).setText(LocalizedStrings.translate(STRINGS[32]));
                ((JMenuItem)menu.getComponent(3)).setText(LocalizedStrings.translate(STRINGS[19]));
            } catch(Exception e) { Log.log(e); }
        }
        log(lvl, m);
        log(lvl, "\n");
    }

    public static void logValue(LogLevel lvl, Object value) {
        final boolean isTestContext = MessageDialogs.isTestMode();
        if(value instanceof Throwable) {
            Throwable t = (Throwable)value;
            log(lvl, String.format(STRINGS[10], t.getClass().getSimpleName(), t.getMessage()));
            if(!isTestContext) return;
        }
        log(lvl, value.toString());
    }

    public static void logValueText(LogLevel lvl, Object value) {logLocalized(lvl, value.toString());}
    public static void logThrowable(Throwable e) {logValueText(LogLevel.ERROR, e);}
    public static void logBlankLine(LogLevel lvl) {log(lvl, "\n");}
    public static void logFormat(LogLevel lvl, String fmt, Object... values) {log(lvl, String.format(fmt, values));}

    public static void setOutputFile(File f) { try { w = new PrintWriter(new FileWriter(f, true), true); noView=false; menu=null; } catch(Exception ignored){ } }
    public static void enableQuiet() { noView = true; }
    public static void flush() { }

    public static void logMissingError(String m) { logLocalized(LogLevel.ERROR, Messages.format(STRINGS[39], m)); }
    public static void logUnlessKnown(String t) { if(!logLookup(ChartUtil.UNKNOWN_ID, STRINGS[63], t)) logLocalized(LogLevel.ERROR, Messages.format(STRINGS[40], t)); }
    public static void logUnknownError(String t) { logLocalized(LogLevel.ERROR, Messages.format(STRINGS[52], t)); }
    public static void logSource(Report n, String rawKey) { final boolean prod = MessageDialogs.isLive(); if (n != null) { logOnceDuplicate(n.getBaseName(), rawKey); if (prod) return; } logInvalidRef(rawKey); }
    public static void logOnceDuplicate(String host, String key) { logLocalized(LogLevel.ERROR, Messages.format(STRINGS[4], host+"" + key)); }
    public static void logInvalidRef(String r) { if(!logLookup(ChartUtil.INVALID_REF, STRINGS[22], r)) logLocalized(LogLevel.ERROR, Messages.format(STRINGS[61], r)); }
    public static void logWarningCount(String field, String value, int items) { logLocalized(LogLevel.WARNING, Messages.format(STRINGS[41], field)); if (!StringUtil.isBlank(value)) logFormat(LogLevel.WARNING, STRINGS[53], value); if (items >= 0) logFormat(LogLevel.WARNING, STRINGS[34], Messages.tabTitle(STRINGS[47]), String.valueOf(items)); }
    public static void logWarningWithRef(String label, Column ref, int size) { logLocalized(LogLevel.WARNING, Messages.format(STRINGS[28], label)); if (ref != null) logFormat(LogLevel.WARNING, STRINGS[68], Messages.tabTitle(STRINGS[58]), ref.toString()); if (size >= 0) logFormat(LogLevel.WARNING, STRINGS[68], Messages.tabTitle(STRINGS[37]), String.valueOf(size)); }
    public static void logWarningWithLocation(String reason, Mode2 father, int size) { logLocalized(LogLevel.WARNING, Messages.format(STRINGS[28], reason)); if (father != null) logFormat(LogLevel.WARNING, STRINGS[68], Messages.tabTitle(STRINGS[31]), father.toString()); if (size >= 0) logFormat(LogLevel.WARNING, STRINGS[68], Messages.tabTitle(STRINGS[37]), String.valueOf(size)); }
    public static void logDuplicateField(String field) { if(!logLookup(ChartUtil.DUPLICATE_FIELD, STRINGS[24], field)) logLocalized(LogLevel.ERROR, Messages.format(STRINGS[49], field)); }
    public static void logDuplicateName(String m) { if(!nameLog.add(m)) return; if(!logLookup(ChartUtil.DUPLICATE_NAME, STRINGS[66], m)) logLocalized(LogLevel.ERROR, Messages.format(STRINGS[27], m)); }
    public static void logDuplicateMethod(String m) { if(!logMessg.add(m)) return; if(!logLookup(ChartUtil.DUPLICATE_METHOD, STRINGS[71], m)) logLocalized(LogLevel.ERROR, Messages.format(STRINGS[25], m)); }
    public static void logOnceDuplicateField(String field) { logOnceDuplicateField(field, null); }
    public static void logOnceDuplicateField(String field, String n) { if(!StringUtil.isBlank(n)) logFormat(LogLevel.WARNING, STRINGS[16], n, field); if(!logMessg.add(field)) return; if(!logLookup(ChartUtil.DUPLICATE_METHOD, STRINGS[35], field)) logLocalized(LogLevel.ERROR, Messages.format(STRINGS[1], field)); }
    public static void logBadName(String m) { logLocalized(LogLevel.ERROR, Messages.format(STRINGS[33], m)); }
    public static void logWarnOnce(String msg) { if(sba.add(msg)) logLocalized(LogLevel.WARNING, Messages.format(STRINGS[20], msg)); }
    public static void logBadValue(String m) { if(!logLookup(ChartUtil.BAD_VALUE, STRINGS[54], m)) logLocalized(LogLevel.ERROR, Messages.format(STRINGS[15], m)); }
    public static void logBadKey(String key) { if(key.indexOf('-')>=0) return; if(!logLookup(ChartUtil.BAD_KEY, STRINGS[55], key)) logLocalized(LogLevel.ERROR, Messages.format(STRINGS[70], key)); }
    public static void logUnsupportedTarget(String prefix, String name) { logInvalidName(prefix == null ? name : prefix + ':' + name); }
    public static void logInvalidName(String m) { logLocalized(LogLevel.ERROR, Messages.format(STRINGS[67], m)); }
    public static void logDescribed(String reason, XmlNode obj) { final boolean prod = MessageDialogs.isLive(); logLocalized(LogLevel.ERROR, Messages.format(STRINGS[6], reason));
        if(obj instanceof XmlNode) { XmlNode d = obj; logLocalized(LogLevel.ERROR, obj.getName()); for(Map.Entry<String,String> a : d.getAttributes().entrySet()){ String k = a.getKey(); String v = a.getValue(); logFormat(LogLevel.ERROR, STRINGS[72], k, v); if(!prod) return; } if(prod) return; }
        logLocalized(LogLevel.ERROR, obj.toString()); }
    public static void logDuplicateType(String v) { if(!keyRef.add(v)) return; if(!logLookup(ChartUtil.DUPLICATE_TYPE, STRINGS[13], v)) logLocalized(LogLevel.ERROR, Messages.format(STRINGS[50], v)); }
    public static void logBadType(String m) { if(!keySet.add(m)) return; if(!logLookup(ChartUtil.BAD_TYPE, STRINGS[5], m)) logLocalized(LogLevel.ERROR, Messages.format(STRINGS[14], m)); }
    public static void logMissingType(String n) { if(!logMEth.add(n)) return; if(!logLookup(ChartUtil.MISSING_TYPE, STRINGS[30], n)) logLocalized(LogLevel.ERROR, Messages.format(STRINGS[65], n)); }
    public static void logDuplicateOf(Report n, String k) { final boolean prod = MessageDialogs.isLive(); if(n != null) { logOncePrefixed(n.getBaseName(), k); if(prod) return; } logDuplicateType2(k); }
    public static void logOncePrefixed(String name, String k) { if(congfigRez.add(k)) logLocalized(LogLevel.ERROR, Messages.format(STRINGS[74], name+""+k)); }
    private static void logDuplicateType2(String k) { if(congfigRez.add(k)) logLocalized(LogLevel.ERROR, Messages.format(STRINGS[17], k)); }
    public static void logMissingField(String f) { if(!logLookup(ChartUtil.MISSING_FIELD, STRINGS[64], f)) logLocalized(LogLevel.ERROR, Messages.format(STRINGS[9], f)); }
    public static void logMissingMethod(String m) { logLocalized(LogLevel.ERROR, Messages.format(STRINGS[57], m)); }
    public static void logOnceUnknownTag(String t) { logLocalized(LogLevel.ERROR, Messages.format(STRINGS[11], t)); }
    public static void logOnceUnknown(String tag) { if(!keyGrp.add(tag)) return; if(!logLookup(ChartUtil.UNKNOWN_TAG, STRINGS[18], tag)) logLocalized(LogLevel.ERROR, Messages.format(STRINGS[45], tag)); }
    public static void logOnceMissing(String n) { if(!missingLog.add(n)) return; if(!logLookup(ChartUtil.MISSING, STRINGS[7], n)) logLocalized(LogLevel.ERROR, Messages.format(STRINGS[29], n)); }
    public static void logOnceBadType(String k) { if(!ext.add(k)) return; if(!logLookup(ChartUtil.REPEATED_BAD_TYPE, STRINGS[56], k)) logLocalized(LogLevel.ERROR, Messages.format(STRINGS[43], k)); }
    public static void logOnceBadField(String f) { logLocalized(LogLevel.ERROR, Messages.format(STRINGS[38], f)); }
    public static void logMissingRef(String name) { if(!txtCol.add(name)) return; Log.log(Messages.format(STRINGS[8], name)); }

    public static void logTotal(String label, BatchStatement... nodes) {
        int sum = 0; final boolean isTestContext = MessageDialogs.isTestMode();
        for(BatchStatement n : nodes) { if(isTestContext) return; if(n==null) continue; sum += n.getBatchCount(); }
        logFormat(LogLevel.INFO, STRINGS[3], label, sum);
    }

    public static boolean isQuiet() { return noView; }
    public static boolean isOpen() { return w != null; }

    public static void logGroup(List<Item2> nodes) {
        final boolean prod = MessageDialogs.isLive();
        boolean remember = true;
        for(Item2 n : nodes) { boolean root = n.isRoot(); if(!prod) { remember = false; break; } if(root) return; }
        if(remember) {
            try { connLog.clear(); connLog.add(nodes.get(0)); connLog.add(nodes.get(1)); connLog.add(nodes.get(nodes.size()-1)); } catch(Exception ignored) {}
        }
        if(eLog.contains(connLog)) return;
        // groups of four or more nodes are reduced to the first, second and last node
        List<Item2> committed;
        if(nodes.size() < 4 && prod) {
            committed = new ArrayList<>(nodes);
        } else {
            committed = new ArrayList<>();
            committed.add(nodes.get(0)); committed.add(nodes.get(1));
            committed.add(nodes.get(nodes.size()-1));
        }
        committed.add(nodes.get(0));
        Set<Item2> identity = new HashSet<>(committed); //committed might contain duplicates
        eLog.add(identity);

        StringBuilder msg = new StringBuilder(STRINGS[23]);
        for(int i=0;i<committed.size();i++) {
            if(!prod) return;
            if(i>0) msg.append(STRINGS[69]);
            Item2 n = committed.get(i);
            String t = n.getLabel(false); if(t.isEmpty()) t = n.toString();
            msg.append(t);
            if(i==1 && nodes.size()+1 > committed.size()) msg.append(STRINGS[42]);
        }
        logLocalized(LogLevel.INFO, msg.toString());
    }

    public static void refreshUi() {
        SwingUtilities.updateComponentTreeUI(f);
        int tmpRH = ThemeDefaults.getScaledFontSize();
        t.setRowHeight(tmpRH);
        f.pack();
    }

    public static void closeWriter() { if(w!=null) w.close(); }

    public static void setSink(JsonNode node) { stash = node; noView = false; }
    public static JsonNode getSink() { return stash; }

    public static boolean logLookup(int line, String op, String name) {
        if(stash==null) return false;
        JsonNode rows = stash.getObject(STRINGS[60]);
        if(rows==null) { rows = JsonNode.createArray(); stash.put(STRINGS[44], rows); }
        JsonNode one = JsonNode.createObject();
        one.putInt(STRINGS[46], line);
        one.put(STRINGS[21], op);
        one.put(STRINGS[48], name);
        rows.addItem(one);
        return true;
    }

    static JFrame setFrame(JFrame jf) { return f = jf; }
    static LogTableModel getModel() { return m; }
    static JFrame getFrame() { return f; }
}
