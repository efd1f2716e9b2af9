package app.ui;

import java.awt.GraphicsConfiguration;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.BitSet;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.SortedSet;
import java.util.TreeSet;

import javax.swing.Icon;

/**
 * A report definition loaded from an XML definition file.
 *
 * <p>Definitions are kept in a shared registry by name. A project-specific copy
 * refers back to the definition it was copied from as its parent.
 */
public class Report implements Comparable<Report> {

    private static final Set<Report> registry = new HashSet<>();


    private static final Set<String> skippedNames = new HashSet<>();


    public static Report find(String name) {
        String globalsSnapshot[] = CatalogItem.getSharedKeys();

        if (name == null || name.isEmpty()) return null;
        for (Report report : registry) {
            if (report.getNames().contains(name)) {
                return report;
            }
            if (globalsSnapshot == null) break;
        }
        return null;
    }


    public static Report forName(String name) {
        if (name == null || name.isEmpty()) {
            return null;
        }
        Report existing = find(name);
        if (existing != null) return existing;
        if (skippedNames.contains(name)) return null;
        Report created = new Report(name);
        registry.add(created);
        return created;
    }

    protected Report(String name) {
        this.owner = null;
        this.name = name;
        options = new RuleSet(null);
        keywords = new KeyCollection(name);
    }

    public Report(AppContext owner, String name) {
        this.owner = owner;
        this.name = name;
        label = "";
        options = new RuleSet(owner);
        keywords = new KeyCollection(name);
    }

    public Report(AppContext owner, Report base) {
        final String $globals[] = CatalogItem.getSharedKeys();

        this.owner = owner;
        name = base.name;
        label = base.label;
        description = base.description;
        parent = base.parent;
        if (parent == null) {
            parent = base;
        }
        getAttributes().copyFrom(base.getAttributes());
        binding = base.binding;
        icon = base.icon;
        helpUrl = base.helpUrl;
        itemsByCategory = base.itemsByCategory;
        menuInfo = base.menuInfo;
        toolbarEntries = base.toolbarEntries;
        tags = base.tags;
        names = base.names;
        references = base.references;
        preferences = base.getPreferences();
        for (CatalogItem item : base.items) {
            TreeNode4 body = item.getBody();
            if ($globals == null) return;
            if (body == null) {
                items.add(item);
            } else {
                items.add(new TreeNode4(owner, this, body));
            }
        }
        options = new RuleSet(owner);
        keywords = new KeyCollection(name);
    }

    public Map<String, List<CatalogItem>> getCategoryMap() {
        if (itemsByCategory == null) {
            itemsByCategory = new HashMap<>();
        }
        return itemsByCategory;
    }

    private Map<String, List<CatalogItem>> itemsByCategory;

    private void readFrom(String label, XmlNode xmlNode) {
        final String $globals[] = CatalogItem.getSharedKeys();

        loadIcon(xmlNode.getAttributeValue(strings[47]));
        this.label = label;
        clearItems();
        settings.loadFrom(xmlNode.getChild(strings[17]));
        Iterator it = xmlNode.getChildNodes().iterator();
        while (it.hasNext()) {
            CatalogItem item = readEntry(null, (XmlNode) it.next());
            if (item != null) {
                items.add(item);
            }
            if ($globals == null) break;
        }
    }

    public String getLabel() {
        return label;
    }

    private void loadIcon(String iconRef) {
        if (iconRef == null || iconRef.isEmpty()) return;
        try {
            this.icon = Messages.getIcon(iconRef);
        } catch (Exception ignored) {
        }
    }


    private void clearItems() {
        itemsByName.clear();
        items.clear();
        flatItems = null;
    }

    @Override
    public String toString() {
        if (label == null) {
            return String.format(strings[13], getName());
        } else {
            return String.format(strings[9],
                    getName(), label);
        }
    }

    public Collection<String> getNames() {
        final String[] $globals = CatalogItem.getSharedKeys();

        if (names.isEmpty()) {
            names.add(name);
            names.add(name.toLowerCase());
            names.add(Messages.normalize(name));
            Iterator i = AliasRegistry.getAliases().iterator();
            while (i.hasNext()) {
                String longName = (String) i.next();
                String baseName = AliasRegistry.resolve(longName);
                if (baseName.equalsIgnoreCase(this.name)) {
                    names.add(longName);
                    names.add(longName.toLowerCase());
                    names.add(Messages.normalize(longName));
                }
                if ($globals == null) break;
            }
        }
        return names;
    }

    public void putItem(String id, CatalogItem item) {
        itemsByName.put(id, item);
    }

    protected void removeItem(String id) {
        if (id == null) return;
        itemsByName.remove(id);
    }

    public CatalogItem getItem(String id) {
        if (id == null) return null;
        return itemsByName.get(id);
    }

    public String uniqueName(String name) {
        if (getItem(name) == null) return name;
        String prefix = name;
        int suffix = 1;
        int sep = name.lastIndexOf('_');
        if (sep > 0 && sep < name.length() - 1) {
            try {
                suffix = Integer.parseInt(name.substring(sep + 1));
                prefix = name.substring(0, sep);
            } catch (NumberFormatException e) {
                suffix = 1;
            }
        }
        String candidate;
        do {
            suffix++;
            candidate = prefix + '_' + suffix;
        } while (getItem(candidate) != null);
        return candidate;
    }

    public CatalogItem getOrCreateItem(String id){
        CatalogItem catalogItem = itemsByName.get(id);
        if(catalogItem!=null) return catalogItem;
        TreeNode4 body = new TreeNode4(this, id, TagKind.Control);
        itemsByName.put(id, body);
        return body;
    }
    public CatalogItem setItemKind(String id, TagKind kind){
        CatalogItem catalogItem = getOrCreateItem(id);
        if(catalogItem!=null){
            catalogItem.setKind(kind);
        }
        return catalogItem;
    }
    public static Report load(File source, GraphicsConfiguration gc){
        String resource = source.getName();

        try {
            XmlNode xmlNode = XmlReader.read(resource,
                    new EncryptedFile(source).openInput(gc));
            Report result = parse(xmlNode, source);

            if(result==null) return null;
            return result;
        } catch (IOException e) {
            MessageDialogs.showError(gc, resource, e);
        } catch (ObfuscatedException h) {
            MessageDialogs.showError(gc, resource, h);
        }catch (ConfigException h) {
            MessageDialogs.showError(gc,resource, h.getDetail());
        }catch (Exception e) {
            MessageDialogs.showError(gc, resource, (Throwable) e);
        }
        return null;
    }

