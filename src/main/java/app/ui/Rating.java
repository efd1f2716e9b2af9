/*
 * Computes a numeric score and a level clamped to 1..10, or 0 for the shared empty instance, and
 * maps that level to a colour, a Verdict rank and a short text. Two factories compute the raw
 * score differently. Both then apply the same bonus divisions and the same level rounding.
 * applyDecay shifts the score by a logarithm and recomputes the level. best copies the
 * higher-scored of two ratings, resolveRank narrows the plain rank using a Record's tags, and
 * colours and text fragments come from static fields set in the trailing static initializer.
 */
package app.ui;

import java.awt.Color;

public class Rating {
    
    /**
     * Copies bonus, score and level but not text, so the copy builds its own text on its first
     * toString.
     */
    public Rating(Rating other) {
        this.bonus = other.bonus;
        this.score = other.score;
        this.level = other.level;
    }
    
    /**
     * Used only for the empty instance. Its bonus of 0 makes it neither positive nor negative.
     */
    private Rating(int score, int level) {
        this.bonus = 0;
        this.score = score;
        this.level = level;
    }

    public static Rating create(IconSize iconSize, int size, double factor, int bonus) {
        return new Rating(iconSize, size, factor, bonus);
    }

    public double getScore() {
        return this.score;
    }

    public int getLevel() {
        return this.level;
    }

    @Override
    public String toString() {
        Messages[] cache = EditorBase.getCache();
        // Built once and cached: the level, plus one fragment for a positive bonus or another for
        // a negative one. For example, level 7 with bonus 2 gives "7" followed by fragment 6.
        if (this.text == null) {
            this.text = String.valueOf(this.level);
            if (this.isPositive()) {
                this.text = this.text + strings[6];
                // Without the early return, the negative check below is false anyway because bonus
                // > 0, so the result is the same.
                if (cache != null) return this.text;
            }
            if (this.isNegative()) {
                this.text = this.text + strings[4];
            }
        }
        return this.text;
    }

    public Color getColor() {
        // Colour bands: levels 0–1, 2–3, 4–5, 6–7, and 8 and above.
        if (this.level < 2) {
            return colorLowest;
        }
        if (this.level < 4) {
            return colorLow;
        }
        if (this.level < 6) {
            return colorMid;
        }
        if (this.level < 8) {
            return colorHigh;
        }
        return colorTop;
    }

    private Rating(IconSize iconSize, int size, double factor, int bonus) {
        this.bonus = bonus;
        Messages[] cache = EditorBase.getCache();
        // With size 0 and factor 1.0 the score is 10/2 + 5 = 10. Size 2 divides a float by zero,
        // which yields infinity rather than an exception, so the level ends at 10. Size 3 gives
        // -10 + 5·factor.
        this.score = 10.0f / (2 - size) + 5.0 * factor;
        int step = 0;
        reset:
        {
            // Each unit of negative bonus divides by 1.6, and each unit of positive bonus divides
            // by 1.4, so both signs shrink the score. From 10, bonus -1 gives 6.25 and level 6,
            // while bonus 1 gives about 7.14 and also level 6.
            while (step < -this.bonus) {
                this.score /= 1.6;
                ++step;
                if (cache == null) break reset;
            }
            // Resets the counter so the positive-bonus loop counts from zero.
            step = 0;
        }
        levels:
        {
            while (step < this.bonus) {
                this.score /= 1.4;
                ++step;
                if (cache == null) break levels;
            }
            // Level is round(score / 1.1) clamped to 1..10. For example, 10.0 gives 9.09, so level
            // 9; zero or negative scores give 1.
            this.level = (int) Math.max(1L, Math.min(Math.round(this.score / 1.1f), 10L));
        }
        // When the level reaches the top, the raw score is logged next to a table key.
        if (this.level >= 10) {
            Log.logPair(strings[0], this.score);
        }
    }

