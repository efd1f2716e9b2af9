/*
 * Folds a stream of Measure ratings into counters, a value sum, the lowest primary and highest
 * secondary Verdict, and a flag that stays true only while every rating is flagged. Ratings arrive
 * through addScore directly or through addEvaluation, which counts them once for a tree node's
 * body and once for its header. toScore then turns this shared state into a single Measure.
 * Counter values from ChangeCounter decide whether a rating that hits one category also falls
 * through to the later checks and the sum.
 */
package app.ui;

public class ScoreAccumulator2 {

    private final AppContext context;
    /**
     * count is the number of ratings taken in, and toScore compares the category counters against
     * it.
     */
    private int count;
    private int matchCount;
    private int zeroCount;
    private int subCount;
    /**
     * Counts ratings of the any, null or unknown kind whose tracker reports them missing; toScore
     * removes them from the value count.
     */
    private int missingCount;
    private double sum;
    private Verdict minLevel;
    private Verdict maxLevel;
    private boolean allPassed = true;
    private static final String[] messages;

    static {
        // decodes two blobs of length-prefixed chunks, each blob with its own key
        String[] _arr = new String[6];
        int _ai = 0;
        String _src = "";
        int _n = _src.length();
        int _key = 31;
        int _chunkLen = 4;
        int _si = -1;
        boolean _secondBlob = false;
        while (true) {
            if (_src.isEmpty()) break;
            _si++;
            char[] _chars = _src.substring(_si, _si + _chunkLen).toCharArray();
            int _i = 0;
            do {
                int _code = (int) _chars[_i];
                switch (_i % 7) {
                    default: _code ^= _key ^ 125; break;
                    case 0:  _code ^= _key ^ 99;  break;
                    case 1:  _code ^= _key ^ 126; break;
                    case 2:  _code ^= _key ^ 54;  break;
                    case 3:  _code ^= _key ^ 84;  break;
                    case 4:  _code ^= _key ^ 67;  break;
                    case 5:  _code ^= _key ^ 72;  break;
                }
                _chars[_i] = (char) _code;
                _i++;
            } while (_i < _chars.length);
            _arr[_ai++] = new String(_chars).intern();
            _si += _chunkLen;
            if (_si < _n) {
                _chunkLen = _src.charAt(_si);
                continue;
            }
            if (_secondBlob) {
                break;
            }
            _secondBlob = true;
            _src = "";
            _n = _src.length();
            _key = 15;
            _chunkLen = 29;
            _si = -1;
        }
        messages = _arr;
    }

    public ScoreAccumulator2(AppContext project) {
        this.context = project;
    }

    public void addScore(Measure rating) {
        int _val = ChangeCounter.tick();
        if (rating == null) {
            return;
        }
        count++;
        // With a nonzero counter the first matching category ends the block, so the rating adds
        // nothing to sum; with zero it falls through every check. Negative values are always
        // logged and are added to sum only when the counter is zero.
        scoring: {
            if (Measure.isAnyOrNull(rating) || Measure.isUnknown(rating)) {
                matchCount++;
                if (_val != 0) {
                    break scoring;
                }
            }
            if (Measure.isSpecial(rating)) {
                subCount++;
                if (_val != 0) {
                    break scoring;
                }
            }
            if (Measure.isNotApplicable(rating)) {
                zeroCount++;
                if (_val != 0) {
                    break scoring;
                }
            }
            double rv = rating.getValue();
            if (rv < 0) {
                Log.logPair(messages[1], rv);
                if (_val == 0) {
                    sum += rv;
                }
            } else {
                sum += rv;
            }
        }
        // The minimum ignores not applicable and NS ratings, while the maximum and the flag take
        // in each rating that reaches this point.
        if (!rating.isNotApplicableOrNs()) {
            minLevel = Verdict.min(minLevel, rating.requirePrimary());
        }
        if (minLevel == Verdict.NA) {
            Log.log(messages[3] + minLevel);
        }
        maxLevel = Verdict.max(maxLevel, rating.getSecondary());
        allPassed &= rating.isFlagged();
    }

    public void addEvaluation(TreeNode3 branch, Measure rating) {
        if (branch == null) {
            return;
        }
        if (rating == null) {
            return;
        }
        TreeNode4 bodyNode = branch.getBody();
        Node2 headerNode = branch.getHeader();
        // A branch with both a body and a header counts the rating twice in count, once per part,
        // while the levels below are updated only once.
        if (bodyNode != null) {
            addPrimary(bodyNode, rating);
        }
        if (headerNode != null) {
            addSecondary(headerNode, rating);
        }
        if (!rating.isNotApplicableOrNs()) {
            minLevel = Verdict.min(minLevel, rating.requirePrimary());
        }
        if (minLevel == Verdict.NA) {
            Log.log(messages[4] + minLevel);
        }
        maxLevel = Verdict.max(maxLevel, rating.getSecondary());
        allPassed &= rating.isFlagged();
    }

