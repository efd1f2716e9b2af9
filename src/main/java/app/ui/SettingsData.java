/*
 * Holds one CVSS 4.0 vector in typed fields, reads it from and writes it to the slash-separated
 * text form, and scores it. fromText feeds each part to assign, and getCode writes every field
 * whose code is not X. Scoring builds effective values, with modified metrics over base ones and
 * defaults for unset threat and requirement metrics. It maps them to six levels, eq1 to eq6, looks
 * the joined levels up in MACRO_SCORES, then lowers that score by how far the vector lies from the
 * most severe vectors of its levels.
 */
package app.ui;

import java.util.HashMap;
import java.util.Map;

/**
 * A vector of 32 settings (base, threat, environmental and supplemental metrics) written as
 * "CVSS:4.0/AV:N/AC:L/...", with its three scores computed from the macro vector table.
 */
public class SettingsData extends UrlSpec {
    /**
     * getCode starts with this text, while fromText only checks that the CVSS value starts with 4.
     */
    private static final String VERSION = "CVSS:4.0";
    /**
     * Keys are six digits, one per level in the order eq1 to eq6, and values are scores. The
     * static block below fills the map.
     */
    private static final Map<String, Double> MACRO_SCORES = new HashMap<>();

    private final String prefix;
    /**
     * The five exploitability fields start with defined options, and their setters refuse null and
     * NotDefined, so getCode and scoring always find a value for them.
     */
    private TypeOption type = TypeOption.Network;
    private KindOption kind = KindOption.Low;
    private LevelOption level = LevelOption.None;
    private RateOption rate = RateOption.None;
    private ScaleOption scale = ScaleOption.None;
    private FlagOption flagOne = FlagOption.None;
    private FlagOption flagTwo = FlagOption.None;
    private FlagOption flagThree = FlagOption.None;
    private FlagOption flagFour = FlagOption.None;
    private FlagOption flagFive = FlagOption.None;
    private FlagOption flagSix = FlagOption.None;
    /**
     * Threat, requirement, modified and supplemental fields start as NotDefined. getCode and
     * effectiveValues treat a code of X as unset.
     */
    private ClassOption classValue = ClassOption.NotDefined;
    private TierOption tierOne = TierOption.NotDefined;
    private TierOption tierTwo = TierOption.NotDefined;
    private TierOption tierThree = TierOption.NotDefined;
    private TypeOption altType = TypeOption.NotDefined;
    private KindOption altKind = KindOption.NotDefined;
    private LevelOption altLevel = LevelOption.NotDefined;
    private RateOption altRate = RateOption.NotDefined;
    private ScaleOption altScale = ScaleOption.NotDefined;
    private ModeOption modeOne = ModeOption.NotDefined;
    private ModeOption modeTwo = ModeOption.NotDefined;
    private ModeOption modeThree = ModeOption.NotDefined;
    private SideOption sideOne = SideOption.NotDefined;
    private SideOption sideTwo = SideOption.NotDefined;
    private SideOption sideThree = SideOption.NotDefined;
    private GradeOption grade = GradeOption.NotDefined;
    private ZoneOption zone = ZoneOption.NotDefined;
    private StageOption stage = StageOption.NotDefined;
    private FormatOption format = FormatOption.NotDefined;
    private RegionOption region = RegionOption.NotDefined;
    private MethodOption method = MethodOption.NotDefined;

