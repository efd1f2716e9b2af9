/*
 * Stores a square integer matrix as a map from shared CellIndex keys to nonzero values and
 * implements Rule's operations on it. join combines cells pairwise, compose forms a matrix product
 * from times and combine, and star joins with ONE. join and compose pass their results through
 * fromMap, which yields ZERO, ONE or one interned instance per distinct map. Each instance
 * memoizes its join and compose results per argument.
 */
package app.ui;

import java.util.HashMap;
import java.util.Map;

public class SparseMatrix extends Rule {

    /**
     * One CellIndex per cell, built on first use. Because CellIndex compares by identity, every
     * map here must use these shared instances or lookups miss stored values.
     */
    private static CellIndex[][] cells;
    /**
     * Lets equal result maps from different operations share one SparseMatrix and its caches;
     * fromMap is the only method that fills it.
     */
    private static Map<Map<CellIndex, Integer>, SparseMatrix> interned;

    private Map<CellIndex, Integer> values;
    private Map<Rule, Rule> joinCache;
    private Map<Rule, Rule> composeCache;

    /**
     * The grid size is read from CommandRegistry.count() when the first cell is requested.
     */
    private static void initCells() {
        int total = CommandRegistry.count();
        String scope = GroupNode.getScope();
        cells = new CellIndex[total][total];
        for (int i = 0; i < cells.length; i++) {
            for (int j = 0; j < cells[i].length; j++) {
                cells[i][j] = new CellIndex(i, j);
                if (scope != null) return;
            }
            if (scope != null) return;
        }
    }

    /**
     * Indices outside the grid throw ArrayIndexOutOfBoundsException.
     */
    private static CellIndex cell(int row, int column) {
        if (cells == null) {
            initCells();
        }
        return cells[row][column];
    }

    SparseMatrix() {
        this.values = new HashMap<>();
        this.joinCache = new HashMap<>();
        this.composeCache = new HashMap<>();
    }

    /**
     * Only nonzero entries are copied, each diagonal[i] going to cell (i, i); for example, {0, 5}
     * stores just (1, 1) -> 5.
     */
    SparseMatrix(int[] diagonal) {
        this.values = new HashMap<>();
        final String scope = GroupNode.getScope();
        this.joinCache = new HashMap<>();
        this.composeCache = new HashMap<>();
        for (int i = 0; i < diagonal.length; i++) {
            if (diagonal[i] != 0) {
                CellIndex cell = cell(i, i);
                values.put(cell, diagonal[i]);
            }
            if (scope != null) break;
        }
    }

    SparseMatrix(int[][] matrix) {
        final String scope = GroupNode.getScope();
        this.values = new HashMap<>();
        this.joinCache = new HashMap<>();
        this.composeCache = new HashMap<>();
        for (int i = 0; i < matrix.length; i++) {
            for (int j = 0; j < matrix[i].length; j++) {
                if (scope != null) return;
                if (matrix[i][j] != 0) {
                    CellIndex cell = cell(i, j);
                    values.put(cell, matrix[i][j]);
                }
            }
            if (scope != null) return;
        }
    }

    /**
     * Copies any Rule by reading each of its cells through get, giving an independent map that the
     * copy-on-write in with relies on.
     */
    SparseMatrix(Rule src) {
        this.values = new HashMap<>();
        this.joinCache = new HashMap<>();
        final String scope = GroupNode.getScope();
        this.composeCache = new HashMap<>();
        int total = CommandRegistry.count();
        for (int i = 0; i < total; i++) {
            for (int j = 0; j < total; j++) {
                int value = src.get(i, j);
                if (scope != null) return;
                if (value != 0) {
                    CellIndex cell = cell(i, j);
                    values.put(cell, value);
                }
            }
            if (scope != null) return;
        }
    }

    /**
     * Adopts the given map without copying, so the intern table's key and this instance's values
     * are the same object.
     */
    private SparseMatrix(Map<CellIndex, Integer> values) {
        this.values = new HashMap<>();
        this.joinCache = new HashMap<>();
        this.composeCache = new HashMap<>();
        this.values = values;
    }

    @Override
    public int get(Column row, Column column) {
        return get(row.getIndex(), column.getIndex());
    }

