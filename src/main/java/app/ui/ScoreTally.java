/*
 * Keeps a running sum of per-rating scores on a 0–100 scale, plus a count of the ratings that
 * added to it. average() turns these into a fraction of the maximum, or -1 when nothing was
 * counted, and compareTo() orders tallies by that average.
 */
package app.ui;

public class ScoreTally implements Comparable<ScoreTally> {
    private final int levelCount;
    private double totalScore;
    private int count;
    private static final String logTag;
    static {
        // Decodes the stored message text
        char[] chars = "".toCharArray();
        int i = 0;
        if (chars.length > 0)
        do {
            int mask;
            switch (i % 7) {
                case 0:
                    mask = 14;
                    break;
                case 1:
                    mask = 108;
                    break;
                case 2:
                    mask = 124;
                    break;
                case 3:
                    mask = 3;
                    break;
                case 4:
                    mask = 10;
                    break;
                case 5:
                    mask = 4;
                    break;
                default:
                    mask = 70;
                    break;
            }
            chars[i] = (char) (chars[i] ^ (98 ^ mask));
            i++;
        } while (i < chars.length);
        logTag = new String(chars).intern();
    }
    public ScoreTally(AppContext course) {
        levelCount = course.getModeState().levels();
    }
    public double average() {
        double avg;
        if (count == 0) {
            avg = -1;
        } else {
            // Each rating adds up to 100, so dividing by 100*count gives a fraction: a totalScore
            // of 150 over a count of 2 is 150/200 = 0.75.
            avg = totalScore / (100 * count);
        }
        return avg;
    }
    public void accumulate(BaseRating rating, Verdict maxGrade) {
        String gate = SuiteRunner.getLabel();
        // Flagged ratings leave both the total and the count unchanged, so they do not dilute the
        // average.
        if (rating.isFlagged())
            return;
        try {
            Measure s = rating.getPrimary();
            // The secondary measure stands in when the primary is absent or ANY, and a missing
            // secondary becomes ANY.
            if (Measure.isAnyOrNull(s))
                s = rating.getSecondary();
            if (s == null) {
                s = Measure.ANY;
            }
            if (Measure.isNotApplicable(s))
                return;
            double score;
            // With five levels, the primary and secondary verdicts each become a score, capped at
            // 100 once they reach maxGrade, and their mean is added.
            if (levelCount == 5) {
                if (s.requirePrimary().compareTo(maxGrade) >= 0) {
                    score = 100;
                } else {
                    score = percentOf(s.requirePrimary());
                }
                double ss;
                if (s.getSecondary().compareTo(maxGrade) >= 0) {
                    ss = 100;
                } else {
                    ss = percentOf(s.getSecondary());
                }
                totalScore += (score+ss)/2;
            }
            if (levelCount != 5 || gate == null) {
                // The raw value is taken as a share of maxGrade's score: a value of 3 against a
                // score of 4 gives 75.
                double percent = 100.0*s.getValue()/maxGrade.getScore();
                if (percent>100)
                    totalScore += 100;
                if (percent>0 && (percent<=100 || gate == null))
                    totalScore += percent;
            }
            ++count;
        } catch (Exception e) {
            MessageDialogs.showError(logTag, (Throwable) e);
        }
    }
    private double percentOf(Verdict grade) {
        double score;
        switch (grade) {
            // Only these four verdicts earn points, with their score scaled by 100; every other
            // verdict counts as zero.
            case L5: case L4: case L3: case L2: {
                score = grade.getScore()*100;
                break;
            }
            default: score=0;
        }
        return score;
    }
    @Override
    public int compareTo(ScoreTally that){
        return Double.compare(average(),that.average());
    }
}
