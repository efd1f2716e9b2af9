/*
 * Runs three scoring suites in a fixed order and prints each one's two scores, and holds the table
 * of texts that supplies every resource name, entry key and printed label. A static initializer
 * fills that table once, by XOR-decoding fixed-length chunks of an encoded string into an array of
 * 159 slots. Each suite looks up a report through the context, builds a filter from it, and
 * registers 75 weighted entries on a new Scorer that also receives this runner. The report field
 * is shared: each suite overwrites it before building its Scorer, and the static getReport exposes
 * whichever report was stored last.
 */
package app.ui;

public class SuiteRunner {

    /**
     * Supplies the resource lookup for every suite and is handed to each GroupNode2 the suites
     * create.
     */
    private final AppContext context;
    /**
     * Replaced at the start of each suite, so it holds the first suite's report during
     * runFirstSuite, the second's during runSecondSuite, and so on. It stays null until run is
     * called.
     */
    private Report report;
    /**
     * Static and shared by all runners. The class initializer sets it through setLabel before it
     * decodes anything.
     */
    private static String label;
    /**
     * Filled once by the static initializer and only read after that. The suites index it
     * directly, so every index they use must be below 159.
     */
    private static final String[] texts;

    // Decodes the string table used by the suites
    static {
        // Sized for at most 159 decoded texts. count is the next free slot and goes up by one for
        // each chunk stored.
        String[] decoded = new String[159];
        int count = 0;
        String encoded = "";
        int encodedLength = ""
                .length();
        // The first chunk is always 8 characters long. After that, each chunk's length is read
        // from the single character that follows the previous chunk.
        char chunkLength = '\b';
        setLabel("");
        // Starts at -1 because the loop increments it before cutting the first chunk. With this
        // layout the first chunk is encoded[0..8), the length character is at 8, and the next
        // chunk begins at 9.
        int position = -1;
        // The labelled loop lets the mode switch below either cut the next chunk (continue outer)
        // or stop and publish the table (break outer) from deep inside the nested loops.
        outer: while (true) {
            if (encoded.isEmpty()) { texts = decoded; break; }
            // The XOR key for the first segment of chunks. The second segment, set up after the
            // switch, uses key 52 instead.
            int key = 79;
            position++;
            String chunk = encoded.substring(position, position + chunkLength);
            // -1 marks the first segment, which reaches the default branch of the switch. 0 marks
            // the second segment, which reaches case 0.
            int mode = -1;
            while (true) {
                int currentMode = mode;
                int savedMode = mode;
                char[] chars = chunk.toCharArray();
                int charCount = chars.length;
                int index = 0;
                int limit = charCount;
                char[] buffer = chars;
                int currentKey = key;
                int pending;
                // pending acts as a two-state flag. 1 means check whether every character has been
                // transformed, and 0 means transform the character at index. Chunks of one
                // character start with 0, so their only character is transformed before the first
                // check.
                if (charCount <= 1) {
                    pending = 0;
                } else {
                    pending = 1;
                }
                while (true) {
                    if (pending != 0) {
                        int limitCopy = limit;
                        char[] bufferCopy = buffer;
                        int keyCopy = currentKey;
                        limit = limitCopy;
                        // Once index reaches the chunk length, the buffer holds the decoded text.
                        if (limitCopy <= index) {
                            // Interning makes equal decoded texts share one String instance.
                            String value = new String(buffer).intern();
                            int limitSnapshot = limit;
                            switch (currentMode) {
                                case 0:
                                    // In the second segment the text is stored, and the next
                                    // length character is read if input remains. Otherwise the
                                    // table is published and decoding ends.
                                    decoded[count++] = value;
                                    if ((position += chunkLength) < encodedLength) {
                                        chunkLength = encoded.charAt(position);
                                        break;
                                    }
                                    texts = decoded;
                                    break outer;
                                default:
                                    // In the first segment the text is stored. If input remains,
                                    // control jumps straight back to cut the next chunk using the
                                    // length just read.
                                    decoded[count++] = value;
                                    if ((position += chunkLength) < encodedLength) {
                                        chunkLength = encoded.charAt(position);
                                        continue outer;
                                    }
                                    // Once the first segment is used up, the working state is
                                    // reset and the lines after the switch start a second segment
                                    // with key 52 and mode 0.
                                    encoded = "";
                                    encodedLength = "".length();
                                    chunkLength = '\b';
                                    position = -1;
                                    break;
                            }
                            key = 52;
                            position++;
                            chunk = encoded.substring(position, position + chunkLength);
                            mode = 0;
                            break;
                        }
                        // Not finished yet, so the next pass transforms one more character.
                        pending = 0;
                        continue;
                    }
                    int xorKey = currentKey;
                    char[] target = buffer;
                    int targetIndex = index;
                    while (true) {
                        char[] dest = target;
                        int destIndex = targetIndex;
                        int destKey = xorKey;
                        char original = target[targetIndex];
                        int mask;
                        // The mask cycles with period 7 over the character position. Position 7
                        // uses the same mask as position 0.
                        switch (index % 7) {
                            case 0:
                                mask = 6;
                                break;
                            case 1:
                                mask = 118;
                                break;
                            case 2:
                                mask = 83;
                                break;
                            case 3:
                                mask = 57;
                                break;
                            case 4:
                                mask = 29;
                                break;
                            case 5:
                                mask = 72;
                                break;
                            default:
                                mask = 64;
                                break;
                        }
                        // Each character is XORed with key ^ mask, and XOR undoes itself. For
                        // example, at index 0 with key 79 the mask is 6, so the character is XORed
                        // with 79 ^ 6 = 73.
                        dest[destIndex] = (char) (original ^ (destKey ^ mask));
                        index++;
                        // The keys used here are 79 and 52, both non-zero, so one character is
                        // transformed per pass and control returns to the completion check. The
                        // reassignments below run only for a zero key.
                        if (currentKey != 0) {
                            pending = 1;
                            break;
                        }
                        xorKey = currentKey;
                        target = buffer;
                        targetIndex = currentKey;
                    }
                }
            }
        }
    }