    static {
        String table = ""
            + "000000:10,000001:9.9,000010:9.8,000011:9.5,000020:9.5,000021:9.2,000100:10,000101:9.6,"
            + "000110:9.3,000111:8.7,000120:9.1,000121:8.1,000200:9.3,000201:9,000210:8.9,000211:8,"
            + "000220:8.1,000221:6.8,001000:9.8,001001:9.5,001010:9.5,001011:9.2,001020:9,001021:8.4,"
            + "001100:9.3,001101:9.2,001110:8.9,001111:8.1,001120:8.1,001121:6.5,001200:8.8,001201:8,"
            + "001210:7.8,001211:7,001220:6.9,001221:4.8,002001:9.2,002011:8.2,002021:7.2,002101:7.9,"
            + "002111:6.9,002121:5,002201:6.9,002211:5.5,002221:2.7,010000:9.9,010001:9.7,010010:9.5,"
            + "010011:9.2,010020:9.2,010021:8.5,010100:9.5,010101:9.1,010110:9,010111:8.3,010120:8.4,"
            + "010121:7.1,010200:9.2,010201:8.1,010210:8.2,010211:7.1,010220:7.2,010221:5.3,011000:9.5,"
            + "011001:9.3,011010:9.2,011011:8.5,011020:8.5,011021:7.3,011100:9.2,011101:8.2,011110:8,"
            + "011111:7.2,011120:7,011121:5.9,011200:8.4,011201:7,011210:7.1,011211:5.2,011220:5,"
            + "011221:3,012001:8.6,012011:7.5,012021:5.2,012101:7.1,012111:5.2,012121:2.9,012201:6.3,"
            + "012211:2.9,012221:1.7,100000:9.8,100001:9.5,100010:9.4,100011:8.7,100020:9.1,100021:8.1,"
            + "100100:9.4,100101:8.9,100110:8.6,100111:7.4,100120:7.7,100121:6.4,100200:8.7,100201:7.5,"
            + "100210:7.4,100211:6.3,100220:6.3,100221:4.9,101000:9.4,101001:8.9,101010:8.8,101011:7.7,"
            + "101020:7.6,101021:6.7,101100:8.6,101101:7.6,101110:7.4,101111:5.8,101120:5.9,101121:5,"
            + "101200:7.2,101201:5.7,101210:5.7,101211:5.2,101220:5.2,101221:2.5,102001:8.3,102011:7,"
            + "102021:5.4,102101:6.5,102111:5.8,102121:2.6,102201:5.3,102211:2.1,102221:1.3,110000:9.5,"
            + "110001:9,110010:8.8,110011:7.6,110020:7.6,110021:7,110100:9,110101:7.7,110110:7.5,"
            + "110111:6.2,110120:6.1,110121:5.3,110200:7.7,110201:6.6,110210:6.8,110211:5.9,110220:5.2,"
            + "110221:3,111000:8.9,111001:7.8,111010:7.6,111011:6.7,111020:6.2,111021:5.8,111100:7.4,"
            + "111101:5.9,111110:5.7,111111:5.7,111120:4.7,111121:2.3,111200:6.1,111201:5.2,111210:5.7,"
            + "111211:2.9,111220:2.4,111221:1.6,112001:7.1,112011:5.9,112021:3,112101:5.8,112111:2.6,"
            + "112121:1.5,112201:2.3,112211:1.3,112221:0.6,200000:9.3,200001:8.7,200010:8.6,200011:7.2,"
            + "200020:7.5,200021:5.8,200100:8.6,200101:7.4,200110:7.4,200111:6.1,200120:5.6,200121:3.4,"
            + "200200:7,200201:5.4,200210:5.2,200211:4,200220:4,200221:2.2,201000:8.5,201001:7.5,"
            + "201010:7.4,201011:5.5,201020:6.2,201021:5.1,201100:7.2,201101:5.7,201110:5.5,201111:4.1,"
            + "201120:4.6,201121:1.9,201200:5.3,201201:3.6,201210:3.4,201211:1.9,201220:1.9,201221:0.8,"
            + "202001:6.4,202011:5.1,202021:2,202101:4.7,202111:2.1,202121:1.1,202201:2.4,202211:0.9,"
            + "202221:0.4,210000:8.8,210001:7.5,210010:7.3,210011:5.3,210020:6,210021:5,210100:7.3,"
            + "210101:5.5,210110:5.9,210111:4,210120:4.1,210121:2,210200:5.4,210201:4.3,210210:4.5,"
            + "210211:2.2,210220:2,210221:1.1,211000:7.5,211001:5.5,211010:5.8,211011:4.5,211020:4,"
            + "211021:2.1,211100:6.1,211101:5.1,211110:4.8,211111:1.8,211120:2,211121:0.9,211200:4.6,"
            + "211201:1.8,211210:1.7,211211:0.7,211220:0.8,211221:0.2,212001:5.3,212011:2.4,212021:1.4,"
            + "212101:2.4,212111:1.2,212121:0.5,212201:1,212211:0.3,212221:0.1";
        // Each entry is split at its colon: the text before it is the key, and the text after it
        // is parsed as a Double. Combinations that have no entry make macro return NaN.
        for (String entry : table.split(",")) {
            int colon = entry.indexOf(':');
            MACRO_SCORES.put(entry.substring(0, colon), Double.valueOf(entry.substring(colon + 1)));
        }
    }

    SettingsData(String prefix) {
        this.prefix = prefix;
    }

    /**
     * Copies each field one by one, so a new field must be added here as well as in assign,
     * getCode and the accessors.
     */
    public SettingsData(SettingsData other) {
        this.prefix = other.prefix;
        this.type = other.type;
        this.kind = other.kind;
        this.level = other.level;
        this.rate = other.rate;
        this.scale = other.scale;
        this.flagOne = other.flagOne;
        this.flagTwo = other.flagTwo;
        this.flagThree = other.flagThree;
        this.flagFour = other.flagFour;
        this.flagFive = other.flagFive;
        this.flagSix = other.flagSix;
        this.classValue = other.classValue;
        this.tierOne = other.tierOne;
        this.tierTwo = other.tierTwo;
        this.tierThree = other.tierThree;
        this.altType = other.altType;
        this.altKind = other.altKind;
        this.altLevel = other.altLevel;
        this.altRate = other.altRate;
        this.altScale = other.altScale;
        this.modeOne = other.modeOne;
        this.modeTwo = other.modeTwo;
        this.modeThree = other.modeThree;
        this.sideOne = other.sideOne;
        this.sideTwo = other.sideTwo;
        this.sideThree = other.sideThree;
        this.grade = other.grade;
        this.zone = other.zone;
        this.stage = other.stage;
        this.format = other.format;
        this.region = other.region;
        this.method = other.method;
    }

