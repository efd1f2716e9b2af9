package app.ui;

/**
 * Sums the weights of verdicts and counts them, and reads the result as a ratio or a percentage.
 */
public class PercentTally {

    // scored item counter
    private int count;

    // running sum of the weights
    private double total;

    private static final String[] labels;

    static {
        String[] decoded = new String[4];
        int index = 0;
        String encoded = "";
        int encodedLength = "".length();
        char partLength = '\b';
        int position = -1;
        outer:
        while (true) {
            if (encoded.isEmpty()) { labels = decoded; break; }
            int seed = 114;
            position++;
            String part = encoded.substring(position, position + partLength);
            int stage = -1;
            while (true) {
                char[] chars = part.toCharArray();
                int charIndex = 0;
                boolean checkEnd = chars.length > 1;
                while (true) {
                    if (checkEnd) {
                        if (chars.length <= charIndex) {
                            String value = new String(chars).intern();
                            switch (stage) {
                                case 0:
                                    decoded[index++] = value;
                                    if ((position += partLength) < encodedLength) {
                                        partLength = encoded.charAt(position);
                                        break;
                                    }
                                    labels = decoded;
                                    break outer;
                                default:
                                    decoded[index++] = value;
                                    if ((position += partLength) < encodedLength) {
                                        partLength = encoded.charAt(position);
                                        continue outer;
                                    }
                                    encoded = "";
                                    encodedLength = "".length();
                                    partLength = '\u0004';
                                    position = -1;
                                    break;
                            }
                            seed = 7;
                            position++;
                            part = encoded.substring(position, position + partLength);
                            stage = 0;
                            break;
                        }
                        checkEnd = false;
                        continue;
                    }
                    int mask = seed;
                    int target = charIndex;
                    while (true) {
                        int key;
                        switch (charIndex % 7) {
                            case 0:
                                key = 9;
                                break;
                            case 1:
                                key = 21;
                                break;
                            case 2:
                                key = 28;
                                break;
                            case 3:
                                key = 105;
                                break;
                            case 4:
                                key = 75;
                                break;
                            case 5:
                                key = 4;
                                break;
                            default:
                                key = 25;
                                break;
                        }
                        chars[target] = (char) (chars[target] ^ (mask ^ key));
                        charIndex++;
                        if (seed != 0) {
                            checkEnd = true;
                            break;
                        }
                        mask = seed;
                        target = seed;
                    }
                }
            }
        }
    }

    PercentTally() {
    }

    /**
     * Counts one more item; a negative count restarts at one.
     *
     * @return this object
     */
    private PercentTally increment() {

        int l = ChangeCounter.nextTick();
        if (count < 0) {
            count = 1;
            if (l != 0) return this;
        }
        count++;
        return this;
    }

    /**
     * Sets the count and the total; a negative total is logged.
     *
     * @param cows  the item count
     * @param total the sum of the weights
     */
    public void setValues(int cows, double total) {

        this.count = cows;
        this.total = total;
        if (total < 0) Log.logPair(labels[3], total);
    }

    /**
     * Adds the verdict's weight to the total and counts it.
     *
     * @param v the verdict
     * @return this object
     */
    PercentTally add(Verdict v) {

        int l = ChangeCounter.stateFlag();
        if (Verdict.isCountable(v) || v == Verdict.UNK) // counted without adding a weight
        {
            return increment();
        }
        if (v == Verdict.NA || v == Verdict.NS) return this; // neither counted nor weighted
        if (v.getWeight() < 0) {
            Log.logPair(labels[0], v.getWeight());
            if (l != 0) {
                total += v.getWeight();
            }
        } else {
            total += v.getWeight();
        }

        return increment();
    }

    /**
     * Returns the average weight, -1 without scoring data, the total itself if it is negative, or -2 if nothing was
     * counted.
     */
    public double ratio() {
        if (count < 0) return -1; // no scoring data
        if (total < 0) return total; // propagate an illegal value
        if (count == 0) return -2; // no score set
        return total / count;
    }

    /**
     * Formats the average as a percentage.
     *
     * @return the formatted score, or an empty string without scoring data
     */
    @Override
    public String toString() {
        if (count < 0) return ""; // no scoring data
        if (ratio() == -2) return labels[2];
        if (ratio() == -1) return "";
        if (count < 0) return "";
        if (total < 0) return String.valueOf(total);

        return String.format(labels[1], 100 * total / count);
    }
}
