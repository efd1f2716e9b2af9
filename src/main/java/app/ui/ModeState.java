/*
 * Holds one project's settings as a text-to-text map in insertion order and parses them on each
 * read into ints, booleans, chars and enum constants, falling back to a per-setting default when a
 * value is missing, blank or unparsable. Writers store text, and a null value deletes the key so
 * the default comes back. Many getters are aliases reading the same key, so changing that key
 * changes every alias. Per-group selection switches sit in a separate map that the bulk read and
 * replace of values leaves alone.
 */
package app.ui;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Vector;

/**
 * The settings of one project: named values kept as text (as read from the project file),
 * with typed access for the settings the windows, reports and exports use.
 */
public class ModeState {

    /**
     * Keys under which each setting is stored in values; several getters share one key, e.g. VIEW
     * backs both current() and getFillContext().
     */
    private static final String MODE = "mode";
    private static final String LEVEL = "level";
    private static final String LEVELS = "levels";
    private static final String VIEW = "view";
    private static final String SCALE = "scale";
    private static final String PRECISION = "precision";
    private static final String MAX_DEPTH = "maxDepth";
    private static final String SEPARATOR = "separator";
    private static final String THEME = "theme";
    private static final String CATEGORY = "category";
    private static final String PARENT_MODE = "parentMode";
    private static final String WALK_ORDER = "walkOrder";
    private static final String LOCK_MODE = "lockMode";
    private static final String MODE_CODE = "modeCode";
    private static final String STATUS = "status";
    private static final String FORMAT = "format";
    private static final String GROUP = "group";
    private static final String SORT = "sort";
    private static final String ORDER = "order";
    private static final String VERSION = "version";
    private static final String ALT = "alt";
    private static final String NEWLINE = "newline";
    private static final String ENCODING = "encoding";
    private static final String EXTRA = "extra";
    private static final String TAIL = "tail";
    private static final String INDENT = "indent";
    private static final String SIZE = "size";
    private static final String SIZE_FORMAT = "sizeFormat";
    private static final String STOP = "stop";
    private static final String LOCK = "lock";
    private static final String PATH_OFF = "pathOff";
    private static final String FLAGGED = "flagged";
    private static final String STOP_CHECK = "stopCheck";
    private static final String READ_ONLY = "readOnly";
    private static final String PREVIEW_ONLY = "previewOnly";
    private static final String ALLOW_EDIT = "allowEdit";
    private static final String SHOW_HIDDEN = "showHidden";
    private static final String ENABLED = "enabled";
    private static final String SUSPENDED = "suspended";
    private static final String ADVANCED = "advanced";
    private static final String EXPERT = "expert";
    private static final String ALLOWS_SAVE = "allowsSave";
    private static final String KEEPS_EDITS = "keepsEdits";
    private static final String FROZEN = "frozen";

    /**
     * Insertion-ordered, so getViewTools returns settings in the order they were first put;
     * putting an existing key again keeps its place.
     */
    private final Map<String, String> values = new LinkedHashMap<>();
    /**
     * Group name to switch; a name with no entry counts as selected, see isGroupSelected.
     */
    private final Map<String, Boolean> groups = new HashMap<>();

    // ----- names offered for choices -----

    /** The names of the maturity levels, lowest first. */
    public static Vector<Object> names() {
        Vector<Object> list = new Vector<>();
        for (Verdict level : Verdict.MATURITY_05) {
            list.add(level.name());
        }
        return list;
    }

    /** The names of the views a project can be shown in. */
    public static String[] getModes() {
        // One entry per FilterSpec constant in declaration order; these are the exact strings
        // current() matches against.
        FilterSpec[] specs = FilterSpec.values();
        String[] result = new String[specs.length];
        for (int i = 0; i < specs.length; i++) {
            result[i] = specs[i].name();
        }
        return result;
    }

    // ----- raw values -----

    public void set(String key, String value) {
        // A null key is ignored; a null value removes the key so later typed reads return their
        // default.
        if (key == null) {
            return;
        }
        if (value == null) {
            values.remove(key);
        } else {
            values.put(key, value);
        }
    }

    public void put(String key, String value) {
        set(key, value);
    }

    public String get(String key) {
        return key == null ? null : values.get(key);
    }