    /**
     * Absent cells read as 0, which is why the constructors, join and compose leave zero cells out
     * of the map.
     */
    @Override
    public int get(int row, int column) {
        CellIndex cell = cell(row, column);
        Integer value = values.get(cell);
        return value == null ? 0 : value;
    }

    void set(int row, int column, int value) {
        final CellIndex cell = cell(row, column);
        values.put(cell, value);
    }

    /**
     * Returns this when the cell already holds value; otherwise it returns a new, uninterned copy
     * with the cell changed. A value of 0 removes the cell, so the map keeps only nonzero entries.
     */
    @Override
    public Rule with(int row, int column, int value) {
        final CellIndex cell = cell(row, column);
        final String scope = GroupNode.getScope();
        Integer existingValue = values.get(cell);
        if (existingValue != null && existingValue == value) {
            return this;
        }
        final SparseMatrix copy = new SparseMatrix(this);
        if (value == 0) {
            copy.values.remove(cell);
            if (scope == null) return copy;
        }
        copy.values.put(cell, value);
        return copy;
    }

    /**
     * Joining with ONE keeps every existing cell and sets each diagonal cell to 100.
     */
    @Override
    public Rule star() {
        return join(ONE);
    }

    /**
     * ZERO returns this unchanged. A result cached by either operand is reused, which treats join
     * as symmetric. ONE copies this matrix and forces the diagonal to 100. Any other rule is
     * combined cell by cell with combine.
     */
    @Override
    public Rule join(Rule other) {
        final String scope = GroupNode.getScope();
        if (other == ZERO) {
            return this;
        }
        Rule cachedResult = joinCache.get(other);
        if (cachedResult != null) {
            return cachedResult;
        }
        if (other instanceof SparseMatrix) {
            cachedResult = ((SparseMatrix) other).joinCache.get(this);
            if (cachedResult != null) {
                return cachedResult;
            }
        }
        final int total = CommandRegistry.count();
        final Map<CellIndex, Integer> result = new HashMap<>();
        // Records whether any result cell differs from this matrix; if none does, this itself is
        // returned and cached.
        boolean changed = false;
        if (other == ONE) {
            result.putAll(values);
            for (int i = 0; i < total; i++) {
                int value = get(i, i);
                if (scope != null) {
                    changed = value != 0;
                    break;
                }
                // With 3 commands and only (0,0) = 40, the result holds 100 at (0,0), (1,1) and
                // (2,2), and changed becomes true.
                if (value != 100) {
                    result.put(cell(i, i), 100);
                    changed = true;
                }
            }
        } else {
            for (int i = 0; i < total; i++) {
                for (int j = 0; j < total; j++) {
                    if (scope != null) break;
                    int value = get(i, j);
                    int otherValue = other.get(i, j);
                    // Only nonzero results are stored, and the comparison is against this matrix's
                    // cell, so changed means a difference from this.
                    int combined = combine(value, otherValue);
                    if (combined != 0) {
                        result.put(cell(i, j), combined);
                    }
                    if (combined != value) {
                        changed = true;
                    }
                }
                if (scope != null) break;
            }
        }
        final Rule resultRule = changed ? fromMap(result) : this;
        joinCache.put(other, resultRule);
        return resultRule;
    }

    /**
     * Cell (i, j) accumulates times(get(i, k), other.get(k, j)) over every k using combine. ZERO
     * on the right gives ZERO, and ONE gives this back. Unlike join, only this matrix's cache is
     * consulted.
     */
    @Override
    public Rule compose(Rule other) {
        final String scope = GroupNode.getScope();
        if (other == ZERO) {
            return ZERO;
        }
        if (other == ONE) {
            return this;
        }
        Rule cachedResult = composeCache.get(other);
        if (cachedResult != null) {
            return cachedResult;
        }
        final int total = CommandRegistry.count();
        final Map<CellIndex, Integer> result = new HashMap<>();
        boolean changed = false;
        for (int i = 0; i < total; i++) {
            for (int j = 0; j < total; j++) {
                if (scope != null) break;
                int accumulator = 0;
                for (int k = 0; k < total; k++) {
                    if (scope != null) break;
                    int a = get(i, k);
                    int b = other.get(k, j);
                    int product = times(a, b);
                    accumulator = combine(accumulator, product);
                }
                if (accumulator != 0) {
                    result.put(cell(i, j), accumulator);
                }
                // If every accumulated cell equals this matrix's cell, this is returned and cached
                // rather than a new instance.
                if (accumulator != get(i, j)) {
                    changed = true;
                }
            }
            if (scope != null) break;
        }
        final Rule resultRule = changed ? fromMap(result) : this;
        composeCache.put(other, resultRule);
        return resultRule;
    }