    private void loadProperties() {
        final String $globals[] = CatalogItem.getSharedKeys();

        try {
            final Properties props = Messages.getProperties();
            for (final String k : props.stringPropertyNames()) {
                final String parts[] = k.split(strings[18]);
                if (parts.length == 0 && $globals!=null) continue;
                if (getNames().contains(parts[0])) {
                    applyProperty(parts, props.getProperty(k));
                }
                if ($globals==null) break;
            }
        } catch (Exception e) {
            Log.logException(e);
        }
    }

    private void applyProperty(String parts[], String f) {
        final String $globals[] = CatalogItem.getSharedKeys();
            if (parts.length == 1) {
                description = f;
                return;
            }
            TreeNode4 item = findItemPath(parts, 1, getItems());
            if (item != null) {
                item.rename(f);
            }
    }

    private TreeNode4 findItemPath(final String parts[], int i, List<CatalogItem> list) {
        final String $globals[] = CatalogItem.getSharedKeys();
            if (parts.length <= i){
                return null;
            }
            String s = parts[i];
            Iterator p = list.iterator();
            while (p.hasNext()) {
                CatalogItem item = (CatalogItem) p.next();

                if (item.getBody() == null && $globals != null) {
                    continue;
                }
                if (item.getTitle().equalsIgnoreCase(s)) {
                    if (parts.length - 1 == i) {
                        return item.getBody();
                    }
                    return findItemPath(parts, i + 1, item.getChildren());
                }
                if($globals==null) break;
            }
            return null;
    }

    public static Report parse(XmlNode xmlNode, File source) throws DetailedException {
        final String $globals[] = CatalogItem.getSharedKeys();
        try {
            XmlNode child = xmlNode.getChild(strings[32]);
            if (child == null) return null;
            String name = child.getAttribute(strings[49], (String) null);
            if (name == null) name = child.getAttribute("", strings[15]);
            if (name == null) return null;
            String alias = AliasRegistry.resolve(name);
            if (alias != null) {
                name = alias;
            }
            if (find(name) != null) {
                AppLogger.logFormat(LogLevel.INFO, strings[28], name, source.getAbsolutePath());
            }
            String mode = child.getAttributeValue(strings[12]);
            if (mode != null) {
                if (!ExemptionRegistry.isSupported(mode)) {
                    return null;
                }
            }
            Report report = forName(name);
            if (report == null) return null;
            report.readReferences(child.getChild(strings[5]));
            // Every label child is read, but the definition's own text is the one kept.
            String label = null;
            Iterator labelIter = xmlNode.getChildren(strings[55]).iterator();
            while (labelIter.hasNext()) {
                XmlNode labelNode = (XmlNode) labelIter.next();
                label = labelNode.getValue();
                if ($globals == null) break;
            }
            if ($globals != null) label = child.getValue();

            String refreshValue = child.getAttribute(strings[63], (String) null);
            if (refreshValue != null && refreshValue.equals(Registry.getVersion())) {
                report.tags = readTags(child);
            } else {
                MessageDialogs.showWarning(Messages.getText(strings[30]),
                        name + strings[56] + refreshValue);
                return null;
            }
            if(child.hasAttribute(strings[41])) {
                String base = child.getAttributeValue(strings[41]);
                report.parent = forName(base);
                if (report.parent == null) {
                    MessageDialogs.showWarning(Messages.getText(strings[66]), base);
                    return null;
                }
            }
            Iterator attrIter = child.getChildren("").iterator();
            while (attrIter.hasNext()) {
                XmlNode attrNode = (XmlNode) attrIter.next();
                report.getAttributes().load(attrNode);
                if ($globals == null) break;
            }

            if(report.parent == null) {
                report.binding = CommentParser.parse(child.getChild(strings[57]));
            } else {
                report.binding = report.parent.binding;
            }

            applyOverrides(name, xmlNode.getChild(strings[7]));

            report.readFrom(label, child);
            applyBindings(name, xmlNode.getChild(strings[62]));
            report.loadProperties();
            report.getPreferences().loadFrom(xmlNode);
            report.getOptions().load(xmlNode);
            report.linkBodies();
            AliasRegistry.update(report);
            report.initializeItems();
            AliasRegistry.addIndex(report, new ReportIndex(report));
            return report;
        } catch (Exception e) {
            Log.logException(e);
            throw new DetailedException(strings[21]);
        }
    }

    private static Set<String> readTags(XmlNode xmlNode) {
        String[] globals = CatalogItem.getSharedKeys();

        Set<String> tags = new HashSet<>();
        if (xmlNode.hasAttribute(strings[65])) {
            if (xmlNode.getAttributeBool(strings[33], false)) {
                Iterator iter = CommandRegistry.getEntries().iterator();
                while (iter.hasNext()) {
                    Column attr = (Column) iter.next();
                    tags.add(attr.getName());
                    if(globals==null) break;
                }
            }
            return tags;
        }
        String value = xmlNode.getAttributeValue(strings[1]);
        if (value == null) return tags;
        for (String tag : StringSplitter.splitOnCommaOrSpace(value)) {
            Column attr = CommandRegistry.find(tag);
            if (attr != null) {
                tags.add(attr.getName());
            }
            if(globals==null) break;
        }
        return tags;
    }

    public AttributeStore getAttributes() {
        return attributes;
    }