    /**
     * Keeps the context for later. Nothing is looked up until run is called.
     */
    public SuiteRunner(AppContext context1) {
        context = context1;
    }

    /**
     * The order matters because each suite replaces the shared report before its Scorer is built.
     * A Scorer that reads it through getReport sees only the report of the suite that created it.
     */
    public void run() {
        runFirstSuite();

        runSecondSuite();

        runThirdSuite();
    }

    /**
     * Scores the report named by texts[114] under Verdict.L4. The same keys are scored again under
     * Verdict.L3 by runThirdSuite.
     */
    private void runFirstSuite() {
        String resourceName = texts[114];
        report = context.findResource(resourceName);
        // The GroupNode2 verdict is the only difference between this filter and the one built by
        // runThirdSuite, which uses the same resource.
        BaseFilter passedFilter = BaseFilter.create(new GroupNode2(context, Verdict.L4), report);

        Scorer scorer = new Scorer(this, passedFilter);

        // Each entry is a key from the table, two flags and an integer. Entries for texts[89],
        // texts[116] and texts[84] pass false as the second flag, and all the others pass true.
        scorer.addEntry(texts[31], true, true, 80);
        scorer.addEntry(texts[1], true, true, 50);
        scorer.addEntry(texts[125], true, true, 39);
        scorer.addEntry(texts[95], true, true, 50);
        scorer.addEntry(texts[57], true, true, 70);
        scorer.addEntry(texts[45], true, true, 61);
        scorer.addEntry(texts[46], true, true, 60);
        scorer.addEntry(texts[22], true, true, 59);
        scorer.addEntry(texts[133], true, true, 57);
        scorer.addEntry(texts[113], true, true, 77);
        scorer.addEntry(texts[37], true, true, 80);
        scorer.addEntry(texts[117], true, true, 67);
        scorer.addEntry(texts[52], true, true, 73);
        scorer.addEntry(texts[102], true, true, 77);
        scorer.addEntry(texts[18], true, true, 71);
        scorer.addEntry(texts[144], true, true, 75);
        scorer.addEntry(texts[58], true, true, 74);
        scorer.addEntry(texts[145], true, true, 71);
        scorer.addEntry(texts[59], true, true, 68);
        scorer.addEntry(texts[33], true, true, 71);
        scorer.addEntry(texts[35], true, true, 64);
        scorer.addEntry(texts[62], true, true, 75);
        scorer.addEntry(texts[134], true, true, 66);
        scorer.addEntry(texts[157], true, true, 60);
        scorer.addEntry(texts[97], true, true, 62);
        scorer.addEntry(texts[89], true, false, 60);
        scorer.addEntry(texts[72], true, true, 62);
        scorer.addEntry(texts[149], true, true, 73);
        scorer.addEntry(texts[20], true, true, 69);
        scorer.addEntry(texts[146], true, true, 62);
        scorer.addEntry(texts[158], true, true, 52);
        scorer.addEntry(texts[79], true, true, 51);
        scorer.addEntry(texts[56], true, true, 48);
        scorer.addEntry(texts[60], true, true, 63);
        scorer.addEntry(texts[135], true, true, 49);
        scorer.addEntry(texts[38], true, true, 77);
        scorer.addEntry(texts[12], true, true, 72);
        scorer.addEntry(texts[48], true, true, 76);
        scorer.addEntry(texts[4], true, true, 80);
        scorer.addEntry(texts[101], true, true, 80);
        scorer.addEntry(texts[156], true, true, 70);
        scorer.addEntry(texts[92], true, true, 67);
        scorer.addEntry(texts[142], true, true, 50);
        scorer.addEntry(texts[83], true, true, 64);
        scorer.addEntry(texts[44], true, true, 69);
        scorer.addEntry(texts[108], true, true, 60);
        scorer.addEntry(texts[63], true, true, 54);
        scorer.addEntry(texts[150], true, true, 50);
        scorer.addEntry(texts[78], true, true, 67);
        scorer.addEntry(texts[103], true, true, 76);
        scorer.addEntry(texts[71], true, true, 66);
        scorer.addEntry(texts[136], true, true, 70);
        scorer.addEntry(texts[126], true, true, 80);
        scorer.addEntry(texts[0], true, true, 77);
        scorer.addEntry(texts[17], true, true, 74);
        scorer.addEntry(texts[67], true, true, 75);
        scorer.addEntry(texts[151], true, true, 75);
        scorer.addEntry(texts[42], true, true, 71);
        scorer.addEntry(texts[115], true, true, 51);
        scorer.addEntry(texts[61], true, true, 71);
        scorer.addEntry(texts[32], true, true, 65);
        scorer.addEntry(texts[29], true, true, 71);
        scorer.addEntry(texts[24], true, true, 72);
        scorer.addEntry(texts[122], true, true, 65);
        scorer.addEntry(texts[28], true, true, 78);
        scorer.addEntry(texts[41], true, true, 67);
        scorer.addEntry(texts[116], true, false, 54);
        scorer.addEntry(texts[2], true, true, 73);
        scorer.addEntry(texts[84], true, false, 61);
        scorer.addEntry(texts[49], true, true, 53);
        scorer.addEntry(texts[127], true, true, 86);
        scorer.addEntry(texts[119], true, true, 77);
        scorer.addEntry(texts[36], true, true, 71);
        scorer.addEntry(texts[40], true, true, 63);
        scorer.addEntry(texts[26], true, true, 55);
        // Prints a header, then both scores multiplied by 100. texts[65] and texts[128] label the
        // two scores here and in runThirdSuite.
        System.out.println(texts[43]);
        System.out.println(texts[65] + 100. * scorer.scoreFirst(null));
        System.out.println(texts[128] + 100. * scorer.scoreSecond(null));
        System.out.println();
    }

