package app.ui;

/**
 * Rating of an item as a pair of measures: the primary measure (set directly on the item, may be null) and the
 * secondary measure (computed from the item's content).
 */
public class BaseRating {

    /** Rating without any measure. */
    public static final BaseRating EMPTY = new BaseRating(null, null);

    /** Rating of an item that has nothing to rate. */
    public static final BaseRating NONE = new BaseRating(null, Measure.ANY);

    /** Rating returned when the rating could not be computed. */
    public static final BaseRating ERROR = new BaseRating(null, Measure.UNKNOWN);

    /** Rating of an item the rating does not apply to. */
    public static final BaseRating NOT_APPLICABLE = new BaseRating(null, Measure.NOT_APPLICABLE);

    private final Measure primary;

    private final Measure secondary;

    public BaseRating(Measure primary, Measure secondary) {
        this.primary = primary;
        this.secondary = secondary;
    }

    /**
     * Creates a rating of a single grade.
     */
    public BaseRating(Verdict grade, boolean flagged, int level) {
        this(null, Measure.of(grade, flagged, level));
    }

    /**
     * @return the measure in force: the primary one if it is set, else the secondary one
     */
    public Measure measure() {
        return primary != null ? primary : secondary;
    }

    public Measure getPrimary() {
        return primary;
    }

    public Measure getSecondary() {
        return secondary;
    }

    public Measure getFirst() {
        return primary;
    }

    public Measure getSecond() {
        return secondary;
    }

    public Measure getRating() {
        return measure();
    }

    public Verdict getFirstVerdict() {
        return Measure.gradeOf(primary);
    }

    public Verdict getSecondVerdict() {
        return Measure.gradeOf(secondary);
    }

    /** @return the grade of the measure in force, ANY without one */
    public Verdict getVerdict() {
        Verdict grade = Measure.gradeOf(measure());
        return grade == null ? Verdict.ANY : grade;
    }

    public Verdict getDetail() {
        return getVerdict();
    }

    public double getScore() {
        Measure m = measure();
        return m == null ? -1.0 : m.getValue();
    }

    public double getPrimaryValue() {
        Measure m = measure();
        return m == null ? 0.0 : m.getValue();
    }

    public double getAverage() {
        Measure m = measure();
        return m == null ? 0.0 : m.averageGrade();
    }

    public int getLevel() {
        Measure m = measure();
        return m == null ? 0 : m.getLevel();
    }

    public BaseRating withLevel(int level) {
        if (measure() == null) {
            return this;
        }
        return new BaseRating(getVerdict(), isFlagged(), level);
    }

    public boolean isFlagged() {
        Measure m = measure();
        return m != null && m.isFlagged();
    }

    /** @return true if a primary measure overrides the computed one */
    public boolean isOverridden() {
        return primary != null;
    }

    /** @return true if the rating has no grade at all */
    public boolean isNone() {
        return Measure.isAnyOrNull(measure());
    }

    /** @return true if the rating is not applicable, which decides an aggregation on its own */
    public boolean isDecisive() {
        Measure m = measure();
        return m != null && m.isNotApplicableOrNs() && !Measure.isSpecial(m);
    }

    /** @return true if the rating keeps the item from being chosen */
    public boolean isBlocking() {
        return Measure.isNotApplicable(measure()) || Measure.isUnknown(measure());
    }

    /** @return true if the rating carries no grade worth choosing the item for */
    public boolean isTrivial() {
        return isNone();
    }

    /** @return the rating of an item left out of a rating: empty for a hidden item, else not applicable */
    public static BaseRating forNode(CatalogItem node) {
        if (node == null || node.isHidden()) {
            return EMPTY;
        }
        return NOT_APPLICABLE;
    }

    public static String format(ValueMode mode, BaseRating rating) {
        if (rating == null) {
            return "";
        }
        return Measure.formatByMode(mode, rating.measure());
    }

    public static String format(FilterSpec filter, BaseRating rating) {
        if (rating == null) {
            return "";
        }
        return Measure.formatBySpec(filter, rating.measure());
    }

    public static String render(FilterSpec filter, BaseRating rating) {
        return format(filter, rating);
    }

    @Override
    public String toString() {
        Measure m = measure();
        return m == null ? "" : Measure.safeLabel(m);
    }
}