    private static void applyOverrides(String prefix, XmlNode section) {
        final String $globals[] = CatalogItem.getSharedKeys();

        if (section == null) return;
        if(section.hasAttribute(strings[41])) {
            prefix = section.getAttributeValue(strings[41]);
        }
        Iterator iter = section.getChildren(strings[40]).iterator();
        while (iter.hasNext()) {
            XmlNode child = (XmlNode) iter.next();
            TagElement.fromAttributes(prefix, child);
            if($globals==null) break;
        }
    }

    private static void applyBindings(String prefix, XmlNode section) {
        final String $globals[] = CatalogItem.getSharedKeys();

        if (section == null) return;
        if(section.hasAttribute(strings[43])) {
            prefix = section.getAttributeValue(strings[41]);
        }
        NodeTree tree = Registry.getNodeTree();
        Iterator iter = section.getChildren(strings[34]).iterator();
        while (iter.hasNext()) {
            XmlNode child = (XmlNode) iter.next();
            try {
                String targetName = child.getAttributeValue(strings[49]);
                if (targetName == null && $globals != null) {
                    continue;
                }
                Node2 target = tree.getNestedEndpoint(prefix, targetName);
                if (target == null) {
                    target = tree.getEndpoint(targetName);
                }
                if (target == null) {
                    AppLogger.logOnceUnknown(targetName);
                    continue;
                }
                if (target instanceof TagElement) {
                    applyLink(prefix, child, target);
                } else {
                    TagElement ub = convert(target);
                    applyLink(prefix, child, ub);
                }
            } catch (Exception e) {
                Log.logException(e);
            }
            if ($globals == null) break;
        }
    }

    private static TagElement convert(TreeNode3 target) {
        final String $globals[] = CatalogItem.getSharedKeys();

        if(target instanceof ConditionalNode){
            Log.logPair(strings[42],target);
            return null;
        }
        if(target instanceof ReferenceLink) {
            Log.logPair(strings[31], target);
            return null;
        }
        if(!(target instanceof TreeNode4)){
            Log.logPair(strings[45],target);
            return null;
        }
        TreeNode4 origin = (TreeNode4) target;

        TagElement result = TagElement.getOrCreate(origin.ownerName(),origin.getTitle());

        result.setDescription(origin.getNotes());
        if(origin.isRendered()){
            for (CatalogItem child : origin.getChildren()) {
                TagElement childResult = convert((TreeNode3) child);
                if(childResult!=null) {
                    result.addChild(childResult);
                }
                if($globals==null) break;
            }
        }else{
            Report report = origin.getRegistry();
            report.addChild(origin, new ConditionalNode(report,null, result));
        }
        return result;
    }

    private static void applyLink(String prefix, XmlNode child,Node2 source) {
        NodeTree tree = Registry.getNodeTree();

        String bindingName = child.getAttributeValue(strings[23]);
        if (bindingName == null)
            bindingName = child.getAttributeValue(strings[71]);

        String group = child.getAttributeValue(strings[8]);
        String kind = child.getAttributeValue(strings[39]);

        Node2 parent = null;

        if (bindingName != null) {
            parent = tree.getNestedEndpoint(prefix, bindingName);
            if (parent == null) parent = tree.getEndpoint(bindingName);
            if (parent == null) {
                AppLogger.logOnceUnknown(bindingName);
                return;
            }
        }
        Node2 link = null;
        if (source instanceof TagElement) {
            link = source;
        }
        if(link==null) {
            AppLogger.logUnsupportedTarget(prefix, source.getName());
            return;
        }
        NullChecker.checkNotNull(parent);
        List<Node2> nodes = parent.getChildren();

        if(linkIfMatch(link, group, nodes)) return;
        if(linkIfMatch(link, kind, nodes)) return;
        parent.insertChild(0, link);
    }

    private static boolean linkIfMatch(Node2 link,String name,List<Node2> nodes){
        boolean r;
        final String $globals[] = CatalogItem.getSharedKeys();
        NodeTree tree = Registry.getNodeTree();
        Iterator i = nodes.iterator();
        while(i.hasNext()){
            Node2 cand = (Node2) i.next();
            r = cand.getName().equals(name);
            if (r) {
                tree.moveNode(cand,link);
                return true;
            }
            if($globals==null) break;
        }
        return false;
    }

    void updateWeights() {
        String[] globals = CatalogItem.getSharedKeys();

        int ignore = 0;
        try {
            Iterator it = getItems().iterator();
            while (it.hasNext()) {
                CatalogItem item = (CatalogItem) it.next();
                if (!item.isExpanded()) {
                    ignore = Math.max(ignore, item.getImportance().rank());
                }
                if(globals==null) break;
            }
            it = getItems().iterator();
            while (it.hasNext()) {
                CatalogItem item = (CatalogItem) it.next();
                if (!item.isExpanded()) {
                    item.setHeight(item.getImportance().rank() - ignore);
                }
                if(globals==null) break;
            }
        } catch (Exception e) {
            Log.logException(e);
        }
        int totalEnabled = 0;
        Iterator it = getItems().iterator();
        while (it.hasNext()) {
            CatalogItem item = (CatalogItem) it.next();
            if (!item.isExpanded()) {
                totalEnabled += item.getImportance().rank();
            }
            if(globals==null) break;
        }
        it = getItems().iterator();
        while (it.hasNext()) {
            CatalogItem item = (CatalogItem) it.next();
            if (!item.isExpanded()) {
                item.computeRatio(0.0, 0.0, 1);
            }
            if(globals==null) break;
        }
    }

