package app.ui;

import java.util.ArrayList;
import java.util.List;

/** Visitor a ScoreAccumulator walks with: the layer's rules, option tree, resource terms and permissions on a channel. */
public class Evaluator {
    public boolean verbose;

    private final Item2 node;
    private final AppContext model;
    private final GroupNode definition;
    private final NodeTree root;
    private final RuleEvaluator rules;
    private final List<String> terms = new ArrayList<>();
    private Asset asset;

    public Evaluator(Category2 category, Item2 node) {
        this.node = node;
        this.model = node.project;
        this.definition = node.getDefinition();
        this.root = Registry.getNodeTree();
        this.rules = new RuleEvaluator(definition, root);
        this.verbose = CellFormatter2.isDebugEnabled();
    }

    /** Starts the visit of an asset: remembers it and collects the names of the layer's resources. */
    public void visit(Asset asset) {
        this.asset = asset;
        this.terms.clear();
        for (Report report : node.getTypeSets()) {
            if (report != null && !terms.contains(report.getName())) {
                terms.add(report.getName());
            }
        }
    }

    public List<String> getTerms() {
        return terms;
    }

    public NodeTree getRoot() {
        return root;
    }

    public RuleEvaluator getRules() {
        return rules;
    }

    public Asset getAsset() {
        return asset;
    }

    /** The permission of the layer's program on the named resource, or null when there is no such resource. */
    public PermissionNode findPermission(String key) {
        Report report = model.findResource(key);
        if (report == null || definition == null) {
            return null;
        }
        return model.getOrCreateNodeLayout(report, definition);
    }
}