    /**
     * Scores a different resource, texts[121], under Verdict.L4, with its own set of 75 keys.
     */
    private void runSecondSuite() {
        String resourceName = texts[121];
        report = context.findResource(resourceName);
        BaseFilter passedFilter = BaseFilter.create(new GroupNode2(context, Verdict.L4), report);

        Scorer scorer = new Scorer(this, passedFilter);
        // The integer values here range from 0 (texts[27]) to 90. Only texts[112] and texts[98]
        // pass false as the second flag.
        scorer.addEntry(texts[23], true, true, 80);
        scorer.addEntry(texts[82], true, true, 50);
        scorer.addEntry(texts[76], true, true, 50);
        scorer.addEntry(texts[147], true, true, 50);
        scorer.addEntry(texts[143], true, true, 10);
        scorer.addEntry(texts[66], true, true, 50);
        scorer.addEntry(texts[81], true, true, 50);
        scorer.addEntry(texts[137], true, true, 50);
        scorer.addEntry(texts[124], true, true, 50);
        scorer.addEntry(texts[9], true, true, 80);
        scorer.addEntry(texts[6], true, true, 80);
        scorer.addEntry(texts[30], true, true, 50);
        scorer.addEntry(texts[130], true, true, 80);
        scorer.addEntry(texts[73], true, true, 80);
        scorer.addEntry(texts[34], true, true, 80);
        scorer.addEntry(texts[87], true, true, 80);
        scorer.addEntry(texts[16], true, true, 80);
        scorer.addEntry(texts[91], true, true, 50);
        scorer.addEntry(texts[15], true, true, 50);
        scorer.addEntry(texts[104], true, true, 50);
        scorer.addEntry(texts[14], true, true, 50);
        scorer.addEntry(texts[139], true, true, 80);
        scorer.addEntry(texts[53], true, true, 80);
        scorer.addEntry(texts[141], true, true, 10);
        scorer.addEntry(texts[55], true, true, 10);
        scorer.addEntry(texts[112], true, false, 50);
        scorer.addEntry(texts[153], true, true, 80);
        scorer.addEntry(texts[94], true, true, 80);
        scorer.addEntry(texts[110], true, true, 50);
        scorer.addEntry(texts[13], true, true, 50);
        scorer.addEntry(texts[90], true, true, 10);
        scorer.addEntry(texts[138], true, true, 10);
        scorer.addEntry(texts[27], true, true, 0);
        scorer.addEntry(texts[148], true, true, 10);
        scorer.addEntry(texts[7], true, true, 50);
        scorer.addEntry(texts[118], true, true, 90);
        scorer.addEntry(texts[21], true, true, 80);
        scorer.addEntry(texts[54], true, true, 90);
        scorer.addEntry(texts[64], true, true, 90);
        scorer.addEntry(texts[131], true, true, 90);
        scorer.addEntry(texts[93], true, true, 90);
        scorer.addEntry(texts[80], true, true, 50);
        scorer.addEntry(texts[105], true, true, 90);
        scorer.addEntry(texts[25], true, true, 80);
        scorer.addEntry(texts[88], true, true, 60);
        scorer.addEntry(texts[140], true, true, 10);
        scorer.addEntry(texts[106], true, true, 10);
        scorer.addEntry(texts[123], true, true, 50);
        scorer.addEntry(texts[51], true, true, 10);
        scorer.addEntry(texts[70], true, true, 10);
        scorer.addEntry(texts[8], true, true, 50);
        scorer.addEntry(texts[154], true, true, 50);
        scorer.addEntry(texts[5], true, true, 80);
        scorer.addEntry(texts[50], true, true, 50);
        scorer.addEntry(texts[47], true, true, 50);
        scorer.addEntry(texts[132], true, true, 80);
        scorer.addEntry(texts[107], true, true, 80);
        scorer.addEntry(texts[75], true, true, 50);
        scorer.addEntry(texts[77], true, true, 50);
        scorer.addEntry(texts[69], true, true, 50);
        scorer.addEntry(texts[109], true, true, 50);
        scorer.addEntry(texts[96], true, true, 50);
        scorer.addEntry(texts[99], true, true, 50);
        scorer.addEntry(texts[120], true, true, 80);
        scorer.addEntry(texts[85], true, true, 80);
        scorer.addEntry(texts[155], true, true, 80);
        scorer.addEntry(texts[111], true, true, 50);
        scorer.addEntry(texts[68], true, true, 50);
        scorer.addEntry(texts[98], true, false, 50);
        scorer.addEntry(texts[86], true, true, 50);
        scorer.addEntry(texts[19], true, true, 80);
        scorer.addEntry(texts[39], true, true, 50);
        scorer.addEntry(texts[152], true, true, 50);
        scorer.addEntry(texts[10], true, true, 80);
        scorer.addEntry(texts[3], true, true, 80);
        // Uses its own header and score labels (texts[129], texts[74], texts[11]) instead of the
        // ones shared by the other two suites.
        System.out.println(texts[129]);
        System.out.println(texts[74] + 100. * scorer.scoreFirst(null));
        System.out.println(texts[11] + 100. * scorer.scoreSecond(null));
        System.out.println();
    }