    private TreeNode4 readItem(TreeNode4 parent, XmlNode xmlNode, TagKind ctrlType) {
        String[] globals = CatalogItem.getSharedKeys();
        try {
            String name = xmlNode.getAttribute(strings[6], (String) null);
            if (name == null) name = xmlNode.getAttribute(strings[49], (String) null);
            if (name == null) {
                String suffix = xmlNode.getAttribute("", strings[29]);
                name = parent == null ? suffix : (parent.getTitle() + "" + suffix);
            }
            TreeNode4 item = (TreeNode4) setItemKind(name, ctrlType);
            item.attachUnder(xmlNode.getValue(), parent);
            readItemProperties(xmlNode, item);

            Iterator ii = xmlNode.getChildren(strings[68]).iterator();
            while (ii.hasNext()) {
                XmlNode filterNode = (XmlNode) ii.next();
                OptionPath constraints = OptionPath.parse(item, filterNode);
                item.addRuleSet(constraints);
                if(globals==null) break;
            }
            ii = xmlNode.getChildNodes().iterator();
            while (ii.hasNext()) {
                XmlNode childNode = (XmlNode) ii.next();
                CatalogItem child = readEntry(item, childNode);
                if (child != null) {
                    addChild(item, child);
                }
                if(globals==null) break;
            }
            return item;
        } catch (Exception e) {
            Log.logException(e);
        }
        return null;
    }

    private void setItemTarget(TreeNode4 item, String targetName) {
        String[] globals = CatalogItem.getSharedKeys();

        if (targetName == null) return;
        Node2 nodelink = Registry.getNodeTree().getEndpoint(targetName);
        if (nodelink == null){
            AppLogger.logOnceUnknown(targetName);
            if(globals==null) nodelink.addBody(item);
        } else {
            nodelink.addBody(item);
        }
        item.setPattern(nodelink);
    }

    private void readItemProperties(XmlNode xmlNode, TreeNode4 item) {
        final String $globals[] = CatalogItem.getSharedKeys();

        if (xmlNode.hasAttribute(strings[11])) {
            item.setExpanded(xmlNode.getFlag(strings[64]));
        }
        if (xmlNode.hasAttribute(strings[20])) {
            item.setImportance(IconSize.of(xmlNode.getIntAttribute(strings[0], 1)));
        }
        item.setDepth(xmlNode.getIntAttribute(strings[24], 0));

        item.setAttributes(new AttributeSet(xmlNode.getAttribute(strings[25], (String) null)));
        item.setWeight(xmlNode.getIntAttribute(strings[26], 0));
        item.putOptions(xmlNode.getAttributes());
        classification:
        {
            XmlNode classificationNode = xmlNode.getChild(strings[74]);
            if(classificationNode!=null){
                Iterator iii = classificationNode.getChildren(strings[52]).iterator();
                while (iii.hasNext()) {
                    XmlNode refn = (XmlNode) iii.next();
                    String typeKey = refn.getValue();
                    item.addType(typeKey);
                    if($globals==null) break classification;
                }
            }
            setItemTarget(item, xmlNode.getAttributeValue(strings[54]));
            readItemValue(item, xmlNode);
            readItemIcon(item, xmlNode.getChild(strings[67]));
        }
        XmlNode about = xmlNode.getChild(strings[53]);
        if (about != null) {
            String text = about.getValue();
            item.setDescription(text);
        }
        XmlNode notes = xmlNode.getChild(strings[48]);
        if (notes != null) {
            item.setNotes(notes.getValue());
        }
        Iterator iter = xmlNode.getChildren(strings[38]).iterator();
        while (iter.hasNext()) {
            XmlNode node = (XmlNode) iter.next();
            readItemCategories(item, node);
            if($globals==null) return;
        }
        readItemCategories(item, xmlNode);
    }


    private void readItemValue(TreeNode4 item, XmlNode xmlNode) {
        CommentParser binding = CommentParser.parse(xmlNode);
        if (binding != null) {
            item.applyExclusions(PairList.ofCondition(binding.getCondition()));
            return;
        }
        if (xmlNode.getFlag("")) {
            item.applyExclusions(PairList.ofCondition(MatchAllCondition.getInstance()));
            return;
        }
        XmlNode valueNode = xmlNode.getChild(strings[75]);
        if (valueNode == null) {
            valueNode = xmlNode.getChild(strings[61]);
        }
        if (valueNode == null) {
            return;
        }
        EvaluatorNode evaluator = EvaluatorNode.parseChildren(valueNode);
        if (evaluator != null) {
            item.applyExclusions(PairList.ofCondition(evaluator));
            return;
        }
        item.applyExclusions(PairList.of(valueNode.getValue()));
    }

    private void readItemIcon(TreeNode4 item, XmlNode iconNode) {
        final String $globals[] = CatalogItem.getSharedKeys();

        if (iconNode == null) return;
        EvaluatorNode evaluator = EvaluatorNode.parseChildren(iconNode);
        if (evaluator != null) {
            item.setConstraint(CommentParser.of(evaluator));
            if ($globals != null) return;
        }
        String propertyName = iconNode.getValue();
        item.setConstraint(new CommentParser(propertyName));
    }

    private void readItemCategories(TreeNode4 item, XmlNode xmlNode) {
        final String $globals[] = CatalogItem.getSharedKeys();

        if (xmlNode == null) return;
        Iterator refs = xmlNode.getChildren(strings[69]).iterator();
        while (refs.hasNext()) {
            XmlNode refn = (XmlNode) refs.next();
            String tagNames = refn.getValue();
            Iterator parts = StringSplitter.splitToList(tagNames, ',').iterator();

            while (parts.hasNext()) {
                String category = (String) parts.next();
                ThreatName group = ThreatName.fromString(category);
                keyGroups.add(group);
                item.addThreat(group);
                if($globals==null) break;
            }
            if($globals==null) return;
        }
    }

    private CatalogItem readBoundItem(XmlNode xmlNode) {
        String ref = xmlNode.getAttribute("", (String) null);
        if (ref == null) {
            ref = xmlNode.getAttribute(strings[49], (String) null);
        }
        if(ref==null) {
            AppLogger.logValueText(LogLevel.ERROR, xmlNode);
            return null;
        }
        String descKey = xmlNode.getAttributeValue(strings[36]);
        if (descKey == null) {
            descKey = xmlNode.getAttributeValue(strings[35]);
        }
        if (descKey == null || descKey.isEmpty()) {
            descKey = strings[27] + ref;
        }
        String description1 = xmlNode.getValue();
        NodeTree tree = Registry.getNodeTree();
        try {
            Node2 target = null;
            if(xmlNode.hasAttribute(strings[41])){
                target = tree.getNestedEndpoint(xmlNode.getAttributeValue(strings[41]),ref);
            }
            if(target==null){
                target = tree.getEndpoint(ref);
            }
            if (target == null){
                return null;
            }
            ConditionalNode link = new ConditionalNode(this, descKey, target);

            link.setText(description1);
            return link;
        } catch (Exception e) {
            Log.logException(e);
            return null;
        }

    }