    public static Rating create(CatalogItem node, double weight, int bonus) {
        // Weights below 1.0 share one lazily created instance with score 0 and level 0, so
        // applyDecay on it changes the value every holder sees.
        if (weight < 1.0) {
            return emptyInstance == null ? (emptyInstance = new Rating(0, 0)) : emptyInstance;
        }
        return new Rating(node, weight, bonus);
    }

    private Rating(CatalogItem node, double weight, int bonus) {
        Messages[] cache = EditorBase.getCache();
        this.bonus = bonus;
        double ratio = node.getRatio();
        // For example, ratio 150 and weight 4 give 2.0, then 2 / 1.1 ≈ 1.82, so level 2.
        this.score = ratio * weight / 300.0;
        int step = 0;
        reset:
        {
            while (step < -this.bonus) {
                this.score /= 1.6;
                ++step;
                if (cache == null) break reset;
            }
            step = 0;
        }
        levels:
        {
            while (step < this.bonus) {
                this.score /= 1.4;
                ++step;
                if (cache == null) break levels;
            }
            this.level = (int) Math.max(1L, Math.min(Math.round(this.score / 1.1f), 10L));
        }
        if (this.level >= 10) {
            Log.logPair(strings[8], this.score);
        }
    }

    public static Rating best(Rating first, Rating second) {
        // If both are null the result is null, and if only one is null a copy of the other is
        // returned. A tie in score returns a copy of second.
        if (first == null && second == null) {
            return null;
        }
        if (first == null) {
            return new Rating(second);
        }
        if (second == null) {
            return new Rating(first);
        }
        if (first.score > second.score) {
            return new Rating(first);
        }
        return new Rating(second);
    }

    public boolean isPositive() {
        return this.bonus > 0;
    }

    public boolean isNegative() {
        return this.bonus < 0;
    }

    public Verdict getRank() {
        // Rank bands: levels 8 and above give L5, 6–7 give L4, 3–5 give L3, 1–2 give L2, and 0
        // gives ANY. These bands differ from the colour bands.
        if (this.level > 7) {
            return Verdict.L5;
        }
        if (this.level > 5) {
            return Verdict.L4;
        }
        if (this.level > 2) {
            return Verdict.L3;
        }
        if (this.level > 0) {
            return Verdict.L2;
        }
        return Verdict.ANY;
    }

    /**
     * Starts from the level's rank, then lets the first matching tag in a fixed order decide
     * whether the rank is kept, replaced by fallback, or clamped.
     */
    public Verdict resolveRank(ScopeKey file, Record rec, Verdict fallback) {
        Messages[] cache = EditorBase.getCache();
        Verdict rank;
        select:
        {
            if (this.level > 7) {
                rank = Verdict.L5;
                if (cache != null) break select;
            }
            if (this.level > 5) {
                rank = Verdict.L4;
                if (cache != null) break select;
            }
            if (this.level > 2) {
                rank = Verdict.L3;
                if (cache != null) break select;
            }
            if (this.level <= 0) return Verdict.ANY;
            rank = Verdict.L2;
            // With a null cache the chain does not stop at the first match, so any level above 0
            // ends here with ANY.
            if (cache == null) return Verdict.ANY;
        }
        if (!rec.hasTags()) return rank;
        // This tag yields fallback only for one ScopeKey constant; for any other file, the checks
        // continue below.
        if (rec.hasTag(strings[1])) {
            if (file == ScopeKey.ENS_2022) return fallback;
        }
        if (rec.hasTag(strings[3])) {
            return rank;
        }
        // The rank is kept between ANY and the caller's fallback.
        if (rec.hasTag(strings[10])) {
            return this.clamp(rank, Verdict.ANY, fallback);
        }
        // These three tags share the same L2..L4 bounds.
        if (rec.hasTag(strings[9])) {
            return this.clamp(rank, Verdict.L2, Verdict.L4);
        }
        if (rec.hasTag(strings[2])) {
            return this.clamp(rank, Verdict.L2, Verdict.L4);
        }
        if (rec.hasTag(strings[5])) {
            return this.clamp(rank, Verdict.L2, Verdict.L4);
        }
        // The last tag narrows to L3..L4; with none of the listed tags, the rank is kept
        // unchanged.
        if (!rec.hasTag(strings[7])) return rank;
        {
            return this.clamp(rank, Verdict.L3, Verdict.L4);
        }
    }

