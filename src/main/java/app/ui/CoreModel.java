/*
 * Builds a rate model for a context by gathering tracked reports and walking option trees, and
 * also acts as a placeholder model whose per-position values are all zero. build keeps the
 * project's tracked reports and merges a model for each one that is marked and tagged. It then
 * adds models for the unmarked and marked node lists when Standard.PILAR and Standard.NIST are
 * enabled. buildFromList, buildForEntry, buildByType, fillSubtree and fillChildren recurse through
 * option children, pick a model type by option kind, and drop hidden, disallowed or negatively
 * scaled options. The static configKeys array is null after class setup and switches many loops
 * onto shortened paths when set.
 */
package app.ui;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public class CoreModel extends RateModel {
    /**
     * Asset names still due a trace. The first time build meets one of these names, claimName
     * moves it to usedNames.
     */
    public static final Set<String> pendingNames = new HashSet<>();
    public static final Set<String> usedNames = new HashSet<>();
    /**
     * Set by setIndex to 1 halved index times; 1.0 until then.
     */
    private double scale = 1.0D;
    /**
     * False until reset is called, which sets it true; isReady reports it.
     */
    private boolean ready;
    private boolean enabled;
    /**
     * Shared by all instances. The static initializer sets it to null, and the methods that read
     * it branch on whether it is null.
     */
    private static String[] configKeys;
    /**
     * Decoded once in the static initializer into eleven slots, which the methods below index
     * directly.
     */
    private static final String[] messages;

    static {
        // Clearing the keys first puts the readers on their null-keys path unless setConfigKeys is
        // called later.
        setConfigKeys(null);
        String[] decoded = new String[11];
        int count = 0;
        // two packed blobs of length-prefixed segments; each blob has its own first length and base key
        String packed = "";
        int segmentLength = 16;
        int base = 71;
        boolean lastBlob = false;
        // Starts at -1 because each pass increments it before slicing. The first segment therefore
        // begins at 0, and later passes step past the length character.
        int position = -1;

        while (true) {
            if (packed.isEmpty()) break;
            position++;
            // segmentLength holds the length that was read for this segment.
            char[] chars = packed.substring(position, position + segmentLength).toCharArray();
            int index = 0;
            do {
                int key;
                // Each character is XORed with base XOR a key picked by its index modulo 7, so the
                // key cycles every seven characters within a segment.
                switch (index % 7) {
                    case 0:
                        key = 8;
                        break;
                    case 1:
                        key = 87;
                        break;
                    case 2:
                        key = 117;
                        break;
                    case 3:
                        key = 123;
                        break;
                    case 4:
                        key = 19;
                        break;
                    case 5:
                        key = 84;
                        break;
                    default:
                        key = 73;
                }

                chars[index] = (char)(chars[index] ^ (base ^ key));
                index++;
            } while (index < chars.length);

            // Interned so equal decoded strings share one instance. More than 11 segments would
            // overrun the array and throw.
            decoded[count++] = (new String(chars)).intern();
            // position now points at the next segment's length character, which is read as its
            // char code.
            position += segmentLength;
            if (position < packed.length()) {
                segmentLength = packed.charAt(position);
                continue;
            }

            // The end of the first blob reloads the state for the second blob, and the end of the
            // second ends decoding.
            if (lastBlob) {
                break;
            }

            packed = "";
            segmentLength = 35;
            base = 89;
            position = -1;
            lastBlob = true;
        }

        messages = decoded;
        // Seeds the pending set, so the asset with this name is traced on its first build.
        pendingNames.add(messages[5]);
    }

    /**
     * Stores the index and derives scale by halving 1.0 index times; for example, index 3 gives
     * 0.125, and zero or a negative index leaves 1.0. With config keys set, the loop halves only
     * once.
     */
    @Override
    public void setIndex(int index) {
        String[] keys = getConfigKeys();
        super.setIndex(index);
        this.scale = 1.0D;
        int i = 0;

        while (i < index) {
            this.scale /= 2.0D;
            ++i;
            if (keys != null) {
                break;
            }
        }

    }

    @Override
    public double getScale() {
        return this.scale;
    }

    /**
     * Ignores its arguments and only logs a fixed message.
     */
    @Override
    public void apply(Alignment2 alignment, int position, double weight) {
        Log.log(messages[2]);
    }

    /**
     * prepare does nothing here and slopeAt returns 0, so the result is always 0.0; weightAt
     * likewise yields 0.0 through scaleAt.
     */
    @Override
    public double fractionAt(int position) {
        this.prepare();
        return this.slopeAt(position);
    }

    @Override
    public double weightAt(int position) {
        this.prepare();
        return this.scaleAt(position);
    }

    @Override
    public void prepare() {
    }

    @Override
    public boolean isReady() {
        return this.ready;
    }

    /**
     * Marks the model ready rather than clearing anything; isReady stays false until this runs.
     */
    @Override
    public void reset() {
        this.ready = true;
    }

    @Override
    public void setActive(boolean active) {
        this.enabled = active;
    }

    @Override
    public double slopeAt(int position) {
        return 0.0D;
    }

    @Override
    public double offsetAt(int position) {
        return 0.0D;
    }

    @Override
    public double scaleAt(int position) {
        return 0.0D;
    }

    @Override
    public double biasAt(int position) {
        return 0.0D;
    }

    @Override
    public double leftAt(int position) {
        return 0.0D;
    }

    @Override
    public double rightAt(int position) {
        return 0.0D;
    }

    /**
     * Appends formatted parts for the value, the index, the scale and the six per-position values
     * at position 0, using format strings from messages. With config keys set, it also calls
     * Messages.refresh after the text is built.
     */
    @Override
    public String toString() {
        String[] keys = getConfigKeys();
        StringBuilder builder = new StringBuilder();
        builder.append(String.format(messages[4], this.getValue()));
        builder.append(String.format(messages[0], this.getIndex()));
        builder.append(String.format(messages[1], this.scale));
        builder.append(String.format(messages[9], this.slopeAt(0), this.offsetAt(0)));
        builder.append(String.format(messages[3], this.scaleAt(0), this.biasAt(0)));
        builder.append(String.format(messages[6], this.leftAt(0), this.rightAt(0)));
        String text = builder.toString();
        if (keys != null) {
            Messages.refresh(new int[3]);
        }
        return text;
    }

    /**
     * Tracing is decided before the try, so the finally block sees the trace on every exit path.
     */
    public static RateModel build(Context curve) {
        String[] keys = getConfigKeys();
        Trace trace = null;
        // Only the first build for an asset with a pending name gets a trace, since claimName
        // removes that name.
        if (claimName(curve)) {
            trace = new Trace(curve.getAsset());
        }

        try {
            Asset asset = curve.getAsset();
            AppContext project = curve.getProject();
            List contexts = project.getCommandBinder().getContexts();
            // The base model is sized by the number of binder contexts, with 10.0 as its second
            // argument. A context without an asset gets this model back unchanged.
            RateModel model = new FixedModel(contexts.size(), 10.0D);
            if (asset == null) {
                return model;
            }

            // The first pass keeps only the resources the dirty tracker tracks; each resource must
            // be a Report or the cast fails.
            List trackedReports = new ArrayList<>();
            Iterator iterator = project.getResources().iterator();
            boolean found = false;
            int step;
            while (true) {
                if (iterator.hasNext()) {
                    Report report = (Report)iterator.next();
                    found = project.getDirtyTracker().isTracked(report);
                    if (keys != null) {
                        step = 1;
                        break;
                    }

                    if (found) {
                        trackedReports.add(report);
                    }

                    if (keys == null) {
                        continue;
                    }
                }

                // Pointing the iterator at the kept reports and setting step to 0 hands control to
                // the second loop.
                iterator = trackedReports.iterator();
                step = 0;
                break;
            }

            // Second pass: step 0 refreshes found from the iterator, and step 1 consumes one
            // report. A report adds its ItemBuilder model only when it is marked with messages[10]
            // and has tags; otherwise it is skipped. Once the reports run out, the PILAR and NIST
            // checks append node-list models and the model is returned.
            while (true) {
                if (step != 0) {
                    boolean matched;
                    if (found) {
                        Report report = (Report)iterator.next();
                        matched = project.getDirtyTracker().isMarkedWith(report, messages[10]);
                        if (keys == null) {
                            if (!matched && keys == null || !report.hasTags() && keys == null) {
                                step = 0;
                                continue;
                            }

                            if (trace != null) {
                                trace.record(report);
                            }

                            model.merge(ItemBuilder.build(report, curve));
                            if (keys == null) {
                                step = 0;
                                continue;
                            }

                            matched = project.getDirtyTracker().isEnabled(Standard.PILAR);
                        }
                    } else {
                        // Reached when no kept reports remain; the PILAR flag then becomes the
                        // gate for the unmarked node list.
                        matched = project.getDirtyTracker().isEnabled(Standard.PILAR);
                    }

                    if (matched) {
                        if (trace != null) {
                            trace.beginPilar();
                        }

                        model.merge(buildFromList(Registry.getNodeTree().getUnmarkedNodes(), curve));
                    }

                    // Checked independently of PILAR, so both node lists can be merged, unmarked
                    // first.
                    if (project.getDirtyTracker().isEnabled(Standard.NIST)) {
                        if (trace != null) {
                            trace.beginNist();
                        }

                        model.merge(buildFromList(Registry.getNodeTree().getMarkedNodes(), curve));
                    }

                    return model;
                }

                found = iterator.hasNext();
                step = 1;
            }
        } finally {
            if (trace != null) {
                Log.log(trace);
            }

        }
    }

    /**
     * Merges an entry model, built with factor 0.5, for each allowed option; disallowed options
     * and null entry builds add nothing. The merged model is passed to Reporter for the context
     * before it is returned.
     */
    public static RateModel buildFromList(List<Node2> options, Context curve) {
        AppContext project = curve.getProject();
        String[] keys = getConfigKeys();
        ColumnSet binder = project.getCommandBinder();
        List contexts = binder.getContexts();
        RateModel model = new FixedModel(contexts.size(), 10.0D);
        Iterator iterator = options.iterator();
        boolean result;

        while (true) {
            if (iterator.hasNext()) {
                Node2 option = (Node2)iterator.next();
                result = curve.isAllowed(option);
                if (keys != null) {
                    break;
                }

                if (!result && keys == null) {
                    continue;
                }

                RateModel entryModel = buildForEntry(option, curve, 0.5D);
                if (entryModel != null) {
                    model.merge(entryModel);
                }

                if (keys == null) {
                    continue;
                }
            }

            result = model.isReady();
            break;
        }

        if (!result) {
            String name = curve.getAsset() == null ? "" : curve.getAsset().getName();
        }

        Reporter.report(curve, model);
        return model;
    }

    /**
     * Returns null, so callers skip the option, when it is hidden, of kind 3, disallowed by the
     * context, or scaled below zero under the factor. The checks run in that order, so scale is
     * only called for options that pass the first three. Groups get a model chosen by kind, other
     * options get a leaf model, and each built model is reported together with its option.
     */
    private static RateModel buildForEntry(Node2 option, Context curve, double factor) {
        String[] keys = getConfigKeys();
        if (option.isHidden()) {
            return null;
        }

        int kind = option.getKind();
        if (kind == 3) {
            return null;
        }

        if (!curve.isAllowed(option)) {
            return null;
        }

        if (option.scale(factor, curve) < 0.0D) {
            return null;
        }

        RateModel model;
        // With config keys set, the kind-based model of a group is replaced by a leaf model.
        if (option.isGroup()) {
            model = buildByType(option, curve, factor, kind);
            if (keys != null) {
                model = buildLeaf(option, curve);
            }
        } else {
            model = buildLeaf(option, curve);
        }

        Reporter.report(curve, option, model);
        return model;
    }

    /**
     * Applies one weight per binder context. A getWeight result of -2.0 leaves that position
     * unapplied, values above 1.0 are logged but applied as they are, and negatives are clamped to
     * 0.0. For example, weights -2.0, -0.5 and 1.5 apply nothing at 0, 0.0 at 1, and 1.5 at 2 with
     * one log line. The option is marked visited once per applied position.
     */
    private static WeightedModel buildLeaf(Node2 option, Context curve) {
        AppContext project = curve.getProject();
        String[] keys = getConfigKeys();
        List contexts = project.getCommandBinder().getContexts();
        double rate = option.getImportance().toDouble();
        WeightedModel model = new WeightedModel(contexts.size(), rate);
        // Info, when present, is resolved against the context and merged before the per-context
        // weights are applied.
        if (option.getInfo() != null) {
            model.merge(option.getInfo().resolve(curve));
        }

        int i = 0;
        while (i < contexts.size()) {
            double weight = curve.getWeight(option, (Record)contexts.get(i));
            if (weight != -2.0D || keys != null) {
                if (weight > 1.0D) {
                    Log.logFormat(messages[7], new Object[]{weight});
                }

                if (weight < 0.0D) {
                    weight = 0.0D;
                }

                curve.markVisited((TreeNode3)option);
                model.apply(option.getAlignment(), i, weight);
            }

            ++i;
            if (keys != null) {
                break;
            }
        }

        return model;
    }

    /**
     * Picks the model in order of precedence: kind 0 gives a FixedModel, else a kind the context
     * supports gives a TabularModel, else kind 2 gives an IndexedModel. Because support is tested
     * before kind 2, a supported kind 2 gets a TabularModel. The first two merge every allowed
     * child, while the indexed one places children per context.
     */
    private static RateModel buildByType(Node2 option, Context curve, double factor, int kind) {
        AppContext project = curve.getProject();
        List contexts = project.getCommandBinder().getContexts();
        String[] keys = getConfigKeys();
        double rate = option.getImportance().toDouble();
        ItemInfo info = option.getInfo();
        RateModel model;
        if (kind == 0) {
            model = new FixedModel(contexts.size(), rate);
            if (info != null) {
                model.merge(info.resolve(curve));
            }

            fillSubtree(option, model, curve, factor);
            if (keys == null) {
                return model;
            }
        }

        if (curve.supports(kind)) {
            model = new TabularModel(project, rate);
            if (info != null) {
                model.merge(info.resolve(curve));
            }

            fillSubtree(option, model, curve, factor);
            if (keys == null) {
                return model;
            }
        }

        if (kind == 2) {
            IndexedModel indexed;
            model = indexed = new IndexedModel(project, rate);
            if (info != null) {
                model.merge(info.resolve(curve));
            }

            fillChildren(option, indexed, curve, factor);
            if (keys == null) {
                return model;
            }
        }

        // Fallback when no branch returned: it logs the option title and returns a model built
        // from the importance value with no children merged.
        Log.logPair(messages[8], option.getTitle());
        model = new FixedModel(contexts.size(), rate);
        return model;
    }

    /**
     * First records the option that each binder context resolves under this group. Each allowed
     * child found in that list then gets one entry model, stored at every context index where it
     * matched. For example, matches A, B, A place A's model at 0 and 2 and B's at 1, and a child
     * matched by no context is skipped. hasNext also serves as the per-index match flag and is
     * refetched from the iterator on each outer pass.
     */
    private static void fillChildren(Node2 option, IndexedModel model, Context curve, double factor) {
        String[] keys = getConfigKeys();
        ColumnSet binder = curve.getProject().getCommandBinder();
        List contexts = binder.getContexts();
        Node2[] matches = new Node2[contexts.size()];
        int i = 0;
        List source;

        while (true) {
            if (i < matches.length) {
                source = contexts;
                if (keys != null) {
                    break;
                }

                matches[i] = curve.findOption(option, (Record)source.get(i));
                i++;
                if (keys == null) {
                    continue;
                }
            }

            // source is reused: it holds the context list in the first loop and the option's
            // children afterwards.
            source = option.getChildren();
            break;
        }

        Iterator iterator = source.iterator();
        while (true) {
            boolean hasNext = iterator.hasNext();
            entries:
            while (true) {
                if (hasNext) {
                    Node2 child = (Node2)iterator.next();
                    // A disallowed child is skipped by leaving the inner loop, which refetches
                    // hasNext for the next child.
                    if (!curve.isAllowed(child) && keys == null) {
                        break;
                    }

                    if (containsEntry(matches, child)) {
                        RateModel childModel = buildForEntry(child, curve, factor);
                        int index = 0;
                        do {
                            if (index >= matches.length) {
                                break;
                            }

                            hasNext = child.equals(matches[index]);
                            if (keys != null) {
                                continue entries;
                            }

                            if (hasNext) {
                                model.setAt(childModel, index);
                            }

                            index++;
                        } while (keys == null);
                    }

                    if (keys == null) {
                        break;
                    }
                }

                return;
            }
        }
    }

    /**
     * Merges a model for each allowed child. Through buildForEntry and buildByType, this recurses
     * down the option tree depth first.
     */
    private static void fillSubtree(Node2 option, RateModel model, Context curve, double factor) {
        String[] keys = getConfigKeys();
        Iterator iterator = option.getChildren().iterator();

        while (iterator.hasNext()) {
            Node2 child = (Node2)iterator.next();
            if (!curve.isAllowed(child) && keys == null) {
                continue;
            }

            RateModel childModel = buildForEntry(child, curve, factor);
            if (childModel != null) {
                model.merge(childModel);
            }

            if (keys != null) {
                break;
            }
        }

    }

    /**
     * Linear search using entry.equals, so entry must be non-null; an empty array gives false.
     */
    private static boolean containsEntry(TreeNode3[] entries, TreeNode3 entry) {
        String[] keys = getConfigKeys();
        int i = 0;
        boolean equal;

        while (i < entries.length) {
            equal = entry.equals(entries[i]);
            if (keys != null) {
                return equal;
            }

            if (equal) {
                return true;
            }

            ++i;
            if (keys != null) {
                break;
            }
        }

        equal = false;
        return equal;
    }

    /**
     * Does nothing, so merging into a CoreModel discards the other model.
     */
    @Override
    public void merge(RateModel other) {
    }

    /**
     * Returns true only when the context has an asset whose name is pending, and moves that name
     * to usedNames so later calls for it return false.
     */
    private static boolean claimName(Context curve) {
        if (curve.getAsset() != null && pendingNames.contains(curve.getAsset().getName())) {
            pendingNames.remove(curve.getAsset().getName());
            usedNames.add(curve.getAsset().getName());
            return true;
        } else {
            return false;
        }
    }

    /**
     * Replaces the shared keys for all callers; passing null restores the paths taken after class
     * setup.
     */
    public static void setConfigKeys(String[] keys) {
        configKeys = keys;
    }

    public static String[] getConfigKeys() {
        return configKeys;
    }
}