    static SettingsData createDefault() {
        return new SettingsData("");
    }

    /** Reads "KEY:VALUE" parts separated by '/'; null when a part is unknown or repeated or a base metric is missing. */
    static SettingsData fromText(String prefix, String text) {
        // Null or blank text gives null before any object is built.
        if (text == null || text.trim().isEmpty()) {
            return null;
        }
        SettingsData data = new SettingsData(prefix);
        Map<String, String> seen = new HashMap<>();
        // Each part is split at its first colon. A part with no colon, or with the colon first,
        // such as "AV" or ":N", makes the whole parse fail.
        for (String part : text.trim().split("/")) {
            int colon = part.indexOf(':');
            if (colon <= 0) {
                return null;
            }
            // The key is trimmed and upper-cased, so "av:N" reads as AV. The value is only
            // trimmed, which leaves its case to the option's lookup.
            String key = part.substring(0, colon).trim().toUpperCase();
            String value = part.substring(colon + 1).trim();
            // The version part is checked but not recorded in seen, so it is optional and does not
            // count as a metric.
            if (key.equals("CVSS")) {
                if (!value.startsWith("4")) {
                    return null;
                }
                continue;
            }
            // seen.put returns the earlier value for a repeated key, so "AV:N/AV:L" fails at the
            // second part without calling assign. Any false from assign also fails.
            if (seen.put(key, value) != null || !data.assign(key, value)) {
                return null;
            }
        }
        // All eleven base metrics must appear; the threat, environmental and supplemental metrics
        // are optional.
        for (String key : new String[] {"AV", "AC", "AT", "PR", "UI", "VC", "VI", "VA", "SC", "SI", "SA"}) {
            if (!seen.containsKey(key)) {
                return null;
            }
        }
        return data;
    }

    /**
     * Each case stores the lookup result in its field and succeeds when it is not null. AV to UI
     * also refuse NotDefined, MSC refuses Safety, and an unknown key returns false. A failed case
     * may leave a field null, which is why fromText discards the whole object.
     */
    private boolean assign(String key, String value) {
        switch (key) {
            case "AV": return (type = TypeOption.lookup(value)) != null && type != TypeOption.NotDefined;
            case "AC": return (kind = KindOption.lookup(value)) != null && kind != KindOption.NotDefined;
            case "AT": return (level = LevelOption.lookup(value)) != null && level != LevelOption.NotDefined;
            case "PR": return (rate = RateOption.lookup(value)) != null && rate != RateOption.NotDefined;
            case "UI": return (scale = ScaleOption.lookup(value)) != null && scale != ScaleOption.NotDefined;
            case "VC": return (flagOne = FlagOption.lookup(value)) != null;
            case "VI": return (flagTwo = FlagOption.lookup(value)) != null;
            case "VA": return (flagThree = FlagOption.lookup(value)) != null;
            case "SC": return (flagFour = FlagOption.lookup(value)) != null;
            case "SI": return (flagFive = FlagOption.lookup(value)) != null;
            case "SA": return (flagSix = FlagOption.lookup(value)) != null;
            case "E": return (classValue = ClassOption.lookup(value)) != null;
            case "CR": return (tierOne = TierOption.lookup(value)) != null;
            case "IR": return (tierTwo = TierOption.lookup(value)) != null;
            case "AR": return (tierThree = TierOption.lookup(value)) != null;
            case "MAV": return (altType = TypeOption.lookup(value)) != null;
            case "MAC": return (altKind = KindOption.lookup(value)) != null;
            case "MAT": return (altLevel = LevelOption.lookup(value)) != null;
            case "MPR": return (altRate = RateOption.lookup(value)) != null;
            case "MUI": return (altScale = ScaleOption.lookup(value)) != null;
            case "MVC": return (modeOne = ModeOption.lookup(value)) != null;
            case "MVI": return (modeTwo = ModeOption.lookup(value)) != null;
            case "MVA": return (modeThree = ModeOption.lookup(value)) != null;
            case "MSC": return (sideOne = SideOption.lookup(value)) != null && sideOne != SideOption.Safety;
            case "MSI": return (sideTwo = SideOption.lookup(value)) != null;
            case "MSA": return (sideThree = SideOption.lookup(value)) != null;
            case "S": return (grade = GradeOption.lookup(value)) != null;
            case "AU": return (zone = ZoneOption.lookup(value)) != null;
            case "R": return (stage = StageOption.lookup(value)) != null;
            case "V": return (format = FormatOption.lookup(value)) != null;
            case "RE": return (region = RegionOption.lookup(value)) != null;
            case "U": return (method = MethodOption.lookup(value)) != null;
            default: return false;
        }
    }

