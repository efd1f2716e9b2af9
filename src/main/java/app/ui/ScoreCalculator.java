/*
 * Scores a set of candidate nodes against a FilterSpec2 and returns the best score, or -1 when no
 * node qualifies. bestScore hands each node that has a role to scoreEntry, which forwards the
 * node's transform, group and color to scoreCandidate. A candidate that fails any filter scores -1
 * and is removed from the set. The colors of the surviving nodes are widened into one bound, and
 * the filter's range match then lowers the best score.
 */
package app.ui;

import java.util.Iterator;

class ScoreCalculator {
    /**
     * Log tag for cells rejected by the class check, built in the static initializer.
     */
    private static final String TAG;

    static double bestScore(FilterSpec2 info, GroupNode profile, NodeSet nodes) {
        // Starts empty and is widened by the color of each node that scores 0 or more.
        ColorLevel bound = Limits.EMPTY;
        int[] buffer = BufferPool.buffer();
        // Stays -1 if no node scores 0 or more, which includes an empty set.
        double best = -1.0D;

        Iterator iterator = nodes.iterator();
        while (true) {
            if (iterator.hasNext()) {
                Node4 node = (Node4) iterator.next();
                if (buffer == null) {
                    break;
                }

                // Nodes without a role are skipped but stay in the set.
                if (node.getRole() == null && buffer != null) {
                    continue;
                }

                double score = scoreEntry(info, profile, node);
                if (score < 0.0D) {
                    // Rejected nodes are removed from the caller's set, so this call changes nodes
                    // as well as scoring them.
                    nodes.exclude(node);
                    if (buffer != null) {
                        continue;
                    }
                }

                bound = Limits.widen(bound, node.getColor());
                best = Math.max(best, score);
                if (buffer != null) {
                    continue;
                }
            }

            if (best < 0.0D) {
                return -1.0D;
            }
            break;
        }

        Match match = info.getRangeValue();
        if (match != null) {
            // Either sign lowers the score. With best at 0.6, a matchValue of 0.8 gives 0.6 - 0.1
            // = 0.5, and a matchValue of -0.8 gives 0.6 - 0.05 = 0.55.
            double matchValue = match.scoreFor(bound.getLevel() / 100);
            if (matchValue < 0.0D) {
                best += matchValue / (double)16.0F;
            } else if (matchValue > 0.0D) {
                best -= matchValue / (double)8.0F;
            }

            // The floor keeps a qualifying result above 0, so it stays distinct from the -1
            // rejection.
            if (best < 0.0D) {
                best = 0.050000001F;
            }
        }

        return best;
    }

    private static double scoreEntry(FilterSpec2 info, GroupNode profile, Node4 node) {
        node.getLayer();
        node.getRole();
        node.getStyle();
        Column group = node.getGroup();
        ColorLevel color = node.getColor();
        return scoreCandidate(info, node.getTransform(), group, color);
    }

    private static double scoreCandidate(FilterSpec2 info, CellState cell, Column column, ColorLevel color) {
        int[] buffer = BufferPool.buffer();
        // A node without a color cannot be scored and is rejected.
        if (color == null) {
            return -1.0D;
        } else {
            // The class check runs twice: first to log the rejected cell under TAG, then to reject
            // it.
            if (!info.matchesClasses(cell)) {
                Log.logPair(TAG, cell);
            }

            if (!info.matchesClasses(cell)) {
                return -1.0D;
            } else {
                Item2 model = cell.getModel();
                Asset asset = cell.getPeriod();
                // Each remaining filter rejects with -1 at the first mismatch, checked in this
                // order: packages, superclasses, field, flags, method, annotation.
                if (!info.matchesPackages(model.getDefinition())) {
                    return -1.0D;
                } else if (!info.matchesSuperClasses(model)) {
                    return -1.0D;
                } else if (!info.matchesField(column)) {
                    return -1.0D;
                } else if (!info.acceptsFlags(model.getDefinition())) {
                    return -1.0D;
                } else if (!info.matchesMethod(model)) {
                    return -1.0D;
                } else if (!info.matchesAnnotation(model)) {
                    return -1.0D;
                } else {
                    // The base score grows with color level: level 50 with a scale of 2 gives (1 +
                    // 0.5) / 2 = 0.75.
                    double score = ((double)1.0F + (double)color.getLevel() / (double)100.0F) / Limits.getScale();
                    FlagSet groups = info.getGroups();
                    // When groups are required, only a matching asset scores. Its score moves
                    // halfway toward 1, so 0.75 becomes 0.875, and a non-matching asset gives -1.
                    if (groups != null && !groups.isEmpty()) {
                        if (asset.matches(groups)) {
                            score = (double)1.0F - ((double)1.0F - score) / (double)2.0F;
                            if (buffer != null) {
                                return score;
                            }
                        }

                        return -1.0D;
                    } else {
                        return score;
                    }
                }
            }
        }
    }

    static {
        // Decodes the obfuscated constant in place.
        char[] chars = "".toCharArray();
        // Each character is XORed with 106 combined with a key chosen by its position modulo
        // seven, and the result is interned as TAG.
        int index = 0;
        if (chars.length > 0) do {
            int key;
            switch (index % 7) {
                case 0:
                    key = 13;
                    break;
                case 1:
                    key = 56;
                    break;
                case 2:
                    key = 13;
                    break;
                case 3:
                    key = 2;
                    break;
                case 4:
                    key = 29;
                    break;
                case 5:
                    key = 126;
                    break;
                default:
                    key = 61;
            }

            chars[index] = (char)(chars[index] ^ (106 ^ key));
            ++index;
        } while (index < chars.length);

        TAG = (new String(chars)).intern();
    }
}