    /**
     * Relies on Verdict's compareTo order. For example, L5 clamped to L2..L4 gives L4, and ANY
     * gives L2.
     */
    private Verdict clamp(Verdict value, Verdict min, Verdict max) {
        if (value.compareTo(min) < 0) {
            return min;
        }
        if (value.compareTo(max) > 0) {
            return max;
        }
        return value;
    }

    public String describe(Node2 option, AppContext project) {
        return Describer.describeEntries(option, project);
    }

    public String describe(TreeNode4 treeNode, AppContext project) {
        return Describer.describeEntries(treeNode, project);
    }

    /**
     * A null decay leaves the rating untouched.
     */
    public void applyDecay(Double decay) {
        if (decay == null) {
            return;
        }
        // Decay 0.9 gives log10(0.1) = -1, so the score rises by 1, and decay 0 changes nothing.
        // Decay 1 makes the score infinite and the level 10. Decay above 1 gives NaN, which rounds
        // to 0 and is clamped to level 1.
        this.score -= Math.log10(1.0 - decay);
        this.level = (int) Math.max(1L, Math.min(Math.round(this.score / 1.1f), 10L));
    }

    private static final Color colorLowest;
    private static final Color colorLow;
    private static final Color colorMid;
    private static final Color colorHigh;
    private static final Color colorTop;
    /**
     * Created on first use by create(CatalogItem, ...) and then reused.
     */
    private static Rating emptyInstance;
    private double score;
    private int level;
    /**
     * Filled by toString on first call; applyDecay does not clear it.
     */
    private String text;
    /**
     * The sign picks the toString suffix and the divisor; the magnitude sets how many divisions
     * are applied.
     */
    private final int bonus;
static {
        // Decodes the string table: two packed lists of length-prefixed segments, each with its own key.
        String[] decoded = new String[11];
        int count = 0;
        String data = "";
        int length = data.length();
        // Length of the first segment; later lengths are read from the data.
        char segmentLength = 20;
        int position = -1;
        int key = 61;
        boolean lastPart = false;
        while (true) {
            if (data.isEmpty()) break;
            position++;
            char[] chars = data.substring(position, position + segmentLength).toCharArray();
            int index = 0;
            do {
                int mask;
                // Seven masks cycle by position within the segment, each XORed with the current
                // key.
                switch (index % 7) {
                    case 0:
                        mask = 117;
                        break;
                    case 1:
                        mask = 109;
                        break;
                    case 2:
                        mask = 93;
                        break;
                    case 3:
                        mask = 105;
                        break;
                    case 4:
                        mask = 63;
                        break;
                    case 5:
                        mask = 61;
                        break;
                    default:
                        mask = 40;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (key ^ mask));
                index++;
            } while (index < chars.length);
            decoded[count++] = new String(chars).intern();
            // Advances past the segment and reads the next length from the char found there.
            if ((position += segmentLength) < length) {
                segmentLength = data.charAt(position);
                continue;
            }
            if (lastPart) {
                break;
            }
            // Second list, with first length 4 and key 105.
            data = "";
            length = data.length();
            segmentLength = 4;
            position = -1;
            key = 105;
            lastPart = true;
        }
        
        strings = decoded;
        
        // Set after the table, in the same initializer, through Limits.colorFor.
        colorLowest = Limits.colorFor(0);
        colorLow = Limits.colorFor(2);
        colorMid = Limits.colorFor(3);
        colorHigh = Limits.colorFor(4);
        colorTop = Limits.colorFor(5);
    }
    /**
     * Declared below the static block, which is legal because the block only assigns this field
     * and never reads it.
     */
    private final static String[] strings;
}