    public TypeOption getType() { return type; }

    /**
     * Setters ignore bad input instead of throwing. These five exploitability setters also ignore
     * NotDefined, as assign does for the same keys.
     */
    public void setType(TypeOption type) { if (type != null && type != TypeOption.NotDefined) this.type = type; }

    public KindOption getKind() { return kind; }

    public void setKind(KindOption kind) { if (kind != null && kind != KindOption.NotDefined) this.kind = kind; }

    public LevelOption getLevel() { return level; }

    public void setLevel(LevelOption level) { if (level != null && level != LevelOption.NotDefined) this.level = level; }

    public RateOption getRate() { return rate; }

    public void setRate(RateOption rate) { if (rate != null && rate != RateOption.NotDefined) this.rate = rate; }

    public ScaleOption getScale() { return scale; }

    public void setScale(ScaleOption scale) { if (scale != null && scale != ScaleOption.NotDefined) this.scale = scale; }

    public FlagOption getFlagOne() { return flagOne; }

    /**
     * The remaining setters ignore only null, so any option of the type, including NotDefined, can
     * be stored.
     */
    public void setFlagOne(FlagOption flagOne) { if (flagOne != null) this.flagOne = flagOne; }

    public FlagOption getFlagTwo() { return flagTwo; }

    public void setFlagTwo(FlagOption flagTwo) { if (flagTwo != null) this.flagTwo = flagTwo; }

    public FlagOption getFlagThree() { return flagThree; }

    public void setFlagThree(FlagOption flagThree) { if (flagThree != null) this.flagThree = flagThree; }

    public FlagOption getFlagFour() { return flagFour; }

    public void setFlagFour(FlagOption flagFour) { if (flagFour != null) this.flagFour = flagFour; }

    public FlagOption getFlagFive() { return flagFive; }

    public void setFlagFive(FlagOption flagFive) { if (flagFive != null) this.flagFive = flagFive; }

    public FlagOption getFlagSix() { return flagSix; }

    public void setFlagSix(FlagOption flagSix) { if (flagSix != null) this.flagSix = flagSix; }

    public ClassOption getClassValue() { return classValue; }

    public void setClassValue(ClassOption classValue) { if (classValue != null) this.classValue = classValue; }

    public TierOption getTierOne() { return tierOne; }

    public void setTierOne(TierOption tierOne) { if (tierOne != null) this.tierOne = tierOne; }

    public TierOption getTierTwo() { return tierTwo; }

    public void setTierTwo(TierOption tierTwo) { if (tierTwo != null) this.tierTwo = tierTwo; }

    public TierOption getTierThree() { return tierThree; }

    public void setTierThree(TierOption tierThree) { if (tierThree != null) this.tierThree = tierThree; }

    public TypeOption getAltType() { return altType; }

    public void setAltType(TypeOption altType) { if (altType != null) this.altType = altType; }

    public KindOption getAltKind() { return altKind; }

    public void setAltKind(KindOption altKind) { if (altKind != null) this.altKind = altKind; }

    public LevelOption getAltLevel() { return altLevel; }

    public void setAltLevel(LevelOption altLevel) { if (altLevel != null) this.altLevel = altLevel; }

    public RateOption getAltRate() { return altRate; }

    public void setAltRate(RateOption altRate) { if (altRate != null) this.altRate = altRate; }

    public ScaleOption getAltScale() { return altScale; }

    public void setAltScale(ScaleOption altScale) { if (altScale != null) this.altScale = altScale; }

    public ModeOption getModeOne() { return modeOne; }

    public void setModeOne(ModeOption modeOne) { if (modeOne != null) this.modeOne = modeOne; }

    public ModeOption getModeTwo() { return modeTwo; }

    public void setModeTwo(ModeOption modeTwo) { if (modeTwo != null) this.modeTwo = modeTwo; }

    public ModeOption getModeThree() { return modeThree; }

    public void setModeThree(ModeOption modeThree) { if (modeThree != null) this.modeThree = modeThree; }

    public SideOption getSideOne() { return sideOne; }

    /**
     * Besides null, this setter also ignores Safety, matching what assign refuses for MSC.
     */
    public void setSideOne(SideOption sideOne) { if (sideOne != null && sideOne != SideOption.Safety) this.sideOne = sideOne; }