    public Map getViewTools() {
        // A copy, so changes to the returned map don't reach the settings; group switches are not
        // included.
        return new LinkedHashMap<>(values);
    }

    public void setViewTools(Map tools) {
        // Clearing first makes this a full replace: keys absent from tools are dropped, and a null
        // tools leaves no settings at all.
        values.clear();
        if (tools == null) {
            return;
        }
        for (Object o : tools.entrySet()) {
            Map.Entry e = (Map.Entry) o;
            // Entries with a null key or value are skipped; the rest are stored through toString,
            // so an Integer 3 becomes "3".
            if (e.getKey() != null && e.getValue() != null) {
                values.put(e.getKey().toString(), e.getValue().toString());
            }
        }
    }

    private int getInt(String key, int defaultValue) {
        String v = values.get(key);
        // Missing, blank or non-integer text gives defaultValue; spaces are trimmed first, so " 2
        // " reads as 2 while "2.5" gives the default.
        if (v == null || v.trim().isEmpty()) {
            return defaultValue;
        }
        try {
            return Integer.parseInt(v.trim());
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    private void setInt(String key, int value) {
        values.put(key, String.valueOf(value));
    }

    private boolean getBoolean(String key, boolean defaultValue) {
        String v = values.get(key);
        if (v == null || v.trim().isEmpty()) {
            return defaultValue;
        }
        // Boolean.parseBoolean is true only for "true" in any case, so "yes" or "1" read as false
        // even where defaultValue is true.
        return Boolean.parseBoolean(v.trim());
    }

    private void setBoolean(String key, boolean value) {
        values.put(key, String.valueOf(value));
    }

    // ----- mode: 0 automatic, 1 manual, 2 off -----

    public int getMode() {
        // A missing or unparsable mode reads as 0, so isAllManual and isOptionsDisabled are both
        // false by default.
        return getInt(MODE, 0);
    }

    public void setMode(int mode) {
        setInt(MODE, mode);
    }

    public int currentMode() {
        return getMode();
    }

    public boolean isAllManual() {
        return getMode() == 1;
    }

    public boolean isOptionsDisabled() {
        return getMode() == 2;
    }

    public String getLaunchSelector() {
        // The numeric mode as text with the default applied: a missing or "abc" mode gives "0".
        return String.valueOf(getMode());
    }

    // ----- level of the menus and views -----

    public int getLevel() {
        // Defaults to 1, not 0.
        return getInt(LEVEL, 1);
    }

    public int level() {
        return getLevel();
    }

    public int getLockMode() {
        // No typed setter exists for this key, nor for parentMode or levels; they change through
        // set, put or setViewTools.
        return getInt(LOCK_MODE, 0);
    }

    public int getParentMode() {
        return getInt(PARENT_MODE, 0);
    }

    public int getWalkOrder() {
        return getInt(WALK_ORDER, 0);
    }

    public void setWalkOrder(int order) {
        setInt(WALK_ORDER, order);
    }

    /** Number of maturity levels above the lowest one. */
    public int count() {
        // The default is one less than the number of entries in Verdict.MATURITY_05.
        return getInt(LEVELS, Verdict.MATURITY_05.length - 1);
    }

    public int levels() {
        return count();
    }

    // ----- view -----

    public FilterSpec current() {
        // Matched exactly, case included; a missing or unknown name falls back to MATURITY.
        String v = values.get(VIEW);
        if (v != null) {
            for (FilterSpec spec : FilterSpec.values()) {
                if (spec.name().equals(v)) {
                    return spec;
                }
            }
        }
        return FilterSpec.MATURITY;
    }

    public void apply(FilterSpec spec) {
        // A null spec leaves the stored view unchanged rather than clearing it.
        if (spec != null) {
            values.put(VIEW, spec.name());
        }
    }

    public void setSpec(FilterSpec spec) {
        apply(spec);
    }

    public FillContext getFillContext() {
        // Shares the VIEW key with current(): a view stored from a FilterSpec is found here only
        // if FillContext has a constant of the same name, otherwise MATURITY is returned.
        String v = values.get(VIEW);
        if (v != null) {
            for (FillContext fc : FillContext.values()) {
                if (fc.name().equals(v)) {
                    return fc;
                }
            }
        }
        return FillContext.MATURITY;
    }

    public void setFillContext(FillContext fillContext) {
        if (fillContext != null) {
            values.put(VIEW, fillContext.name());
        }
    }

    // ----- cost scale and number format -----

    /** The kind of scale costs are given in; 2 means free text. */
    public int getScale() {
        return getInt(SCALE, 0);
    }

    /**
     * index, getValue and getCurrentIndex all read the scale key with default 0.
     */
    public int index() {
        return getScale();
    }

    public int getValue() {
        return getScale();
    }

    public int getCurrentIndex() {
        return getScale();
    }

    /** Digits shown when a cost is formatted. */
    public int getPrecision() {
        return getInt(PRECISION, 2);
    }

    /**
     * These aliases all return the precision setting, default 2, so each of them changes whenever
     * precision does.
     */
    public int getDecimals() {
        return getPrecision();
    }

    public int getDepth() {
        return getPrecision();
    }

    public int getWidth() {
        return getPrecision();
    }

    public int getRowLimit() {
        return getPrecision();
    }

    public int getFontSize() {
        return getPrecision();
    }

    public int getCurrentCount() {
        return getPrecision();
    }

    public int getMaxDepth() {
        // Defaults to Integer.MAX_VALUE, so with no setting every int depth is at or below it.
        return getInt(MAX_DEPTH, Integer.MAX_VALUE);
    }

    // ----- csv -----

    public char getSeparator() {
        String v = values.get(SEPARATOR);
        // Only the first character counts and nothing is trimmed: "; " gives ';' and " ;" gives a
        // space; missing or empty gives a comma.
        return v == null || v.isEmpty() ? ',' : v.charAt(0);
    }

    public void setSeparator(char separator) {
        values.put(SEPARATOR, String.valueOf(separator));
    }

    /**
     * getDelimiter, getBody and getLocale all return this same separator character.
     */
    public char getDelimiter() {
        return getSeparator();
    }

    public char getBody() {
        return getSeparator();
    }

    public char getLocale() {
        return getSeparator();
    }

    // ----- project settings dialog -----

    public NodeKind getTheme() {
        int id = getInt(THEME, 0);
        NodeKind[] kinds = NodeKind.values();
        // Ids out of range, negative or past the end, fall back to the first NodeKind, e.g. 7 with
        // three kinds gives kinds[0]; NodeKind needs at least one constant.
        return id >= 0 && id < kinds.length ? kinds[id] : kinds[0];
    }

    public void setTheme(int id) {
        setInt(THEME, id);
    }

    public NodeKind getDefaultKind() {
        return getTheme();
    }

    public int getCategoryIndex() {
        // setCategory stores its text as given, so a non-numeric category such as "misc" reads
        // back here as 0.
        return getInt(CATEGORY, 0);
    }

    public void setCategory(String category) {
        set(CATEGORY, category);
    }

    public String getModeCode() {
        // May be null; ModeGuard.allows treats null or blank as open, so saving is then allowed.
        return values.get(MODE_CODE);
    }

    public String getStatusText() {
        String v = values.get(STATUS);
        return v == null ? "" : v;
    }

    // ----- export options -----

    public int getFormat() {
        // Export setters store text as given while the getters parse an int with default 0:
        // setFormat("2") reads back 2, setFormat("csv") reads 0, and a null argument removes the
        // key.
        return getInt(FORMAT, 0);
    }

    public void setFormat(String format) {
        set(FORMAT, format);
    }

    public int getGroup() {
        return getInt(GROUP, 0);
    }

    public void setGroup(String group) {
        set(GROUP, group);
    }

    public String asGroup() {
        // Raw text of the same key that getGroup parses, or "" when missing.
        String v = values.get(GROUP);
        return v == null ? "" : v;
    }

    public void setSort(String sort) {
        set(SORT, sort);
    }

    public boolean isGroupFirst() {
        // All three read sort with default 0, so a missing sort makes isGroupFirst true; a value
        // outside 0 to 2 makes all three false.
        return getInt(SORT, 0) == 0;
    }

    public boolean isGroupSecond() {
        return getInt(SORT, 0) == 1;
    }

    public boolean isGroupThird() {
        return getInt(SORT, 0) == 2;
    }

    public int getOrder() {
        return getInt(ORDER, 0);
    }

    public void setOrder(String order) {
        set(ORDER, order);
    }

    public int getVersion() {
        return getInt(VERSION, 0);
    }

    public void setVersion(String version) {
        set(VERSION, version);
    }

    public int getAlt() {
        return getInt(ALT, 0);
    }

    public void setAltMode(int alt) {
        setInt(ALT, alt);
    }

    public int getNewline() {
        return getInt(NEWLINE, 0);
    }

    public void setNewline(String newline) {
        set(NEWLINE, newline);
    }

    public int getEncoding() {
        return getInt(ENCODING, 0);
    }

    public void setEncoding(String encoding) {
        set(ENCODING, encoding);
    }

    public int getExtra() {
        return getInt(EXTRA, 0);
    }

    public void setExtra(int extra) {
        setInt(EXTRA, extra);
    }

    public int getTail() {
        return getInt(TAIL, 0);
    }

    public void setTail(int tail) {
        setInt(TAIL, tail);
    }

    public int getIndent() {
        return getInt(INDENT, 0);
    }

    public void setIndent(String indent) {
        set(INDENT, indent);
    }

    public int getSize() {
        return getInt(SIZE, 0);
    }

    public void setSize(String size) {
        set(SIZE, size);
    }

    public int getSizeFormat() {
        return getInt(SIZE_FORMAT, 0);
    }

    public void setSizeFormat(String sizeFormat) {
        set(SIZE_FORMAT, sizeFormat);
    }

    public int getStop() {
        return getInt(STOP, 0);
    }

    public void setStop(String stop) {
        set(STOP, stop);
    }

    public boolean isLocked() {
        return getBoolean(LOCK, false);
    }

    public void setLock(boolean lock) {
        setBoolean(LOCK, lock);
    }

    public boolean isPathOff() {
        return getBoolean(PATH_OFF, false);
    }

    /**
     * A true argument means the path is switched off; isPathOff reads it back.
     */
    public void setPath(boolean off) {
        setBoolean(PATH_OFF, off);
    }

    public boolean isFlagged() {
        return getBoolean(FLAGGED, false);
    }

    public void setFlagged(boolean flagged) {
        setBoolean(FLAGGED, flagged);
    }

    public boolean isStopCheck() {
        return getBoolean(STOP_CHECK, false);
    }

    public void setStopCheck(boolean stopCheck) {
        setBoolean(STOP_CHECK, stopCheck);
    }

    /** Records are selected unless switched off. */
    public boolean isGroupSelected(String name) {
        // Names with no entry, null included, count as selected; only an explicit false deselects.
        Boolean b = groups.get(name);
        return b == null || b.booleanValue();
    }

    public void setGroupEnabled(String name, boolean enabled) {
        // Kept apart from values, so setViewTools neither clears nor restores these switches.
        groups.put(name, Boolean.valueOf(enabled));
    }

    // ----- switches -----

    public boolean isReadOnly() {
        // Each switch reads through getBoolean; allowEdit, enabled and allowsSave default to true,
        // the rest to false.
        return getBoolean(READ_ONLY, false);
    }

    public boolean isPreviewOnly() {
        return getBoolean(PREVIEW_ONLY, false);
    }

    public boolean isAllowEdit() {
        return getBoolean(ALLOW_EDIT, true);
    }

    public boolean isShowHidden() {
        return getBoolean(SHOW_HIDDEN, false);
    }

    public boolean isEnabled() {
        return getBoolean(ENABLED, true);
    }

    public boolean isSuspended() {
        return getBoolean(SUSPENDED, false);
    }

    public boolean isAdvanced() {
        return getBoolean(ADVANCED, false);
    }

    public boolean isExpert() {
        return getBoolean(EXPERT, false);
    }

    public boolean allowsSave() {
        // A stored "1" or "yes" turns saving off here, since only "true" parses as true.
        return getBoolean(ALLOWS_SAVE, true);
    }

    public boolean keepsEdits() {
        return getBoolean(KEEPS_EDITS, false);
    }

    public boolean isFrozen() {
        return getBoolean(FROZEN, false);
    }
}
