package app.ui;

/**
 * A square matrix of percentages (0..100) indexed by columns. Rules are
 * immutable: {@link #with(int, int, int)}, {@link #join(Rule)} and
 * {@link #compose(Rule)} return a rule rather than changing this one.
 */
public abstract class Rule {

    /** The rule with no cell set. */
    public static final Rule ZERO = new Rule() {
        @Override
        public int get(int row, int column) {
            return 0;
        }

        @Override
        public Rule join(Rule other) {
            return other;
        }

        @Override
        public Rule compose(Rule other) {
            return this;
        }

        @Override
        public boolean isZero() {
            return true;
        }

        @Override
        public String toString() {
            return "0";
        }
    };

    /** The identity: every column to itself at 100. */
    public static final Rule ONE = new Rule() {
        @Override
        public int get(int row, int column) {
            return row == column ? 100 : 0;
        }

        @Override
        public Rule join(Rule other) {
            return other == ZERO ? this : other.star();
        }

        @Override
        public Rule compose(Rule other) {
            return other;
        }

        @Override
        public Rule star() {
            return this;
        }

        @Override
        public boolean isOne() {
            return true;
        }

        @Override
        public String toString() {
            return "1";
        }
    };

    public int get(Column row, Column column) {
        return get(row.getIndex(), column.getIndex());
    }

    public abstract int get(int row, int column);

    public Rule with(int row, int column, int value) {
        if (get(row, column) == value) {
            return this;
        }
        return new SparseMatrix(this).with(row, column, value);
    }

    public Rule with(Column row, Column column, int value) {
        return with(row.getIndex(), column.getIndex(), value);
    }

    /** This rule with every column also reaching itself at 100. */
    public Rule star() {
        return join(ONE);
    }

    public Rule join(Rule other) {
        return new SparseMatrix(this).join(other);
    }

    public Rule compose(Rule other) {
        return new SparseMatrix(this).compose(other);
    }

    public boolean isZero() {
        return false;
    }

    public boolean isOne() {
        return false;
    }

    /** Adds two percentages, capped at 100. */
    static int combine(int a, int b) {
        return Math.min(100, a + b);
    }

    /** Multiplies two percentages. */
    static int times(int a, int b) {
        return a * b / 100;
    }

    /** The diagonal rule holding the given percentage for each column. */
    public static Rule of(int[] diagonal) {
        return normalize(new SparseMatrix(diagonal));
    }

    public static Rule fromMatrix(MatrixBuilder builder) {
        int[][] matrix = MatrixBuilder.getMatrix(builder);
        if (matrix != null) {
            return normalize(new SparseMatrix(matrix));
        }
        return normalize(new SparseMatrix(MatrixBuilder.getDiagonal(builder)));
    }

    public static Rule copyOf(Rule src) {
        if (src == null || src == ZERO || src == ONE) {
            return src;
        }
        return new SparseMatrix(src);
    }

    private static Rule normalize(Rule rule) {
        if (rule.isZero()) {
            return ZERO;
        }
        if (rule.isOne()) {
            return ONE;
        }
        return rule;
    }
}