    public SideOption getSideTwo() { return sideTwo; }

    public void setSideTwo(SideOption sideTwo) { if (sideTwo != null) this.sideTwo = sideTwo; }

    public SideOption getSideThree() { return sideThree; }

    public void setSideThree(SideOption sideThree) { if (sideThree != null) this.sideThree = sideThree; }

    public GradeOption getGrade() { return grade; }

    public void setGrade(GradeOption grade) { if (grade != null) this.grade = grade; }

    public ZoneOption getZone() { return zone; }

    public void setZone(ZoneOption zone) { if (zone != null) this.zone = zone; }

    public StageOption getStage() { return stage; }

    public void setStage(StageOption stage) { if (stage != null) this.stage = stage; }

    public FormatOption getFormat() { return format; }

    public void setFormat(FormatOption format) { if (format != null) this.format = format; }

    public RegionOption getRegion() { return region; }

    public void setRegion(RegionOption region) { if (region != null) this.region = region; }

    public MethodOption getMethod() { return method; }

    public void setMethod(MethodOption method) { if (method != null) this.method = method; }

    /** The written form: the version, every base metric, then the other metrics that are defined. */
    public String getCode() {
        // Metrics are written in a fixed order, whatever order fromText read them in.
        // "CVSS:4.0/AC:L/AV:N/..." comes back with AV first.
        StringBuilder builder = new StringBuilder(VERSION);
        append(builder, "AV", type.getCode());
        append(builder, "AC", kind.getCode());
        append(builder, "AT", level.getCode());
        append(builder, "PR", rate.getCode());
        append(builder, "UI", scale.getCode());
        append(builder, "VC", flagOne.getCode());
        append(builder, "VI", flagTwo.getCode());
        append(builder, "VA", flagThree.getCode());
        append(builder, "SC", flagFour.getCode());
        append(builder, "SI", flagFive.getCode());
        append(builder, "SA", flagSix.getCode());
        append(builder, "E", classValue.getCode());
        append(builder, "CR", tierOne.getCode());
        append(builder, "IR", tierTwo.getCode());
        append(builder, "AR", tierThree.getCode());
        append(builder, "MAV", altType.getCode());
        append(builder, "MAC", altKind.getCode());
        append(builder, "MAT", altLevel.getCode());
        append(builder, "MPR", altRate.getCode());
        append(builder, "MUI", altScale.getCode());
        append(builder, "MVC", modeOne.getCode());
        append(builder, "MVI", modeTwo.getCode());
        append(builder, "MVA", modeThree.getCode());
        append(builder, "MSC", sideOne.getCode());
        append(builder, "MSI", sideTwo.getCode());
        append(builder, "MSA", sideThree.getCode());
        append(builder, "S", grade.getCode());
        append(builder, "AU", zone.getCode());
        append(builder, "R", stage.getCode());
        append(builder, "V", format.getCode());
        append(builder, "RE", region.getCode());
        append(builder, "U", method.getCode());
        return builder.toString();
    }

    /**
     * A code of X is left out of the text entirely.
     */
    private static void append(StringBuilder builder, String key, String code) {
        if (!code.equals("X")) {
            builder.append('/').append(key).append(':').append(code);
        }
    }

    /** Base score, score with the threat metric, and score with threat and environmental metrics. */
    public Totals getTotals() {
        // Each of the three scores calls score separately, and each call rebuilds the effective
        // values.
        return new Totals(score(false, false), score(true, false), score(true, true));
    }

    /** The score with every metric group that is set. */
    public double getAmount() {
        return score(true, true);
    }

    /** Share of the given score in the highest score, as a percentage. */
    public double toPercent(double value) {
        return value * 10.0;
    }

    /** Impact held on the vulnerable system for the given slot column: 2 high, 1 low, 0 none or another column. */
    public int toIndex(Column column) {
        // A null column, or one that is none of the three registry defaults, ranks 0.
        if (column == null) {
            return 0;
        }
        // Uses the fully effective values, so a modified MVC of H over a base VC of L ranks 2 for
        // the VC column.
        Map<String, String> values = effectiveValues(true, true);
        if (column == CommandRegistry.getDefaultC()) {
            return impactRank(values.get("VC"));
        }
        if (column == CommandRegistry.getDefaultB()) {
            return impactRank(values.get("VI"));
        }
        if (column == CommandRegistry.getDefault()) {
            return impactRank(values.get("VA"));
        }
        return 0;
    }

    /**
     * The code is never null here, because effectiveValues always stores VC, VI and VA. Any code
     * other than H or L ranks 0.
     */
    private static int impactRank(String code) {
        switch (code) {
            case "H": return 2;
            case "L": return 1;
            default: return 0;
        }
    }

