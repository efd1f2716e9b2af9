package app.ui;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class NodeSource implements Node4 {

    private final AppContext owner;
    private String name;
    private final Set<Item2> items;
    private String itemsText;
    private Column context;
    private final Set<Asset> styles;
    private String stylesText;

    private final Set<TreeNode3> constraints;
    private String constraintsText;
    private String comment;

    private ScaleFactor baseLevel = ScaleFactor.ZERO;
    private final Map<Record, ContextOverride> overrides = new HashMap<>();
    private boolean sharedMode = true;
    private boolean solved;
    private final Map<Report, PolicyScope> bindings = new HashMap<>();
    private ScaleFactor[] levels;
    private NumberValue[] totals;
    private Limits[] spreads;
    private NumberValue[] bases;
    private Extension extension;
    private final NodeTree factory;
    private final static String[] strings;

    // Decodes the string table: two data parts, each a run of length-prefixed chunks.
    static {
        String[] decoded = new String[38];
        int count = 0;
        String data = "";
        int dataLength = data.length();
        char chunkLength = '\u0002';
        int position = -1;
        int key = 15;
        boolean lastPart = false;
        while (true) {
            if (data.isEmpty()) break;
            position++;
            char[] chunk = data.substring(position, position + chunkLength).toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 124;
                        break;
                    case 1:
                        mask = 38;
                        break;
                    case 2:
                        mask = 85;
                        break;
                    case 3:
                        mask = 82;
                        break;
                    case 4:
                        mask = 31;
                        break;
                    case 5:
                        mask = 111;
                        break;
                    default:
                        mask = 85;
                        break;
                }
                chunk[index] = (char) (chunk[index] ^ (key ^ mask));
                index++;
            } while (index < chunk.length);
            decoded[count++] = new String(chunk).intern();
            position += chunkLength;
            if (position < dataLength) {
                chunkLength = data.charAt(position);
                continue;
            }
            if (lastPart) {
                break;
            }
            data = "";
            dataLength = data.length();
            chunkLength = '\t';
            position = -1;
            key = 92;
            lastPart = true;
        }
        strings = decoded;
    }

    public NodeSource(AppContext owner) {
        this.owner = owner;
        name = owner.getResultModel().getName();
        items = new HashSet<>();
        styles = new HashSet<>();
        constraints = new HashSet<>();
        factory = Registry.getNodeTree();
    }

    public AppContext getOwner() {
        return owner;
    }

    public Collection<Item2> getItems() {
        boolean flag = CellFormatter2.isFlagB(); 
        boolean debug = flag;
        List<Item2> invalid = new ArrayList();
        for (Item2 item : items) {
            if (!debug) {
                return items;
            }
            if (!owner.canAccessPage(item)) {
                invalid.add(item);
            }
        }
        invalid.forEach((t) -> {
            items.remove(t);
        });
        return items;
    }

    @Override
    public Item2 getLayer() {
        try {
            for (Item2 item : items) {
                return item;
            }
        } catch (Exception e) {
        }
        return null;
    }

    public void addItem(Item2 item) {
        if (item == null) {
            return;
        }
        items.add(item);
        itemsText = null;
    }

    String getItemsText() {
        boolean flag = CellFormatter2.isFlagC();
        boolean debug = flag;
        if (itemsText == null) {
            StringBuilder text = new StringBuilder();
            for (Item2 item : items) {
                if (debug) {
                    break;
                }
                if (text.length() > 0) {
                    text.append(strings[9]);
                }
                text.append(item.getTitle());
                if (debug) {
                    continue;
                }
            }
            itemsText = text.toString();
        }
        return itemsText;
    }

    public Collection<Asset> getStyles() {
        return styles;
    }

    @Override
    public Asset getRole() {
        try {
            for (Asset style : styles) {
                return style;
            }
        } catch (Exception e) {
        }
        return null;
    }

    public void addStyle(Asset style) {
        if (style == null) {
            return;
        }

        styles.add(style);
        stylesText = null;
    }

    public void setStyles(Collection<Asset> newStyles) {
        styles.clear();
        if (newStyles == null) {
            return;
        }
        styles.addAll(newStyles);
        stylesText = null;
    }

    String getStylesText() {
        boolean flag = CellFormatter2.isFlagB();
        boolean debug = flag;
        String text;
        if (stylesText == null || stylesText.isEmpty()) {
            stylesText = "";
            
            for (Asset style : styles) {
                String name = style.getName();
                text = name;
                if (!debug) {
                    return text;
                }
                if (text == null || name.isEmpty() && debug) {
                    continue;
                }
                if (!stylesText.isEmpty()) {
                    stylesText += strings[8];
                }
                stylesText += name;
                if (!debug) {
                    break;
                }
            }
        }
        text = stylesText;
        return text;
    }

    @Override
    public Config getStyle() {
        return getRole();
    }

    @Override
    public Chapter getMode() {
        return null;
    }

    @Override
    public Column getGroup() {
        return context;
    }

    private Collection<Node2> getConstraintTargets() {
        final boolean flag = CellFormatter2.isFlagC();
        boolean debug = flag;
        List<Node2> result = new ArrayList();
        for (TreeNode3 constraint : constraints) {
            Node2 item = constraint.getHeader();
            if (item != null) {
                result.add(item);
            }
            if (debug) {
                break;
            }
        }
        return result;
    }

    private Collection<CatalogItem> getBindingsFor(Report var) {
        boolean flag = CellFormatter2.isFlagC();
        boolean debug = flag;
        List<CatalogItem> result = new ArrayList();
        for (TreeNode3 constraint : constraints) {
            if (constraint.getBody()==null && !debug) {
                continue;
            }
            CatalogItem binding = constraint.getBody();
            if (binding.getRegistry() == var) {
                result.add(binding);
            }
            if (debug) {
                break;
            }
        }
        return result;
    }

    @Override
    public List<TreeNode3> getChildren() {
        return new ArrayList<>(constraints);
    }

    @Override
    public void attach(TreeNode3 constraint) {
        if (constraint == null) {
            return;
        }

        constraints.add(constraint);
        constraintsText = null;
    }

    public void removeConstraintTargets(Collection<Node2> remove) {
        final boolean flag = CellFormatter2.isFlagC();
        boolean debug = flag;
        Set<Node2> find = new HashSet();
        for (TreeNode3 constraint : constraints) {
            Node2 item = constraint.getHeader();
            if (debug) {
                break;
            }
            if (item != null) {
                find.add(item);
            }
            if (!debug) {
                continue;
            }
        }
        constraints.removeAll(find);
        constraintsText = null;

        if (remove == null) {
            return;
        }

        constraints.addAll(remove);
    }

    public void setConstraintRelations(Collection<CatalogItem> bindings) {
        final boolean flag = CellFormatter2.isFlagC();
        boolean debug = flag;
        Set<CatalogItem> find = new HashSet();
        for (TreeNode3 cons : constraints) {
            CatalogItem findRequest = cons.getBody();
            if (debug) {
                break;
            }
            if (findRequest != null) {
                find.add(findRequest);
            }
            if (!debug) {
                continue;
            }
        }
        constraints.removeAll(find);
        constraintsText = null;

        if (bindings == null) {
            return;
        }

        constraints.addAll(bindings);
    }
    
    /**
     * Builds the summary of the constraint targets, followed by one formatted entry per tool.
     */
    String getConstraintsText() {
        boolean flag = CellFormatter2.isFlagB();
        boolean debug = flag;
        if (constraintsText == null || constraintsText.isEmpty()) {
            constraintsText = "";
            for (TreeNode3 cons : constraints) {
                Node2 item = cons.getHeader();
                if (item == null && debug) {
                    continue;
                }
                if (!constraintsText.isEmpty()) {
                    constraintsText += strings[9];
                }
                constraintsText += item.getText();
                if (!debug) {
                    break;
                }
            }
            CatalogItem bind;
            Set<String> settings = new HashSet();
            for (TreeNode3 obj : constraints) {
                bind = obj.getBody();
                if (!debug) {
                    break;
                }
                if (bind == null && debug) {
                    continue;
                }
                String name = bind.getRegistry().getName();
                settings.add(name);
            }
            for (String key : settings) {
                String val = "";
                for (TreeNode3 cons : constraints) {
                    bind = cons.getBody();
                    if (bind == null && debug
                            || !bind.getRegistry().getName().equals(key) && debug) {
                        continue;
                    }
                    if (!val.isEmpty()) {
                        val += "";
                    }
                    if (!debug) {
                        break;
                    }
                }

                if (!constraintsText.isEmpty()) {
                    constraintsText += strings[9];
                }
                constraintsText += String.format(strings[13], key, val);
                if (!debug) {
                    break;
                }
            }
        }
        return constraintsText;
    }
    
    @Override
    public Mode2 getLayoutFor(Record ctx) {
        return null;
    }

    void reset2() {
        solved = false;
    }

    private void solve() {
        final boolean flag = CellFormatter2.isFlagB();
        boolean debug = flag;
        if (solved) {
            return;
        }

        solved = true;

        Log.log(strings[35]);
        ColumnSet binder = owner.getCommandBinder();
        List<Record> contexts = binder.getContextList();

        ContextFactors[] totalFactors = new ContextFactors[contexts.size()];
        for (int i = 0; i < totalFactors.length; i++) {
            totalFactors[i] = new ContextFactors();
            if (!debug) {
                break;
            }
        }

        Collection<Node2> constraintTargets = getConstraintTargets();

        if (!constraintTargets.isEmpty()) {

            RuleEvaluator pType = new RuleEvaluator(UsageFilter.create(getLayer().getDefinition(), factory));
            for (int c = 0; c < contexts.size(); c++) {
                Record ctx = contexts.get(c);
                RunningAverage avg = new RunningAverage();

                for (Node2 item : constraintTargets) {
                    avg.add(pType.numericScore(item, ctx));
                    if (!debug) {
                        break;
                    }
                }
                totalFactors[c].setFirst(avg.average(0));
                if (!debug) {
                    break;
                }
            }

        }
        Collection<Report> policies = collectVariables();

        for (Report pType : policies) {
            if (!owner.getDirtyTracker().isMarked(pType, strings[0]) 
                    && debug) {
                continue;
            }

            PolicyScope folder = bindings.get(pType);
            if (folder == null) {
                folder = new PolicyScope(BaseFilter.create(getLayer().getDefinition(), pType, factory));
                folder.visit(this);
                bindings.put(pType, folder);
            }

            Collection<CatalogItem> p = getBindingsFor(pType);
            for (int c = 0; c < contexts.size(); c++) {
                Record ctx = contexts.get(c);
                RunningAverage avg = new RunningAverage();

                for (CatalogItem binding : p) {
                    avg.add(binding.safeCost(folder, ctx));
                    if (!debug) {
                        break;
                    }
                }
                totalFactors[c].setSecond(avg.average(0));

                if (!debug) {
                    break;
                }
            }
        }

        Curve curves = owner.getPrefsStore();
        levels = new ScaleFactor[contexts.size()];
        totals = new NumberValue[contexts.size()];
        if (owner.usesPrimaryMode()) {
            spreads = new Limits[contexts.size()];
            if (!debug) {
                bases = new NumberValue[contexts.size()];
            }
        } else {
            bases = new NumberValue[contexts.size()];
        }
        

        Arrays.fill(levels, baseLevel);
        Arrays.fill(totals, getBounds());
        if (owner.usesPrimaryMode()) {
            Arrays.fill(spreads, getColor());

            if (!debug) {
                Arrays.fill(bases, getSpan());
            }
        } else {
            Arrays.fill(bases, getSpan());
        }

        for (int c = 0; c < contexts.size(); c++) {
            levels[c] = baseLevel;
            double dampening = Math.max(0, totalFactors[c].getFirst());
            if (dampening < 0 || dampening > 1) {
                Log.logFormat(strings[15], c, dampening);
            }
            if (dampening > 0) {
                levels[c] = ScaleFactor.of(curves.scaleByCurve(levels[c].getValue(),dampening));
            }

            double base = getBounds().getDoubleValue();

            double resilience = Math.max(0, totalFactors[c].getSecond());
            if (resilience < 0 || resilience > 1) {
                Log.logFormat(strings[16], c, resilience);
            }
            if (resilience > 0) {
                base = curves.evaluate(base, resilience);
                totals[c] = NumberValue.fromDouble(owner,base);
            }

            if (owner.usesPrimaryMode()) {
                spreads[c] = Limits.of(base, levels[c]);
                if (spreads[c].getUpper() > spreads[0].getUpper()) {
                    Log.log(strings[20]);

                    if (!debug) {
                        base *= levels[c].getValue();
                        bases[c] = NumberValue.fromDouble(owner, base);
                    }
                }

            } else {
                base *= levels[c].getValue();
                bases[c] = NumberValue.fromDouble(owner, base);
            }
            
            if (!debug) {
                break;
            }
        }
    }

    private Collection<Report> collectVariables() {
        final boolean flag = CellFormatter2.isFlagC();
        boolean debug = flag;
        Set<Report> variables = new HashSet();
        for (TreeNode3 constraint : constraints) {
            if (constraint.getBody() == null && !debug) {
                continue;
            }
            variables.add(constraint.getBody().getRegistry());
            if (debug) {
                break;
            }
        }
        return variables;
    }

    public void setOverrideExpression(Record ctx, String val) {
        ContextOverride o = overrides.get(ctx);
        if (o == null) {
            o = new ContextOverride();
            overrides.put(ctx, o);
        }

        o.setExpression(val);
    }

    public String getDisplayValue(Record ctx) {
        if (Record.isNone(ctx)) {
            return getBounds().toString();
        }
        try {
            if(sharedMode) {
                return getBoundsFor(ctx).toString();
            }
            return overrides.get(ctx).getExpression();
        }catch(final Exception ex) {
            return "";
        }
    }

    @Override
    public NumberValue getBounds() {
        final boolean flag = CellFormatter2.isFlagC();
        boolean debug = flag;
        if (extension != null) {
            return extension.getEffectiveValue();
        }
        
        NumberValue amt = NumberValue.zero();
        for (Item2 item : getItems()) {
            NumberValue addAmt = item.getStyleValue(getGroup());
            amt = NumberValue.sum(owner,amt, addAmt);
            if (debug) {
                break;
            }
        }
        return amt;
    }

    @Override
    public NumberValue getBoundsFor(Record ctx) {
        if (ctx == null || ctx.equals(Record.NONE)) {
            return getBounds();
        }
        return sharedMode ? computeValue(ctx) : computeCumulativeValue(ctx);
    }

    private NumberValue computeValue(Record ctx) {
        if (ctx == null || ctx.equals(Record.NONE)) {
            return extension.getEffectiveValue();
        }

        solve();

        return totals[ctx.getDepth()];
    }

    private NumberValue computeCumulativeValue(Record ctx) {
        boolean flag = CellFormatter2.isFlagC();
        boolean debug = flag;
        if (ctx.hasTags()) {
            return NumberValue.zero();
        }
        
        double value = getBounds().getDoubleValue();

        for (Record p : owner.getCommandBinder().getContexts()) {
            if (debug) {
                break;
            }
            ContextOverride o = overrides.get(p);
            if (o != null) {
                if (o.hasExpression()) {
                    value = owner.getContextBinder().evaluate(o.getExpression()).getDoubleValue();
                    
                    if (debug) {
                        value *= o.getValue();
                    }
                } else {
                    value *= o.getValue();
                }
            }
            if (p == ctx || debug) {
                break;
            }
        }
        return NumberValue.fromDouble(owner,value);
    }

    public void setBaseLevel(ScaleFactor level) {
        final boolean flag = CellFormatter2.isFlagB();
        boolean debug = flag;
        if (level == null) {
            baseLevel = ScaleFactor.ZERO;
            if (debug) {
                return;
            }
        }

        baseLevel = level;
    }

    public void setOverrideLabel(Record ctx, String val) {
        ContextOverride o = overrides.get(ctx);
        if (o == null) {
            o = new ContextOverride();
            overrides.put(ctx, o);
        }

        o.setLabel(val);
    }

    @Override
    public ScaleFactor getCost() {
        return this.baseLevel;
    }

    public String getDisplayLevelText(Record ctx) {
        try {
            int depth = owner.getModeState().getDepth();
            if (Record.isNone(ctx)) {
                return getCost().format(depth);
            }
            if(sharedMode) {
                return getCostFor(ctx).format(depth);
            }
            return overrides.get(ctx).getLabel();
        }catch(Exception ex) {
            return "";
        }
    }

    @Override
    public ScaleFactor getCostFor(Record ctx) {
        if (Record.isNone(ctx)) {
            return getCost();
        }
        return sharedMode ? computeLevelFor(ctx) : computeLevelUnsolved(ctx);
    }

    private ScaleFactor computeLevelFor(Record ctx) {
        solve();

        return levels[ctx.getDepth()];
    }

    private ScaleFactor computeLevelUnsolved(Record ctx) {
        if (ctx.hasTags()) {
            return ScaleFactor.UNSET;
        }
        double level = computeCumulativeScalar(ctx);
        return ScaleFactor.of(level);
    }

    private double computeCumulativeScalar(Record ctx) {
        final boolean flag = CellFormatter2.isFlagB();
        boolean debug;
        if (ctx == null || ctx.isNoneRecord()) {
            return getCost().getValue();
        }
        if (ctx.hasTags()) {
            return 0;
        }
        
        debug = flag;

        double level = getCost().getValue();
        
        for (Record p : owner.getCommandBinder().getContexts()) {
            ContextOverride o = overrides.get(p);
            if (o != null || !debug) {
                if (o.hasLabel()) {
                    level = Double.parseDouble(o.getLabel());

                    if (!debug) {
                        level *= o.getScalar();
                    }
                } else {
                    level *= o.getScalar();
                }
            }
            if (p == ctx && debug || !debug) {
                break;
            }
        }
        
        return level;
    }

    public void setName(String name) {
        if (name == null || name.isEmpty()) {
            return;
        }
        
        this.name = name;
    }

    public String getName() {
        return (name == null) ? "" : name;
    }
    public void setContext(Column context) {
        this.context = context;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public String getComment() {
        return this.comment;
    }

    @Override
    public Limits getColor() {
        return Limits.of(getBounds().getDoubleValue(), getCost());
    }

    @Override
    public ColorLevel getColorFor(Record ctx) {
        if (Record.isNone(ctx)) {
            return getColor();
        }
        return sharedMode ? computeSpreadFor(ctx) : computeSpreadUnsolved(ctx);
    }

    private Limits computeSpreadFor(Record ctx) {
        solve();
        return spreads[ctx.getDepth()];
    }

    private ColorLevel computeSpreadUnsolved(Record ctx) {
        if (ctx.hasTags()) {
            return ColorLevel.NONE;
        }
        double base = getBoundsFor(ctx).getDoubleValue();
        return Limits.of(base, computeCumulativeScalar(ctx));
    }

    @Override
    public NumberValue getSpan() {
        return NumberValue.zero();
    }

    @Override
    public NumberValue getSpanFor(Record ctx) {
        return null;
    }

    @Override
    public Percent getDimension() {
        return Percent.DEFAULT;
    }

    @Override
    public CellValue getShape() {
        return CellValue.DEFAULT;
    }

    @Override
    public double weightFor(Record ctx) {
        if (Record.isNone(ctx)) {
            return 0;
        }
        if (ctx.hasTags()) {
            return 0;
        }
        try {
            ContextOverride o = overrides.get(ctx);
            return o.getValue();
        } catch (Exception ex) {
            return 0;
        }
    }

    @Override
    public int getPriority() {
        return owner.getCommandBinder().getContexts().size();
    }
    
    @Override
    public CellState getTransform() {
        return null;
    }

    @Override
    public void reset() {
        solved = false;
    }

    public void setItemList(List<Item2> pages) {
        items.clear();
        itemsText = null;

        if (pages == null) {
            return;
        }

        items.addAll(pages);
    }

    public void writeTo(XmlStreamWriter writer, boolean inspect) {
        final boolean flag = CellFormatter2.isFlagB(); 
        final boolean debug = flag;
        writer.startElement(strings[6]);

        writer.attribute(strings[26], name);
        if (context != null) {
            writer.attribute(strings[17], context.getName());
        }
        writer.attribute(strings[32], sharedMode);
        writer.startElement(strings[3]);

        for (Item2 item : items) {
            writer.simpleElement(strings[1], item.getLabel(inspect));
            if (!debug) {
                break;
            }
        }

        writer.endElement(strings[3]);
        writer.simpleElement(strings[27], this.comment);
        for (Asset style : styles) {
            writer.startElement("");
            style.writeTo(writer, strings[1]);
            writer.endElement();
            if (!debug) {
                break;
            }
        }

        for (TreeNode3 constraint : constraints) {
            writer.startElement(strings[24]);
            constraint.setDetail(writer, null);
            writer.endElement();
            if (!debug) {
                break;
            }
        }

        writer.startElement(strings[23]);

        if (this.baseLevel != null) {
            writer.attribute(strings[37], this.baseLevel.getValue());
        }

        if (extension != null) {
            extension.writeBody(writer, inspect);
        }

        writer.endElement(strings[23]);

        for (Record ctx : overrides.keySet()) {
            ContextOverride override = overrides.get(ctx);
            if(!debug) {
                return;
            }
            if(override == null && debug) {
                continue;
            }
            writer.startElement(strings[23]);
            if (ctx != null) {
                writer.attribute(strings[10], ctx.getLabel(inspect));
            }

            if (override.getExpression() != null && !override.getExpression().isEmpty()) {
                writer.attribute(strings[7], override.getExpression());
            }
            if (override.getLabel() != null && !override.getLabel().isEmpty()) {
                writer.attribute(strings[37], override.getLabel());
            }
            writer.endElement(strings[23]);

            if(!debug) {
                break;
            }
        }

        writer.endElement(strings[6]);
    }

    public static NodeSource read(AppContext owner, XmlNode el) {
        boolean flag = CellFormatter2.isFlagC();
        boolean debug = flag;
        try {
            if (el == null || !el.getName().equals(strings[2])) {
                return null;
            }

            NodeSource b = new NodeSource(owner);
            b.setName(el.getAttribute(strings[31]));
            Column col = CommandRegistry.find(el.getAttribute(strings[36]));

            b.setContext(col);
            b.setSharedMode(el.getBoolean(strings[22], true));

            List<Item2> pages = readItems(el.child(strings[21]), owner.getPageRegistry());
            b.setItemList(pages);

            if (el.child(strings[5]) != null) {
                b.setComment(el.child(strings[27]).getText());
            }

            for (XmlNode s : el.getChildren("")) {
                readStyle(b.styles, s);
                if (debug) {
                    break;
                }
            }

            for (XmlNode c : el.getChildren(strings[34])) {
                readConstraint(owner, b.constraints, c);
                if (debug) {
                    break;
                }
            }

            Iterator<XmlNode> elements = el.getChildren(strings[4]).iterator();
            do {
                boolean counter = elements.hasNext();
                if (!counter) {
                    break;
                }
                XmlNode child = elements.next();

                if (child.child(strings[28]) != null) {
                    XmlNode expEl = child.child(strings[30]);
                    Extension obj = Extension.create(expEl, owner, owner.getContextBinder().evaluate(expEl), expEl.toString());
                    b.setExtension(obj);
                }

                if (!child.hasAttribute(strings[19])) {
                    b.baseLevel = ScaleFactor.of(child.getDouble(strings[25], 0.0));
                    if (!debug) {
                        continue;
                    }
                }
                final ColumnSet binder = owner.getCommandBinder();
                Record p = binder.find(child.getAttribute(strings[10]));
                ContextOverride o = new ContextOverride();
                o.setExpression(child.getAttribute(strings[29]));
                o.setLabel(child.getAttribute(strings[37]));

                b.overrides.put(p, o);
            } while(!debug);
            return b;
        } catch(final Exception ex) {
            return null;
        }
    }

    private static List<Item2> readItems(XmlNode listNode, ItemRegistry registryService) {
        boolean flag = CellFormatter2.isFlagC();
        boolean debug = flag;
        if (listNode == null) {
            return null;
        }
        List<Item2> pages = new ArrayList();
        for (XmlNode child : listNode.getChildren(strings[1])) {
            Item2 page = registryService.findItem(child.getText());
            if (page != null) {
                pages.add(page);
            }
            if (debug) {
                break;
            }
        }
        return pages;
    }

    private static void readStyle(Set<Asset> list, XmlNode cnode) {
        if (cnode == null) {
            return;
        }

        String id = cnode.getAttribute(strings[18]);
        if (id != null) {
            Asset style = AssetRegistry.find(id);

            if (style != null) {
                list.add(style);
            }
        }
    }

    private static void readConstraint(AppContext owner, Set<TreeNode3> set, XmlNode cnode) {
        if (cnode == null) {
            return;
        }

        String ufid = cnode.getAttribute(strings[33]);

        if (ufid != null) {
            Node2 mode = Registry.getNodeTree().getOrCreateNode(ufid);
            if (mode != null) {
                set.add(mode);
            }

            return;
        }

        String policyAbbr = cnode.getAttribute(strings[11]);
        if (policyAbbr == null) {
            return;
        }

        Report style = owner.findResource(policyAbbr);
        if (style == null) {
            return;
        }

        String strength = cnode.getAttribute(strings[12]);

        if (strength == null) {
            strength = cnode.getAttribute(strings[14]);
        }
        
        if (strength == null) {
            return;
        }

        CatalogItem item = style.getOrCreateItem(strength);

        if (item != null) {
            set.add(item);
        }
    }

    boolean isSharedMode() {
        return sharedMode;
    }

    void setSharedMode(boolean sharedMode) {
        this.sharedMode = sharedMode;
    }

    public boolean isAutoSolve() {
        return this.sharedMode;
    }

    public Collection<Node4> buildGraphs() {
        final boolean flag = CellFormatter2.isFlagB(); 
        boolean debug = flag;
        Collection<Node4> layers = new ArrayList();
        for (Item2 page : getItems()) {
            for (Asset style : getStyles()) {
                CellState p = new CellState(page, style);
                p.setRate(getCost());
                Column ctx = getGroup();
                Percent amt = getDimension();
                if(!debug) {
                    return layers;
                }
                if (amt != null && amt != Percent.DEFAULT) {
                    p.setAmount(ctx, amt);
                    if (!debug) {
                        p.setValue(ctx, getShape());
                    }
                }else {
                    p.setValue(ctx, getShape());
                }
                
                StyleLayer l = new StyleLayer(page, p, style, this);
                if (l != null) {
                    layers.add(l);
                }
            }
        }
        return layers;
    }

    public Extension getExtension() {
        return extension;
    }

    public void setExtension(Extension extension) {
        this.extension = extension;
    }
}