    private CatalogItem readRef(TreeNode4 parent, XmlNode childNode) {
        String name = childNode.getAttribute("", (String) null);
        if (name == null) {
            name = childNode.getAttribute(strings[49], (String) null);
        }
        if (name == null) {
            AppLogger.logValueText(LogLevel.ERROR, childNode);
            return null;
        }
        String badge = childNode.getAttributeValue(strings[72]);
        if (badge == null) {
            badge = childNode.getAttributeValue(strings[3]);
        }
        CatalogItem item = this.parent.getOrCreateItem(name);
        if (item == null) {
            AppLogger.logSource(this.parent, name);
            return null;
        }
        if (item instanceof ConditionalNode) {
            ConditionalNode ref = (ConditionalNode) item;
            if (ref.getOption() == null) {
                return null;
            }
            ConditionalNode link = new ConditionalNode(this, item.getTitle(), ref.getOption());

            return link;
        }
        LabelWrapper link = new LabelWrapper(badge, item);
        putItem(badge,link);
        link.setLabel(childNode.getValue(), parent);
        return link;
    }

    private CatalogItem readFilterItem(TreeNode4 parent, XmlNode propItem) {
        String refId = propItem.getAttribute("", (String) null);
        if (refId == null) {
            refId = propItem.getAttribute(strings[49], (String) null);
        }
        if (refId == null) {
            AppLogger.logValueText(LogLevel.ERROR, propItem);
            return null;
        }
        return ReferenceLink.load(parent.getRegistry(), propItem);
    }
    private CatalogItem readEntry(TreeNode4 parent, XmlNode node) {
        try {
            String elementName = node.getName().toLowerCase();

            if (elementName.equals(strings[73])) {
                return readItem(parent, node, TagKind.Control);
            }
            if (elementName.equals(strings[70])) {
                return readItem(parent, node, TagKind.Question);
            }
            if (elementName.equals(strings[16])) {
                return readItem(parent, node, TagKind.See);
            }
            if (elementName.equals(strings[22])) {
                return readBoundItem(node);
            }
            if (elementName.equals(strings[14])) {
                return readBoundItem(node);
            }
            if (elementName.equals(strings[44])) {
                return readFilterItem(parent, node);
            }
            if (elementName.equals(strings[19])) {
                return readRef(parent, node);
            }
        } catch (Exception e) {
            Log.logException(e);
        }
        return null;
    }

    public CommentParser getBinding() {
        return binding;
    }

    public String getName() {
        return name;
    }

    public List<CatalogItem> getItems() {
        return items;
    }

    public List<CatalogItem> getFlatItems() {
        String[] globals = CatalogItem.getSharedKeys();

        if (flatItems == null) {
            List<CatalogItem> list = new ArrayList<>();
            Iterator i = getItems().iterator();
            while (i.hasNext()) {
                CatalogItem item = (CatalogItem) i.next();
                collectItems(list, item);
                if(globals==null) break;
            }
            flatItems = list;
        }
        return flatItems;
    }

    public List<CatalogItem> getOptionalItems() {
        List<CatalogItem> list = new ArrayList<>();
        for (CatalogItem item : getFlatItems()) {
            if (item.isLocked2()) {
                list.add(item);
            }
        }
        return list;
    }

    private void collectItems(List<CatalogItem> items, CatalogItem item) {
        String[] globals = CatalogItem.getSharedKeys();

        Assertions.assertNotNull(strings[37], items);
        if (item.isControl() || item.isQuestion() || item.isSee()) {
            items.add(item);
            Iterator i = item.getChildren().iterator();
            while (i.hasNext()) {
                CatalogItem child = (CatalogItem) i.next();
                collectItems(items, child);
                if(globals==null) return;
            }
        }
    }

    List<CatalogItem> filterItems(boolean internalFlag, boolean externalFlag, boolean controlOnly) {
        final String $globals[] = CatalogItem.getSharedKeys();

        List<CatalogItem> result = new ArrayList<>();
        Iterator it = getItems().iterator();
        while (it.hasNext()) {
            CatalogItem item = (CatalogItem) it.next();
            collectFiltered(result, item, internalFlag, externalFlag, controlOnly);
            if($globals==null) break;
        }
        return result;
    }

    private void collectFiltered(List<CatalogItem> result, CatalogItem item,
                                 boolean internalFlag, boolean externalFlag, boolean controlOnly) {
        final String $globals[] = CatalogItem.getSharedKeys();

        if (!matchesFilter(item, internalFlag, externalFlag, controlOnly)) {
            return;
        }
        result.add(item);
        Iterator it = item.getChildren().iterator();
        while (it.hasNext()) {
            CatalogItem child = (CatalogItem) it.next();
            collectFiltered(result, child, internalFlag, externalFlag, controlOnly);
            if($globals==null) break;
        }
    }

    private boolean matchesFilter(CatalogItem item, boolean internalFlag,
                                  boolean externalFlag, boolean controlOnly) {
        if (item.getBody() != null) {
            TreeNode4 body = item.getBody();
            if (internalFlag && body.isControl()) return true;
            if (externalFlag && body.isQuestion()) return true;
            return false;
        }
        if (item instanceof ConditionalNode) {
            Node2 target = ((ConditionalNode) item).getOption();
            if (controlOnly && target instanceof TagElement) return true;
            return false;
        }
        return false;
    }

    public void markUsed(BitSet active) {
        final String $globals[] = CatalogItem.getSharedKeys();

        Iterator it = getItems().iterator();
        while (it.hasNext()) {
            CatalogItem item = (CatalogItem) it.next();
            markItem(active, item);
            if($globals==null) break;
        }
    }