    /** The metric values scored: modified values replace base ones and defaults replace unset ones. */
    private Map<String, String> effectiveValues(boolean threat, boolean environmental) {
        // For each key, pick keeps the second argument unless it is X. With base VC H and modified
        // MVC L, VC is L when environmental is true and H when it is false. An unset or disabled E
        // becomes A, and CR, IR and AR become H. Supplemental metrics are not put in the map, so
        // they never change a score.
        Map<String, String> values = new HashMap<>();
        values.put("AV", pick(type.getCode(), environmental ? altType.getCode() : "X"));
        values.put("AC", pick(kind.getCode(), environmental ? altKind.getCode() : "X"));
        values.put("AT", pick(level.getCode(), environmental ? altLevel.getCode() : "X"));
        values.put("PR", pick(rate.getCode(), environmental ? altRate.getCode() : "X"));
        values.put("UI", pick(scale.getCode(), environmental ? altScale.getCode() : "X"));
        values.put("VC", pick(flagOne.getCode(), environmental ? modeOne.getCode() : "X"));
        values.put("VI", pick(flagTwo.getCode(), environmental ? modeTwo.getCode() : "X"));
        values.put("VA", pick(flagThree.getCode(), environmental ? modeThree.getCode() : "X"));
        values.put("SC", pick(flagFour.getCode(), environmental ? sideOne.getCode() : "X"));
        values.put("SI", pick(flagFive.getCode(), environmental ? sideTwo.getCode() : "X"));
        values.put("SA", pick(flagSix.getCode(), environmental ? sideThree.getCode() : "X"));
        values.put("E", pick("A", threat ? classValue.getCode() : "X"));
        values.put("CR", pick("H", environmental ? tierOne.getCode() : "X"));
        values.put("IR", pick("H", environmental ? tierTwo.getCode() : "X"));
        values.put("AR", pick("H", environmental ? tierThree.getCode() : "X"));
        return values;
    }

    private static String pick(String fallback, String code) {
        return code.equals("X") ? fallback : code;
    }

    /**
     * For each level, the most severe value combinations that still belong to it. The distance
     * search measures the vector against them.
     */
    private static final String[][] EQ1_MAX = {
        {"AV:N/PR:N/UI:N"},
        {"AV:A/PR:N/UI:N", "AV:N/PR:L/UI:N", "AV:N/PR:N/UI:P"},
        {"AV:P/PR:N/UI:N", "AV:A/PR:L/UI:P"}};
    private static final String[][] EQ2_MAX = {
        {"AC:L/AT:N"},
        {"AC:H/AT:N", "AC:L/AT:P"}};
    /**
     * Indexed by [eq3][eq6]. The empty [2][0] entry is never reached, because eq3 2 means none of
     * VC, VI and VA is H, and eq6 is then always 1.
     */
    private static final String[][][] EQ3_EQ6_MAX = {
        {{"VC:H/VI:H/VA:H/CR:H/IR:H/AR:H"},
            {"VC:H/VI:H/VA:L/CR:M/IR:M/AR:H", "VC:H/VI:H/VA:H/CR:M/IR:M/AR:M"}},
        {{"VC:L/VI:H/VA:H/CR:H/IR:H/AR:H", "VC:H/VI:L/VA:H/CR:H/IR:H/AR:H"},
            {"VC:L/VI:H/VA:L/CR:H/IR:M/AR:H", "VC:L/VI:H/VA:H/CR:H/IR:M/AR:M", "VC:H/VI:L/VA:H/CR:M/IR:H/AR:M",
                "VC:H/VI:L/VA:L/CR:M/IR:H/AR:H", "VC:L/VI:L/VA:H/CR:H/IR:H/AR:M"}},
        {{}, {"VC:L/VI:L/VA:L/CR:H/IR:H/AR:H"}}};
    private static final String[][] EQ4_MAX = {
        {"SC:H/SI:S/SA:S"},
        {"SC:H/SI:H/SA:H"},
        {"SC:L/SI:L/SA:L"}};
    /**
     * Divisors for each level's distance. The 0 in EQ3_EQ6_DEPTH[2][0] is never used, for the same
     * reason as the empty max entry.
     */
    private static final int[] EQ1_DEPTH = {1, 4, 5};
    private static final int[] EQ2_DEPTH = {1, 2};
    private static final int[][] EQ3_EQ6_DEPTH = {{7, 6}, {8, 8}, {0, 10}};
    private static final int[] EQ4_DEPTH = {6, 5, 4};
    /**
     * Each string lists a metric's codes from most to least severe, so an index difference counts
     * severity steps. In "NALP" the step from N to A is 1.
     */
    private static final Map<String, String> SEVERITY_ORDER = new HashMap<>();

