/*
 * Holds eleven enum settings, each with a default, and reads or writes them as a '/'-separated
 * code string. parse fills a fresh state code by code, giving up at the first unknown one, and
 * getId writes the codes back in the same order. getMetrics combines the three levels into an
 * impact part and four kind settings into an exploitability part, sums them into a 0..10 value,
 * and getScaleStyle weights that value by the three factors; most other getters and the UrlSpec
 * overrides pass one of these results on.
 */
package app.ui;

/**
 * A specification of eleven settings: five kind settings, three levels (one per slot column) and three
 * factors. Written as the settings' codes separated by '/' (levels by their code number); a code may
 * carry a "name:" in front of it, which is skipped when read.
 */
public class FormState extends UrlSpec {
    private final String prefix;
    private FontStyle type = FontStyle.Network;
    private Alignment kind = Alignment.Low;
    private Level2 tier = Level2.None;
    private AnimationStyle rank = AnimationStyle.None;
    private EffectStyle status = EffectStyle.Unchanged;
    private Verdict level = Verdict.L0;
    private Verdict minLevel = Verdict.L0;
    private Verdict maxLevel = Verdict.L0;
    private Phase phase = Phase.NotDefined;
    private Mode mode = Mode.NotDefined;
    private SizeStyle zoom = SizeStyle.NotDefined;

    FormState(String prefix) {
        this.prefix = prefix;
    }

    public FormState(FormState other) {
        this.prefix = other.prefix;
        this.type = other.type;
        this.kind = other.kind;
        this.tier = other.tier;
        this.rank = other.rank;
        this.status = other.status;
        this.level = other.level;
        this.minLevel = other.minLevel;
        this.maxLevel = other.maxLevel;
        this.phase = other.phase;
        this.mode = other.mode;
        this.zoom = other.zoom;
    }

    static FormState createDefault() {
        return new FormState("");
    }

    static FormState create(String prefix, String text) {
        return parse(prefix, text);
    }

    static FormState of(String prefix, String text) {
        return parse(prefix, text);
    }

    /** Reads the codes in order; returns null when a code is unknown or none is given. */
    static FormState parse(String prefix, String text) {
        // Blank or null text gives null rather than an all-default state.
        if (text == null || text.trim().isEmpty()) {
            return null;
        }
        String[] parts = text.trim().split("/");
        FormState state = new FormState(prefix);
        // Codes past the eleventh are ignored, and settings without a code keep their defaults, so
        // a text of two codes sets only the first two.
        for (int i = 0; i < parts.length && i < 11; i++) {
            String code = parts[i];
            // Only the part after the last colon is read, so "AV:N" gives "N", which is Network.
            int colon = code.lastIndexOf(':');
            if (colon >= 0) {
                code = code.substring(colon + 1);
            }
            boolean ok;
            switch (i) {
                case 0: ok = (state.type = FontStyle.lookup(code)) != null; break;
                case 1: ok = (state.kind = Alignment.lookup(code)) != null; break;
                case 2: ok = (state.tier = Level2.lookup(code)) != null; break;
                case 3: ok = (state.rank = AnimationStyle.lookup(code)) != null; break;
                case 4: ok = (state.status = EffectStyle.lookup(code)) != null; break;
                case 5: ok = (state.level = verdictOf(code)) != null; break;
                case 6: ok = (state.minLevel = verdictOf(code)) != null; break;
                case 7: ok = (state.maxLevel = verdictOf(code)) != null; break;
                case 8: ok = (state.phase = Phase.lookup(code)) != null; break;
                case 9: ok = (state.mode = Mode.lookup(code)) != null; break;
                default: ok = (state.zoom = SizeStyle.lookup(code)) != null; break;
            }
            if (!ok) {
                return null;
            }
        }
        return state;
    }

    private static Verdict verdictOf(String code) {
        for (Verdict verdict : Verdict.values()) {
            // Matches the code exactly, case counting, or the constant name ignoring case, both
            // after trimming.
            if (verdict.getCode().equals(code.trim()) || verdict.name().equalsIgnoreCase(code.trim())) {
                return verdict;
            }
        }
        return null;
    }

    public FontStyle getType() { return type; }

    /**
     * Setters ignore null, so no field is ever null: defaults fill a new state, and parse returns
     * null rather than a state holding a failed lookup.
     */
    public void setType(FontStyle type) { if (type != null) this.type = type; }

    public Alignment getKind() { return kind; }

    public void setKind(Alignment kind) { if (kind != null) this.kind = kind; }

    public Level2 getTier() { return tier; }

    public void setTier(Level2 tier) { if (tier != null) this.tier = tier; }

    public AnimationStyle getRank() { return rank; }

    public void setRank(AnimationStyle rank) { if (rank != null) this.rank = rank; }

    public EffectStyle getStatus() { return status; }

    public void setStatus(EffectStyle status) { if (status != null) this.status = status; }

    public Verdict getLevel() { return level; }

    public void setLevel(Verdict level) { if (level != null) this.level = level; }

    public Verdict getMinLevel() { return minLevel; }

    public void setMinLevel(Verdict minLevel) { if (minLevel != null) this.minLevel = minLevel; }

    public Verdict getMaxLevel() { return maxLevel; }