    private void markItem(BitSet active, CatalogItem item) {
        final String $globals[] = CatalogItem.getSharedKeys();

        switch (LinkTypeMap.ordinals[item.getKind().ordinal()]) {
            case 1:
            case 2:
            case 3:
                break;
            case 4: {
                Node2 target = ((ConditionalNode) item).getOption();
                if (target != null) {
                    markTarget(active, target);
                }
                break;
            }
            case 5:
                item = item.getBody();
                break;
            case 6:
                item = item.getBody();
                break;
        }
        Iterator iter$ = item.getChildren().iterator();
        while (iter$.hasNext()) {
            CatalogItem child = (CatalogItem) iter$.next();
            markItem(active, child);
            if($globals==null) break;
        }
    }

    private void markTarget(BitSet active, Node2 target) {
        final String $globals[] = CatalogItem.getSharedKeys();

        Class targetClass = target.getClass();
        if (targetClass == Node2.class) {
            active.set(target.getIndex());
        } else if (targetClass == TagElement.class) {
            active.set(((TagElement) target).getIndex());
        } else if (targetClass == LazyReference.class) {
            LazyReference link = (LazyReference) target;
            Node2 resolved = link.resolveTarget();
            if (resolved != null) {
                active.set(resolved.getIndex());
            }
        } else {
            Log.logPair(strings[51],targetClass);
        }
        Iterator j = target.getChildren().iterator();
        while (j.hasNext()) {
            Node2 child = (Node2) j.next();
            markTarget(active, child);
            if ($globals==null) break;
        }
    }

    public String getDescription() {
        return description;
    }