    static {
        SEVERITY_ORDER.put("AV", "NALP");
        SEVERITY_ORDER.put("AC", "LH");
        SEVERITY_ORDER.put("AT", "NP");
        SEVERITY_ORDER.put("PR", "NLH");
        SEVERITY_ORDER.put("UI", "NPA");
        SEVERITY_ORDER.put("VC", "HLN");
        SEVERITY_ORDER.put("VI", "HLN");
        SEVERITY_ORDER.put("VA", "HLN");
        SEVERITY_ORDER.put("SC", "HLN");
        SEVERITY_ORDER.put("SI", "SHLN");
        SEVERITY_ORDER.put("SA", "SHLN");
        SEVERITY_ORDER.put("CR", "HML");
        SEVERITY_ORDER.put("IR", "HML");
        SEVERITY_ORDER.put("AR", "HML");
    }

    private double score(boolean threat, boolean environmental) {
        Map<String, String> v = effectiveValues(threat, environmental);
        boolean noImpact = true;
        // With no impact at all on either system, the score is 0 whatever the other metrics say.
        for (String key : new String[] {"VC", "VI", "VA", "SC", "SI", "SA"}) {
            noImpact &= v.get(key).equals("N");
        }
        if (noImpact) {
            return 0.0;
        }
        // Turns the effective values into six levels, where 0 is most severe. eq5 follows E: A
        // gives 0, P gives 1 and any other code gives 2.
        int eq1 = eq1(v);
        int eq2 = v.get("AC").equals("L") && v.get("AT").equals("N") ? 0 : 1;
        int eq3 = eq3(v);
        int eq4 = eq4(v);
        int eq5 = v.get("E").equals("A") ? 0 : v.get("E").equals("P") ? 1 : 2;
        int eq6 = eq6(v);
        double value = macro(eq1, eq2, eq3, eq4, eq5, eq6);

        // Score of the next lower level for each group. It is NaN when the group is already at its
        // last level, or when that key is not in the table.
        double lower1 = eq1 < 2 ? macro(eq1 + 1, eq2, eq3, eq4, eq5, eq6) : Double.NaN;
        double lower2 = eq2 < 1 ? macro(eq1, eq2 + 1, eq3, eq4, eq5, eq6) : Double.NaN;
        double lower4 = eq4 < 2 ? macro(eq1, eq2, eq3, eq4 + 1, eq5, eq6) : Double.NaN;
        double lower5 = eq5 < 2 ? macro(eq1, eq2, eq3, eq4, eq5 + 1, eq6) : Double.NaN;
        double lower36;
        // eq3 and eq6 step down together. From 0,0 the higher of the two single steps is taken.
        // From 1,0 both go to 1, and with eq6 1 only eq3 moves. Level 2,1 has no lower neighbor.
        if (eq3 == 0 && eq6 == 0) {
            lower36 = Math.max(macro(eq1, eq2, 1, eq4, eq5, 0), macro(eq1, eq2, 0, eq4, eq5, 1));
        } else if (eq3 == 1 && eq6 == 0) {
            lower36 = macro(eq1, eq2, 1, eq4, eq5, 1);
        } else if (eq6 == 1 && eq3 < 2) {
            lower36 = macro(eq1, eq2, eq3 + 1, eq4, eq5, 1);
        } else {
            lower36 = Double.NaN;
        }

        // Stay 0 if no max vector fits the vector, which leaves the macro score unadjusted.
        int distance1 = 0;
        int distance2 = 0;
        int distance36 = 0;
        int distance4 = 0;
        // Tries every combination of the level's max vectors in array order and keeps the first
        // one that is at least as severe as the vector in every metric. The label lets one break
        // leave all four loops.
        search:
        for (String max1 : EQ1_MAX[eq1]) {
            for (String max2 : EQ2_MAX[eq2]) {
                for (String max36 : EQ3_EQ6_MAX[eq3][eq6]) {
                    for (String max4 : EQ4_MAX[eq4]) {
                        Map<String, String> max = parseParts(max1 + "/" + max2 + "/" + max36 + "/" + max4);
                        Map<String, Integer> d = new HashMap<>();
                        boolean valid = true;
                        for (Map.Entry<String, String> entry : max.entrySet()) {
                            String order = SEVERITY_ORDER.get(entry.getKey());
                            // Steps from the max value down to the actual value. With actual AV A
                            // and max AV N, "NALP" gives 1 − 0 = 1. A negative result means the
                            // vector is more severe than this max, so the combination is skipped.
                            int distance = order.indexOf(v.get(entry.getKey())) - order.indexOf(entry.getValue());
                            valid &= distance >= 0;
                            d.put(entry.getKey(), distance);
                        }
                        if (!valid) {
                            continue;
                        }
                        distance1 = d.get("AV") + d.get("PR") + d.get("UI");
                        distance2 = d.get("AC") + d.get("AT");
                        distance36 = d.get("VC") + d.get("VI") + d.get("VA") + d.get("CR") + d.get("IR") + d.get("AR");
                        distance4 = d.get("SC") + d.get("SI") + d.get("SA");
                        break search;
                    }
                }
            }
        }

        // Each available neighbor adds the score gap to it, times the group's distance, divided by
        // the group's depth.
        int lower = 0;
        double sum = 0.0;
        if (!Double.isNaN(lower1)) {
            lower++;
            sum += (value - lower1) * distance1 / EQ1_DEPTH[eq1];
        }
        if (!Double.isNaN(lower2)) {
            lower++;
            sum += (value - lower2) * distance2 / EQ2_DEPTH[eq2];
        }
        if (!Double.isNaN(lower36)) {
            lower++;
            sum += (value - lower36) * distance36 / EQ3_EQ6_DEPTH[eq3][eq6];
        }
        if (!Double.isNaN(lower4)) {
            lower++;
            sum += (value - lower4) * distance4 / EQ4_DEPTH[eq4];
        }
        // The eq5 neighbor only raises the divisor, since it adds nothing to the sum.
        if (!Double.isNaN(lower5)) {
            lower++;
        }
        // Takes the average over the available neighbors. Take value 8.0 with lower1 at 7.2,
        // distance1 2 and depth 4, which adds 0.4, plus an eq5 neighbor that adds 0. The score
        // becomes 8.0 − 0.4 / 2 = 7.8.
        if (lower > 0) {
            value -= sum / lower;
        }
        // Clamps to the range 0 to 10 and rounds to one decimal. 7.84 becomes 78.4, then 78, then
        // 7.8.
        value = Math.max(0.0, Math.min(10.0, value));
        return Math.round(value * 10.0) / 10.0;
    }

