/*
 * Keeps two ScoreAccumulator2 instances side by side. For the same tree node it feeds the first
 * part of each BaseRating to one and the second part to the other. snapshot builds a BaseRating
 * from both results, and toString formats both ranges with a pattern decoded once in the static
 * initializer.
 */
package app.ui;

import java.util.List;

public class ScoreTracker {

    private List<BaseRating> records = null;
    private ScoreAccumulator2 firstTally;
    private ScoreAccumulator2 secondTally;
    private static final String formatPattern;

    static {
        // decodes the format pattern
        char[] _chars = "".toCharArray();
        int _i = 0;
        if (_chars.length > 0)
        do {
            int _code = (int) _chars[_i];
            switch (_i % 7) {
                default: _code ^= 97 ^ 80;  break;
                case 0:  _code ^= 97 ^ 47;  break;
                case 1:  _code ^= 97 ^ 32;  break;
                case 2:  _code ^= 97 ^ 81;  break;
                case 3:  _code ^= 97 ^ 116; break;
                case 4:  _code ^= 97 ^ 103; break;
                case 5:  _code ^= 97 ^ 100; break;
            }
            _chars[_i] = (char) _code;
            _i++;
        } while (_i < _chars.length);
        formatPattern = new String(_chars).intern();
    }

    public ScoreTracker(AppContext project) {
        firstTally = new ScoreAccumulator2(project);
        secondTally = new ScoreAccumulator2(project);
    }

    public void add(TreeNode3 branch, BaseRating evaluation) {
        // The list, when present, receives every evaluation including null ones, since appending
        // happens before the null check.
        if (records != null) {
            records.add(evaluation);
        }
        if (evaluation == null) {
            return;
        }
        firstTally.addEvaluation(branch, evaluation.getFirst());
        secondTally.addEvaluation(branch, evaluation.getSecond());
    }

    public BaseRating snapshot() {
        Measure primaryResult = firstTally.toScore();
        Measure secondaryResult = secondTally.toScore();
        // The BaseRating constructor gets the second tally's result first, then the first tally's.
        return new BaseRating(secondaryResult, primaryResult);
    }

    @Override
    public String toString() {
        // The pattern receives the second tally's range before the first's, each rendered by
        // ScoreAccumulator2.toString.
        return String.format(formatPattern, secondTally, firstTally);
    }
}