    public void setMaxLevel(Verdict maxLevel) { if (maxLevel != null) this.maxLevel = maxLevel; }

    public Phase getPhase() { return phase; }

    public void setPhase(Phase phase) { if (phase != null) this.phase = phase; }

    public Mode getMode() { return mode; }

    public void setMode(Mode mode) { if (mode != null) this.mode = mode; }

    public SizeStyle getZoom() { return zoom; }

    public void setZoom(SizeStyle zoom) { if (zoom != null) this.zoom = zoom; }

    /** The written form of the settings. */
    public String getId() {
        // Codes in the order parse reads them; levels write their own codes, which verdictOf
        // matches exactly.
        return type.getCode() + "/" + kind.getCode() + "/" + tier.getCode() + "/" + rank.getCode() + "/"
                + status.getCode() + "/" + level.getCode() + "/" + minLevel.getCode() + "/" + maxLevel.getCode()
                + "/" + phase.getCode() + "/" + mode.getCode() + "/" + zoom.getCode();
    }

    /** Weight of a level: its rank on the scale L0..L5, 0 for the levels outside it. */
    private static double levelWeight(Verdict verdict) {
        int rank = verdict.getRank();
        if (rank <= 0 || rank > 5) {
            return 0.0;
        }
        // Ranks 1 to 5 map linearly onto 0.112 up to 0.56, so rank 3 gives 0.336.
        return 0.56 * rank / 5.0;
    }

    private boolean changed() {
        return status == EffectStyle.Changed;
    }

    private double tierWeight() {
        // With status Changed, Low and High tiers take 0.68 and 0.5 instead of their own weights;
        // other tiers, and any unchanged status, use tier.getWeight().
        if (changed()) {
            switch (tier) {
                case Low: return 0.68;
                case High: return 0.5;
                default: break;
            }
        }
        return tier.getWeight();
    }

    /** Value (0..10, one decimal rounded up) with its two part values. */
    public Metrics getMetrics() {
        // One minus the product of the three levels' complements: all three at rank 5 give 1 -
        // 0.44^3 = 0.914816, all at rank 0 give 0.
        double base = 1 - (1 - levelWeight(level)) * (1 - levelWeight(minLevel)) * (1 - levelWeight(maxLevel));
        // Unchanged, that base of 0.914816 gives 6.42 * 0.914816 ≈ 5.873; the changed formula
        // turns negative for a small base, about -0.218 at base 0.
        double impact = changed()
                ? 7.52 * (base - 0.029) - 3.25 * Math.pow(base - 0.02, 15)
                : 6.42 * base;
        double exploitability = 8.22 * type.getWeight() * kind.getWeight() * tierWeight() * rank.getWeight();
        double value;
        // A zero or negative impact forces the value to 0 whatever the exploitability, and the
        // reported impact is clamped at 0.
        if (impact <= 0) {
            value = 0.0;
        } else if (changed()) {
            // The changed sum is scaled by 1.08, then capped at 10 before rounding up.
            value = roundUp(Math.min(1.08 * (impact + exploitability), 10.0));
        } else {
            value = roundUp(Math.min(impact + exploitability, 10.0));
        }
        return new Metrics(value, Math.max(impact, 0.0), exploitability);
    }

    /** The value weighted by the three factors. */
    public double getScaleStyle() {
        return roundUp(getMetrics().value * phase.getWeight() * mode.getWeight() * zoom.getWeight());
    }

    public double getSpeed() {
        return getScaleStyle();
    }

    public ScaleFactor getScale() {
        return ScaleFactor.of(getScaleStyle());
    }

    /** Share of the given value in the highest possible value. */
    public double ratioOf(double value) {
        // Divides by the fixed top value of 10, so 7.5 gives 0.75.
        return value / 10.0;
    }

    /** Rank of the level held for the given slot column, 0 for other columns. */
    public int indexOf(Column column) {
        if (column == null) {
            return 0;
        }
        // Columns are matched by identity against three registry defaults, one per level; any
        // other column gives 0, and so does a negative rank.
        if (column == CommandRegistry.getDefaultC()) {
            return Math.max(level.getRank(), 0);
        }
        if (column == CommandRegistry.getDefaultB()) {
            return Math.max(minLevel.getRank(), 0);
        }
        if (column == CommandRegistry.getDefault()) {
            return Math.max(maxLevel.getRank(), 0);
        }
        return 0;
    }

    public int levelOf(Column column) {
        return indexOf(column);
    }

    public Object getStateValue() {
        // The weighted value as text, such as "7.5".
        return String.valueOf(getScaleStyle());
    }

    private static double roundUp(double value) {
        // Rounds up to one decimal, so 4.01 becomes 4.1; the small subtraction keeps a value a
        // hair above a decimal from floating-point error, such as 4.00000000001, at 4.0.
        return Math.ceil(value * 10.0 - 1e-9) / 10.0;
    }

    /**
     * The UrlSpec hooks reuse the code string for path and description, the column's level rank as
     * match score and the weighted value as priority.
     */
    @Override
    String getPath() {
        return getId();
    }

    @Override
    int matchScore(Column cd) {
        return indexOf(cd);
    }

    @Override
    String describe() {
        return getId();
    }

    @Override
    double getPriority() {
        return getScaleStyle();
    }
}