    public Icon getIcon() {
        return icon;
    }


    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        Report other = (Report) o;
        return name.equals(other.name);
    }

    @Override
    public int hashCode() {
        return name.hashCode();
    }


    @Override
    public int compareTo(Report o) {
        return name.compareTo(o.name);
    }

    public static Collection<Report> getAll() {
        return Report.registry;
    }

    public RuleSet getOptions() {
        return options;
    }

    List<Node2> getDependencies(TreeNode4 body) {
        if (dependencyGraph == null) {
            buildDependencyGraph();
        }
        ItemList4 entry = dependencyGraph.get(body);
        if (entry == null) {
            return Collections.emptyList();
        }
        return entry.getEntries();
    }

    // Each body keeps only the nodes that it references directly and that are used more than once.
    private void buildDependencyGraph() {
        final String $globals[] = CatalogItem.getSharedKeys();

        Map<Node2, UsageCount> counts = new HashMap<>();
        dependencyGraph = new HashMap<>();
        Iterator it = getItems().iterator();
        while (it.hasNext()) {
            CatalogItem item = (CatalogItem) it.next();
            if (item.isControl() || item.isQuestion()) {
                addBody(counts, (TreeNode4) item);
            }
            if ($globals == null) break;
        }
        Iterator<TreeNode4> bodies = dependencyGraph.keySet().iterator();
        while (bodies.hasNext()) {
            TreeNode4 body = bodies.next();
            ItemList4 entry = dependencyGraph.get(body);
            List<Node2> nodes = entry.getEntries();
            List<Node2> shared = new ArrayList<>();
            for (Node2 node : nodes) {
                collectShared(counts, shared, node);
                if ($globals == null) break;
            }
            entry.clearEntries();
            entry.addEntries(shared);
            if ($globals == null) return;
        }
    }

    private void collectShared(Map<Node2, UsageCount> counts, List<Node2> shared, Node2 node) {
        final String $globals[] = CatalogItem.getSharedKeys();

        UsageCount count = getCount(counts, node);
        if (count.direct > 0 && count.direct + count.nested > 1) {
            shared.add(node);
        }
        for (Node2 child : node.getChildren()) {
            collectShared(counts, shared, child);
            if ($globals == null) break;
        }
    }

    private void addBody(Map<Node2, UsageCount> counts, TreeNode4 body) {
        final String $globals[] = CatalogItem.getSharedKeys();

        TreeNode4 parentBody = (TreeNode4) body.getParent();
        if (parentBody != null) {
            dependencyGraph.get(parentBody).addItem(body);
        }
        dependencyGraph.put(body, new ItemList4(body, parentBody));
        for (CatalogItem child : body.getChildren()) {
            if (child.getBody() != null) {
                addBody(counts, child.getBody());
            } else if (child instanceof ConditionalNode) {
                Node2 target = ((ConditionalNode) child).getOption();
                if (target != null) {
                    addTarget(counts, body, target);
                }
            }
            if ($globals == null) break;
        }
    }

    private void addTarget(Map<Node2, UsageCount> counts, TreeNode4 body, Node2 target) {
        dependencyGraph.get(body).addEntry(target);
        getCount(counts, target).direct++;
        countChildren(counts, target);
    }

    private void countChildren(Map<Node2, UsageCount> counts, Node2 node) {
        final String $globals[] = CatalogItem.getSharedKeys();

        Iterator it = node.getChildren().iterator();
        while (it.hasNext()) {
            Node2 child = (Node2) it.next();
            getCount(counts, child).nested++;
            countChildren(counts, child);
            if ($globals == null) break;
        }
    }

    private UsageCount getCount(Map<Node2, UsageCount> counts, Node2 node) {
        UsageCount count = counts.get(node);
        if (count == null) {
            count = new UsageCount();
            counts.put(node, count);
        }
        return count;
    }

    boolean isSelected() {
        if (owner.isClosed()) {
            return false;
        }
        return owner.getResources().contains(this);
    }

    public double computeScore(PermissionNode scenario, Record scope) {
        final String $globals[] = CatalogItem.getSharedKeys();

        double total = 0.0;
        int count = 0;
        Iterator it = getItems().iterator();
        while (it.hasNext()) {
            double score = ((CatalogItem) it.next()).safeCost(scenario, scope);
            // A score of -2 leaves the item out of the average.
            if (score == -2.0 && $globals != null) continue;
            if (score >= 0.0) {
                total += score;
            }
            count++;
            if ($globals == null) break;
        }
        if (count == 0) {
            return 0.0;
        }
        return total / count;
    }

    public Verdict evaluate(PermissionNode scenario, Record scope) {
        final String $globals[] = CatalogItem.getSharedKeys();

        Assertions.assertTrue(strings[2], isRoot());
        if (Record.isNone(scope)) {
            return Verdict.ANY;
        }
        VerdictCollector collector = new VerdictCollector(owner);
        for (CatalogItem item : getItems()) {
            if (item.isVisible() && $globals != null) continue;
            Verdict verdict = item.resolveKind(scenario, scope);
            if (verdict.isDecisive()) {
                return verdict;
            }
            collector.add(item, verdict);
            if ($globals == null) break;
        }
        return collector.getResult();
    }

    public void deleteItem(String id) {
        final String $globals[] = CatalogItem.getSharedKeys();

        if (id == null) return;
        CatalogItem item = itemsByName.get(id);
        if (item == null) {
            AppLogger.logInvalidRef(id);
            return;
        }
        removeSubtree(item);
        List<ReferenceLink> orphans = new ArrayList<>();
        for (CatalogItem other : itemsByName.values()) {
            if (other instanceof ReferenceLink) {
                ReferenceLink link = (ReferenceLink) other;
                if (!itemsByName.containsKey(link.getRefName())) {
                    orphans.add(link);
                }
            }
            if ($globals == null) break;
        }
        for (ReferenceLink link : orphans) {
            removeSubtree(link);
            if ($globals == null) return;
        }
    }

    private void removeSubtree(CatalogItem root) {
        final String $globals[] = CatalogItem.getSharedKeys();

        List<CatalogItem> list = new ArrayList<>();
        for (CatalogItem item : itemsByName.values()) {
            if (isDescendant(item, root)) {
                list.add(item);
            }
            if ($globals == null) break;
        }
        for (CatalogItem item : list) {
            removeItem(item.getTitle());
            CatalogItem parentItem = item.getParent();
            if (parentItem == null) {
                items.remove(item);
            } else {
                item.getParent().asBody().removeChild(item);
            }
            if ($globals == null) break;
        }
        list.clear();
        for (CatalogItem item : items) {
            item.onChildrenChanged(list);
            if ($globals == null) break;
        }
        for (CatalogItem item : list) {
            removeItem(item.getTitle());
            CatalogItem parentItem = item.getParent();
            if (parentItem == null) {
                items.remove(item);
            } else {
                item.getParent().asBody().removeChild(item);
            }
            if ($globals == null) break;
        }
    }

    private boolean isDescendant(CatalogItem item, CatalogItem ancestor) {
        final String $globals[] = CatalogItem.getSharedKeys();

        CatalogItem current = item;
        while (current != null) {
            if (current == ancestor) {
                return true;
            }
            current = current.getParent();
            if ($globals == null) break;
        }
        return false;
    }

    public void addMenuInfo(String entry) {
        menuInfo.addName(entry);
    }

    String uniqueItemId(String id) {
        final String $globals[] = CatalogItem.getSharedKeys();

        if (getItem(id) == null) {
            return id;
        }
        int i = 2;
        while (true) {
            String candidate = String.format(strings[10], id, Integer.valueOf(i));
            if (getItem(candidate) == null) {
                if ($globals != null) return candidate;
                continue;
            }
            i++;
        }
    }

    public AppContext getOwner() {
        return owner;
    }

    public void refreshItems() {
        final String $globals[] = CatalogItem.getSharedKeys();

        Iterator it = getFlatItems().iterator();
        while (it.hasNext()) {
            ((CatalogItem) it.next()).reload();
            if ($globals == null) break;
        }
    }

    public List<CatalogItem> getActiveItems() {
        final String $globals[] = CatalogItem.getSharedKeys();

        List<CatalogItem> result = new ArrayList<>();
        for (CatalogItem item : getItems()) {
            collectActive(result, item);
            if ($globals == null) break;
        }
        return result;
    }

    private void collectActive(List<CatalogItem> result, CatalogItem item) {
        final String $globals[] = CatalogItem.getSharedKeys();

        if (item.isSee()) {
            return;
        }
        if (item.isEnabled()) {
            result.add(item);
        }
        for (CatalogItem child : item.getChildren()) {
            collectActive(result, child);
            if ($globals == null) break;
        }
    }

    public void addToolbarEntry(String entry) {
        toolbarEntries.addName(entry);
    }

    public Collection<String> getToolbarEntries() {
        return toolbarEntries.getNames();
    }

    public void addKeyword(String keyword) {
        this.keywords.addEntry(keyword);
    }

    public Collection<String> getKeywords() {
        return keywords.getEntries();
    }

    public String getBaseName() {
        try {
            int indexOf = name.indexOf("");
            if (indexOf <= 0) {
                return name;
            }
            return name.substring(0, indexOf);
        } catch (Exception e) {
            return Messages.format(strings[60], TextStyle.Sentence);
        }
    }

    public List<TreeNode2> getReferences() {
        return references;
    }

    public boolean isModified() {
        final String $globals[] = CatalogItem.getSharedKeys();

        for (CatalogItem item : getFlatItems()) {
            if (item.isLocked2()) {
                return true;
            }
            for (CatalogItem child : item.getChildren()) {
                if (child.isLocked2()) {
                    return true;
                }
                if ($globals == null) break;
            }
            if ($globals == null) break;
        }
        return false;
    }

    public boolean isEnabled() {
        if (owner == null) {
            return true;
        }
        return owner.isEnabled(name);
    }

    public void setEnabled(boolean enabled) {
        if (owner != null) {
            owner.setEnabled(name, enabled);
        }
    }

    void linkBodies() {
        final String $globals[] = CatalogItem.getSharedKeys();

        TreeNode4[] none = new TreeNode4[0];
        Iterator it = items.iterator();
        while (it.hasNext()) {
            TreeNode4 body = ((CatalogItem) it.next()).getBody();
            if (body != null) {
                body.setAncestors(none);
            }
            if ($globals == null) break;
        }
    }

    public static String getLastPrefixedName() {
        List<String> list = new ArrayList<>();
        final String $globals[] = CatalogItem.getSharedKeys();

        Iterator it = registry.iterator();
        while (it.hasNext()) {
            Report report = (Report) it.next();
            for (String alias : report.getNames()) {
                if (alias.startsWith(strings[50])) {
                    list.add(report.getName());
                }
                if ($globals == null) break;
            }
        }
        if (list.isEmpty()) {
            return null;
        }
        list.sort((s, s1) -> s.compareToIgnoreCase(s1));
        return list.get(list.size() - 1);
    }

    public boolean isRoot() {
        return owner == null;
    }

    public boolean hasTags() {
        return !tags.isEmpty();
    }

    public void addChild(CatalogItem parentItem, CatalogItem child) {
        final String $globals[] = CatalogItem.getSharedKeys();

        if (child == null) return;
        if (parentItem == null) {
            items.add(child);
            if ($globals == null) parentItem.attach(child);
        } else {
            parentItem.attach(child);
        }
        flatItems = null;
    }

    void invalidateFlatItems() {
        flatItems = null;
    }

    SortedSet<ThreatName> getKeyGroups() {
        return keyGroups;
    }

    void addLink(ReferenceLink link) {
        String key = link.getRefName();
        List<ReferenceLink> list = linksByName.get(key);
        if (list == null) {
            list = new ArrayList<>();
            linksByName.put(key, list);
        }
        list.add(link);
    }

    private void readReferences(XmlNode xmlNode) {
        final String $globals[] = CatalogItem.getSharedKeys();

        if (xmlNode == null) return;
        for (XmlNode child : xmlNode.getChildren(strings[46])) {
            readReference((TreeNode2) null, child);
            if ($globals == null) break;
        }
    }

    private void readReference(TreeNode2 parentRef, XmlNode xmlNode) {
        final String $globals[] = CatalogItem.getSharedKeys();

        String path = xmlNode.getAttributeValue(strings[49]);
        if (path != null && !path.isEmpty()) {
            // A leading dot makes the path relative to the enclosing reference.
            if (parentRef != null && path.charAt(0) == '.') {
                path = parentRef.getName() + path;
            }
            String text = xmlNode.getValue();
            TreeNode2 ref = new TreeNode2(this, path);
            ref.setValue(text);
            if (parentRef == null) {
                references.add(ref);
            } else {
                parentRef.getChildren().add(ref);
            }
            for (XmlNode child : xmlNode.getChildren(strings[58])) {
                readReference(ref, child);
                if ($globals == null) break;
            }
        }
    }

    public DependencyGraph2 getPreferences() {
        return preferences;
    }

    public void initializeItems() {
        final String $globals[] = CatalogItem.getSharedKeys();

        for (CatalogItem item : items) {
            item.invalidate();
            if ($globals == null) break;
        }
        for (CatalogItem item : items) {
            item.layout();
            keyGroups.addAll(item.createVerifier().getThreats());
            if ($globals == null) break;
        }
        ClassificationIndex.update(this);
        String key = ClassificationIndex.current.getKey();
        if (getName().equalsIgnoreCase(strings[4])) {
            for (CatalogItem item : items) {
                Assertions.assertNotNull(strings[59] + getName() + "", item.createVerifier().describe(key));
                if ($globals == null) break;
            }
        }
    }

    private final AppContext owner;
    private final String name;
    private CommentParser binding;
    private String label;
    private String description;
    private Report parent;
    private final NameValueList settings = new NameValueList();
    private final Map<String, CatalogItem> itemsByName = new HashMap<>();
    private final List<CatalogItem> items = new ArrayList<>();
    private List<CatalogItem> flatItems;
    private Icon icon;
    private RuleSet options;
    private String helpUrl;
    private ThreatSet menuInfo = new ThreatSet();
    private OrderedNames toolbarEntries = new OrderedNames();
    private KeyCollection keywords;
    private Set<String> tags = new HashSet<>();
    private final Map<String, List<ReferenceLink>> linksByName = new HashMap<String, List<ReferenceLink>>();
    private Set<String> names = new HashSet<>();
    private final AttributeStore attributes = new AttributeStore(this);
    private final SortedSet<ThreatName> keyGroups = new TreeSet<ThreatName>();
    private List<TreeNode2> references = new ArrayList<>();
    private DependencyGraph2 preferences = new DependencyGraph2();


    private Map<TreeNode4, ItemList4> dependencyGraph;

    private static final String strings[];

    // Decodes the string table: each blob holds length-prefixed chunks, each chunk XOR-encoded.
    static {
        String[] decoded = new String[76];
        int count = 0;
        String blob = "";
        int blobLength = blob.length();
        char chunkLength = '\u0003';
        int key = 58;
        boolean lastBlob = false;
        int pos = -1;
        while (true) {
            if (blob.isEmpty()) break;
            pos++;
            char[] chars = blob.substring(pos, pos + chunkLength).toCharArray();
            for (int n = 0; n < chars.length; n++) {
                int mask;
                switch (n % 7) {
                    case 0:
                        mask = 26;
                        break;
                    case 1:
                        mask = 88;
                        break;
                    case 2:
                        mask = 94;
                        break;
                    case 3:
                        mask = 26;
                        break;
                    case 4:
                        mask = 117;
                        break;
                    case 5:
                        mask = 100;
                        break;
                    default:
                        mask = 77;
                        break;
                }
                chars[n] = (char) (chars[n] ^ (key ^ mask));
            }
            decoded[count++] = new String(chars).intern();
            if ((pos += chunkLength) < blobLength) {
                chunkLength = blob.charAt(pos);
                continue;
            }
            if (lastBlob) {
                break;
            }
            blob = "";
            blobLength = blob.length();
            chunkLength = '\u0005';
            pos = -1;
            key = 80;
            lastBlob = true;
        }
        strings = decoded;
    }
}