    /**
     * Rescores the same resource and the same 75 keys, in the same order as runFirstSuite, but
     * with Verdict.L3 and a different value for each key.
     */
    private void runThirdSuite() {
        String resourceName = texts[114];
        report = context.findResource(resourceName);
        BaseFilter passedFilter = BaseFilter.create(new GroupNode2(context, Verdict.L3), report);

        Scorer scorer = new Scorer(this, passedFilter);
        scorer.addEntry(texts[31], true, true, 64);
        scorer.addEntry(texts[1], true, true, 60);
        scorer.addEntry(texts[125], true, true, 64);
        scorer.addEntry(texts[95], true, true, 80);
        scorer.addEntry(texts[57], true, true, 90);
        scorer.addEntry(texts[45], true, true, 60);
        scorer.addEntry(texts[46], true, true, 80);
        scorer.addEntry(texts[22], true, true, 82);
        // In this suite, every entry whose first flag is false has -1 as its integer. That holds
        // for texts[133] and for texts[89], texts[116], texts[84] and texts[26], which also pass
        // false as the second flag.
        scorer.addEntry(texts[133], false, true, -1);
        scorer.addEntry(texts[113], true, true, 80);
        scorer.addEntry(texts[37], true, true, 80);
        scorer.addEntry(texts[117], true, true, 40);
        scorer.addEntry(texts[52], true, true, 80);
        scorer.addEntry(texts[102], true, true, 44);
        scorer.addEntry(texts[18], true, true, 80);
        scorer.addEntry(texts[144], true, true, 65);
        scorer.addEntry(texts[58], true, true, 80);
        scorer.addEntry(texts[145], true, true, 80);
        scorer.addEntry(texts[59], true, true, 79);
        scorer.addEntry(texts[33], true, true, 27);
        scorer.addEntry(texts[35], true, true, 64);
        scorer.addEntry(texts[62], true, true, 80);
        scorer.addEntry(texts[134], true, true, 67);
        scorer.addEntry(texts[157], true, true, 77);
        scorer.addEntry(texts[97], true, true, 80);
        scorer.addEntry(texts[89], false, false, -1);
        scorer.addEntry(texts[72], true, true, 62);
        scorer.addEntry(texts[149], true, true, 80);
        scorer.addEntry(texts[20], true, true, 60);
        scorer.addEntry(texts[146], true, false, 50);
        scorer.addEntry(texts[158], true, true, 80);
        scorer.addEntry(texts[79], true, false, 80);
        scorer.addEntry(texts[56], true, false, 50);
        scorer.addEntry(texts[60], true, true, 80);
        scorer.addEntry(texts[135], true, true, 81);
        scorer.addEntry(texts[38], true, true, 80);
        scorer.addEntry(texts[12], true, true, 65);
        scorer.addEntry(texts[48], true, true, 70);
        scorer.addEntry(texts[4], true, true, 58);
        scorer.addEntry(texts[101], true, true, 50);
        scorer.addEntry(texts[156], true, true, 50);
        scorer.addEntry(texts[92], true, true, 80);
        scorer.addEntry(texts[142], true, false, 90);
        scorer.addEntry(texts[83], true, true, 80);
        scorer.addEntry(texts[44], true, true, 64);
        scorer.addEntry(texts[108], true, true, 60);
        scorer.addEntry(texts[63], true, true, 60);
        scorer.addEntry(texts[150], true, false, 80);
        scorer.addEntry(texts[78], true, true, 80);
        scorer.addEntry(texts[103], true, true, 80);
        scorer.addEntry(texts[71], true, true, 75);
        scorer.addEntry(texts[136], true, true, 60);
        scorer.addEntry(texts[126], true, true, 88);
        scorer.addEntry(texts[0], true, true, 80);
        scorer.addEntry(texts[17], true, true, 80);
        scorer.addEntry(texts[67], true, false, 80);
        scorer.addEntry(texts[151], true, false, 80);
        scorer.addEntry(texts[42], true, true, 80);
        scorer.addEntry(texts[115], true, true, 80);
        scorer.addEntry(texts[61], true, true, 80);
        scorer.addEntry(texts[32], true, true, 47);
        scorer.addEntry(texts[29], true, true, 80);
        scorer.addEntry(texts[24], true, true, 78);
        scorer.addEntry(texts[122], true, true, 75);
        scorer.addEntry(texts[28], true, true, 80);
        scorer.addEntry(texts[41], true, true, 80);
        scorer.addEntry(texts[116], false, false, -1);
        scorer.addEntry(texts[2], true, true, 33);
        scorer.addEntry(texts[84], false, false, -1);
        scorer.addEntry(texts[49], true, true, 80);
        scorer.addEntry(texts[127], true, true, 80);
        scorer.addEntry(texts[119], true, true, 80);
        scorer.addEntry(texts[36], true, true, 65);
        scorer.addEntry(texts[40], true, true, 80);
        scorer.addEntry(texts[26], false, false, -1);
        // Prints its own header, then the same two score labels as runFirstSuite, so the two runs
        // over one resource can be compared line by line.
        System.out.println(texts[100]);
        System.out.println(texts[65] + 100. * scorer.scoreFirst(null));
        System.out.println(texts[128] + 100. * scorer.scoreSecond(null));
        System.out.println();
    }

    /**
     * Static and package-private, so other classes in this package can read a runner's current
     * report. It returns null before run and the last suite's report after it.
     */
    static Report getReport(SuiteRunner runner) {
        return runner.report;
    }

    /**
     * Replaces the one label shared by all runners, including the value set during class
     * initialization.
     */
    public static void setLabel(String label1) {
        SuiteRunner.label = label1;
    }

    public static String getLabel() {
        return label;
    }
}