    private void addPrimary(TreeNode4 bodyNode, Measure rating) {
        int _val = ChangeCounter.flagB();
        count++;
        // Unlike addScore, this method ends on a hit when the counter is zero and falls through
        // when it is nonzero. A stateOf result of -2 for the body's registry marks the rating
        // missing.
        if (Measure.isAnyOrNull(rating) || Measure.isUnknown(rating)) {
            matchCount++;
            var report = bodyNode.getRegistry();
            if (context.getDirtyTracker().stateOf(report) == -2) {
                missingCount++;
            }
            if (_val == 0) {
                return;
            }
        }
        if (Measure.isSpecial(rating)) {
            subCount++;
            if (_val == 0) {
                return;
            }
        }
        if (Measure.isNotApplicable(rating)) {
            zeroCount++;
            if (_val == 0) {
                return;
            }
        }
        double rv = rating.getValue();
        if (rv < 0) {
            Log.logPair(messages[2], rv);
            if (_val == 0) {
                return;
            }
        }
        sum += rv;
    }

    void addSecondary(Node2 headerNode, Measure rating) {
        int _val = ChangeCounter.tick();
        if (rating == null) {
            return;
        }
        count++;
        if (Measure.isAnyOrNull(rating) || Measure.isUnknown(rating)) {
            matchCount++;
            var pilarTracker = context.getDirtyTracker();
            var defaultTracker = DirtyTracker.newInstance();
            var nistTracker = context.getDirtyTracker();
            // && binds tighter than ||, so this is three alternatives: the first clause, a header
            // using NIST with the tracker covering NIST, or a header using PILAR with the tracker
            // covering PILAR.
            boolean isDirty = context == null && defaultTracker.covers(Standard.PILAR)
                || headerNode.usesNist() && nistTracker.covers(Standard.NIST)
                || headerNode.usesPilar() && pilarTracker.covers(Standard.PILAR);
            if (isDirty) {
                missingCount++;
            }
            if (_val != 0) {
                return;
            }
        }
        if (Measure.isSpecial(rating)) {
            subCount++;
            if (_val != 0) {
                return;
            }
        }
        if (Measure.isNotApplicable(rating)) {
            zeroCount++;
            if (_val != 0) {
                return;
            }
        }
        double rv = rating.getValue();
        if (rv < 0) {
            Log.logPair(messages[2], rv);
            if (_val != 0) {
                return;
            }
        }
        sum += rv;
    }

    public Measure toScore() {
        if (count == 0) {
            return null;
        }
        // toScore writes minLevel and maxLevel, so later calls and toString see the adjusted
        // levels. Any match forces the minimum to ANY.
        if (matchCount > 0) {
            minLevel = Verdict.ANY;
        }
        // All-special is tested before all-not-applicable, so a set counted in both returns
        // NOT_SIGNIFICANT.
        if (subCount == count) {
            return Measure.NOT_SIGNIFICANT;
        }
        if (zeroCount == count) {
            return Measure.NOT_APPLICABLE;
        }
        if (maxLevel == null) {
            maxLevel = minLevel;
        }
        var ret = new Measure(minLevel, maxLevel, allPassed, 3);
        // The value count excludes not applicable, missing and special ratings. For example, count
        // 10, zeroCount 2, missingCount 1 and subCount 3 give 4, stored with the full sum.
        ret.setValue(count - zeroCount - missingCount - subCount, sum);
        return ret;
    }

    @Override
    public String toString() {
        return formatRange(minLevel, maxLevel);
    }

    private String formatRange(Verdict lo, Verdict hi) {
        int _val = ChangeCounter.flagB();
        String lv;
        // A null low end prints messages[0] and equal ends print one label. A null high end
        // appends messages[5]; otherwise the two labels are joined with nothing between them.
        if (lo == null) {
            lv = messages[0];
            if (_val != 0) {
                lv = lo.label();
            }
        } else {
            lv = lo.label();
        }
        if (lo == hi) {
            return lv;
        }
        if (hi == null) {
            lv += messages[5];
            if (_val == 0) {
                return lv;
            }
        }
        lv = lv + "" + hi.label();
        return lv;
    }
}