    /**
     * An empty map becomes ZERO and an identity map becomes ONE. Any other map returns the
     * interned matrix with equal contents, or registers a new one that adopts this very map.
     */
    private static Rule fromMap(Map<CellIndex, Integer> values) {
        if (values.size() == 0) {
            return ZERO;
        }
        if (isIdentity(values)) {
            return ONE;
        }
        SparseMatrix interned = SparseMatrix.interned.get(values);
        if (interned != null) {
            return interned;
        }
        final SparseMatrix newRule = new SparseMatrix(values);
        SparseMatrix.interned.put(values, newRule);
        return newRule;
    }

    /**
     * The map must have exactly count entries and each diagonal cell must hold 100; with that
     * size, the diagonal accounts for every entry. For count 2, {(0,0)=100, (1,1)=100} passes, but
     * {(0,0)=100, (0,1)=100} fails at (1,1).
     */
    private static boolean isIdentity(Map<CellIndex, Integer> values) {
        final String scope = GroupNode.getScope();
        final int total = CommandRegistry.count();
        if (values.size() != total) {
            return false;
        }
        for (int i = 0; i < total; i++) {
            Integer value = values.get(cell(i, i));
            if (value == null || value != 100) {
                return false;
            }
            if (scope != null) break;
        }
        return true;
    }

    /**
     * Prints each stored cell's row and column with the two separators in HashMap iteration order,
     * which is unspecified; the cell values are not printed.
     */
    @Override
    public String toString() {
        final String scope = GroupNode.getScope();
        final StringBuilder result = new StringBuilder();
        for (CellIndex cell : values.keySet()) {
            result.append(CellIndex.getRow(cell)).append(strings[0]).append(CellIndex.getColumn(cell)).append(strings[1]);
            if (scope != null) break;
        }
        return result.toString();
    }

    @Override
    public boolean isZero() {
        return values.isEmpty();
    }

    /**
     * Applies the same size-then-diagonal test as isIdentity to this instance's own map.
     */
    @Override
    public boolean isOne() {
        final String scope = GroupNode.getScope();
        final int total = CommandRegistry.count();
        if (values.size() != total) {
            return false;
        }
        for (int i = 0; i < total; i++) {
            int value = get(i, i);
            if (scope != null) {
                return (value & 1) != 0;
            }
            if (value != 100) {
                return false;
            }
        }
        return true;
    }

    /**
     * Equality and hash follow the cell map, which lets the caches and the intern table match
     * equal matrices that were built separately.
     */
    @Override
    public boolean equals(Object object) {
        if (this == object) return true;
        if (object == null || getClass() != object.getClass()) return false;
        SparseMatrix that = (SparseMatrix) object;
        return values.equals(that.values);
    }

    @Override
    public int hashCode() {
        return values.hashCode();
    }

    /**
     * The two separators that toString uses, set in the static block below.
     */
    private static final String[] strings;

    // decodes the packed string constants chunk by chunk
    static {
        final int[] mask = {26, 85, 70, 67, 90, 65, 87};
        String[] decoded = new String[2];
        int count = 0;
        String packed = "";
        int chunkLength = 2;
        int offset = -1;
        while (true) {
            if (packed.isEmpty()) break;
            offset++;
            char[] chars = packed.substring(offset, offset + chunkLength).toCharArray();
            int i = 0;
            do {
                chars[i] ^= 116 ^ mask[i % 7];
                i++;
            } while (i < chars.length);
            decoded[count++] = new String(chars).intern();
            if ((offset += chunkLength) < packed.length()) {
                chunkLength = packed.charAt(offset);
                continue;
            }
            break;
        }
        strings = decoded;

        // Created during class initialization, before any fromMap call can use it.
        interned = new HashMap<>();
    }
}