    /**
     * All three at N gives 0. Any N with AV other than P gives 1, as AV:A/PR:N/UI:P does.
     * Everything else gives 2, including AV:P/PR:N.
     */
    private static int eq1(Map<String, String> v) {
        boolean av = v.get("AV").equals("N");
        boolean pr = v.get("PR").equals("N");
        boolean ui = v.get("UI").equals("N");
        if (av && pr && ui) {
            return 0;
        }
        if ((av || pr || ui) && !v.get("AV").equals("P")) {
            return 1;
        }
        return 2;
    }

    /**
     * Both VC and VI at H gives 0, any one H among VC, VI and VA gives 1, and none gives 2.
     */
    private static int eq3(Map<String, String> v) {
        boolean vc = v.get("VC").equals("H");
        boolean vi = v.get("VI").equals("H");
        if (vc && vi) {
            return 0;
        }
        return vc || vi || v.get("VA").equals("H") ? 1 : 2;
    }

    /**
     * Only SI and SA are checked for S, which matches SC having no S in its severity order.
     */
    private static int eq4(Map<String, String> v) {
        if (v.get("SI").equals("S") || v.get("SA").equals("S")) {
            return 0;
        }
        return v.get("SC").equals("H") || v.get("SI").equals("H") || v.get("SA").equals("H") ? 1 : 2;
    }

    /**
     * 0 when at least one impact is H and its requirement is H as well. Unset requirements count
     * as H, so by default any H impact gives 0.
     */
    private static int eq6(Map<String, String> v) {
        boolean c = v.get("CR").equals("H") && v.get("VC").equals("H");
        boolean i = v.get("IR").equals("H") && v.get("VI").equals("H");
        boolean a = v.get("AR").equals("H") && v.get("VA").equals("H");
        return c || i || a ? 0 : 1;
    }

    /**
     * Joins the six levels into the key, so levels 1,0,2,1,2,1 look up "102121". A missing key
     * gives NaN, and score treats NaN as no neighbor.
     */
    private static double macro(int eq1, int eq2, int eq3, int eq4, int eq5, int eq6) {
        Double value = MACRO_SCORES.get("" + eq1 + eq2 + eq3 + eq4 + eq5 + eq6);
        return value == null ? Double.NaN : value;
    }

    private static Map<String, String> parseParts(String text) {
        Map<String, String> parts = new HashMap<>();
        for (String part : text.split("/")) {
            int colon = part.indexOf(':');
            parts.put(part.substring(0, colon), part.substring(colon + 1));
        }
        return parts;
    }

    /**
     * Both the path and the description are the written vector from getCode.
     */
    @Override
    String getPath() {
        return getCode();
    }

    /**
     * The match score is the 0 to 2 impact rank that toIndex gives for the column.
     */
    @Override
    int matchScore(Column cd) {
        return toIndex(cd);
    }

    @Override
    String describe() {
        return getCode();
    }

    /**
     * Priority is the full score, with threat and environmental metrics applied.
     */
    @Override
    double getPriority() {
        return getAmount();
    }
}
