package app.ui;

import java.util.ArrayList;
import java.util.BitSet;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Stack;

import javax.swing.Icon;

public class Item2 {

   private static final List<Item2> EMPTY_CHILDREN;

   private static int instanceCounter;
   private int serial;
   public final AppContext project;

   private final ItemRegistry registry;

   private final ListenerRegistry attributes = new ListenerRegistry();

   private NamedEntry owner = null;
   private Item2 parent = null;
   private List<Item2> children;
   private GroupNode definition;

   private final StyleStore fieldStore;
   private final Budget valueStore;

   private NameValueList metadata = new NameValueList();

   private final ItemSet linkSet;

   private final SelectionModel flags;

   private String name = "";

   private String comment;

   private String title = "";
   private String fullPath;

   private String shortText;
   private String displayText;
   private String qualifiedText;

   private int layoutIndex = -1;

   private Item2 previousParent;
   private boolean hadChildren;
   private List<Item2> savedChildren;
   private Set<GroupNode> extraSources;
   private List<Item2> sortBackup;

   private boolean isRoot;

   private Set<Report> decorations;

   private final Map<Category2, Set<Item>> typeSets;
   private final Map<Asset, OptionState> optionStates;
   private final Map<Asset, OptionState> savedOptionStates;
   private static final ClassNode flagPrimary;
   private static final ClassNode flagSecondary;
   private static final ClassNode flagTertiary;
   private static final ClassNode flagQuaternary;
   private static final ClassNode flagDisabled;
   private static final ClassNode flagDeleted;
   private static final ClassNode flagLocked;
   private static final ClassNode flagHidden;
   private final Map<Item2, Rule> dependencyValues =
      new HashMap<Item2, Rule>();

   private Set<Item2> dependents;
   private Set<Item2> indirectDependents;
   private final Set<ClassNode> reachableNodes =
      new HashSet<ClassNode>();

   private Set<Item2> ancestors;
   private Set<Item2> descendants;

   private final Map<Record, FilterSpec3> propertyRules =
      new HashMap<Record, FilterSpec3>();
   private final Map<Record, FilterSpec3> propertyRulesBackup =
      new HashMap<Record, FilterSpec3>();

   private final AccessPolicy eventBus;

   private static final String[] labels;

   // Decodes the label table: the first packed string uses key 23, the second key 90.
   static {
      String[] decoded = new String[70];
      int count = 0;
      String packed = "";
      int packedLength = "".length();
      char partLength = '\b';
      int pos = -1;
      outer:
      while(true) {
         if (packed.isEmpty()) { labels = decoded; break; }
         int key = 23;
         pos++;
         String part = packed.substring(pos, pos + partLength);
         int stage = -1;
         while(true) {
            char[] chars = part.toCharArray();
            int index = 0;
            do {
               int mask;
               switch (index % 7) {
                  case 0:
                     mask = 4;
                     break;
                  case 1:
                     mask = 91;
                     break;
                  case 2:
                     mask = 101;
                     break;
                  case 3:
                     mask = 46;
                     break;
                  case 4:
                     mask = 53;
                     break;
                  case 5:
                     mask = 102;
                     break;
                  default:
                     mask = 30;
                     break;
               }

               chars[index] = (char)(chars[index] ^ (key ^ mask));
               index++;
            } while (index < chars.length);

            String result = new String(chars).intern();
            switch (stage) {
               case 0: {
                  decoded[count++] = result;
                  pos += partLength;
                  if (pos < packedLength) {
                     partLength = packed.charAt(pos);
                     break;
                  }

                  labels = decoded;
                  break outer;
               }
               default: {
                  decoded[count++] = result;
                  pos += partLength;
                  if (pos < packedLength) {
                     partLength = packed.charAt(pos);
                     continue outer;
                  }

                  packed = "";
                  packedLength = "".length();
                  partLength = '\u0006';
                  pos = -1;
                  break;
               }
            }

            key = 90;
            pos++;
            part = packed.substring(pos, pos + partLength);
            stage = 0;
         }
      }
      EMPTY_CHILDREN = Collections.emptyList();
      instanceCounter = 1;
      TypeRegistry registry = Registry.getInstance();
      flagPrimary = registry.getCoreEntry();
      flagSecondary = registry.getMarkedEntry();
      flagTertiary = registry.getPrimaryEntry();
      flagQuaternary = registry.getSecondaryEntry();
      flagDisabled = registry.lookupOrCreate(labels[58]);
      flagDeleted = registry.lookupOrCreate(labels[8]);
      flagLocked = registry.lookupOrCreate(labels[7]);
      flagHidden = registry.lookupOrCreate(labels[44]);
   }

   public void snapshot() {
      String guard = GroupNode.getScope();
      this.saveStructure();
      this.flags.snapshot();
      if (Edition.isEditionTwo()) {
         this.valueStore.commit();
         if (guard != null) {
            this.fieldStore.snapshot();
         }
      } else {
         this.fieldStore.snapshot();
      }

      for(Item2 child : this.children) {
         child.snapshot();
         if (guard != null) {
            break;
         }
      }

   }

   public void dropSnapshot() {
      this.flags.dropSnapshot();
   }

   public void restoreSnapshot() {
      String guard = GroupNode.getScope();
      this.restoreStructure();
      this.flags.restoreSnapshot();
      if (Edition.isEditionTwo()) {
         this.valueStore.commit();
         if (guard != null) {
            this.fieldStore.commit();
         }
      } else {
         this.fieldStore.commit();
      }

      for(Item2 child : this.children) {
         child.restoreSnapshot();
         if (guard != null) {
            return;
         }

         if (guard != null) {
            break;
         }
      }

      this.sortBackup = null;
   }

   private void saveStructure() {
      this.previousParent = this.parent;
      String guard = GroupNode.getScope();
      this.hadChildren = this.hasChildren();
      if (this.hasChildren()) {
         if (this.savedChildren == null) {
            this.savedChildren = new ArrayList<Item2>(this.children.size());
            if (guard != null) {
               this.savedChildren.clear();
            }
         } else {
            this.savedChildren.clear();
         }

         this.savedChildren.addAll(this.children);
      }

   }

   private void restoreStructure() {
      String guard = GroupNode.getScope();
      this.parent = this.previousParent;
      if (this.hadChildren) {
         if (this.children == Item2.EMPTY_CHILDREN) {
            this.children = new ArrayList<Item2>();
            if (guard != null) {
               this.children.clear();
            }
         } else {
            this.children.clear();
         }

         this.children.addAll(this.savedChildren);
         if (guard != null) {
            this.children = Item2.EMPTY_CHILDREN;
         }
      } else {
         this.children = Item2.EMPTY_CHILDREN;
      }

      this.sortBackup = null;
      this.clearFullPath();
   }

   private Item2(final AppContext project) {
      this.children = Item2.EMPTY_CHILDREN;
      this.savedChildren = null;
      this.sortBackup = null;
      this.isRoot = false;
      this.decorations = null;
      this.typeSets = new HashMap<Category2, Set<Item>>();
      this.optionStates = new HashMap<Asset, OptionState>();
      this.savedOptionStates = new HashMap<Asset, OptionState>();
      this.dependents = null;
      this.indirectDependents = null;
      this.ancestors = null;
      this.descendants = null;
      this.eventBus = new AccessPolicy();
      this.serial = Item2.instanceCounter++;
      this.project = project;
      this.registry = project.getPageRegistry();
      this.evaluate(project.getNodeRegistry().getRoot());
      this.flags = new SelectionModel(this);
      this.fieldStore = new StyleStore(this);
      this.valueStore = new Budget(this);
      this.linkSet = new ItemSet(project);
   }

   public Item2(final GroupNode definition) {
      this.children = Item2.EMPTY_CHILDREN;
      this.savedChildren = null;
      this.sortBackup = null;
      this.isRoot = false;
      this.decorations = null;
      this.typeSets = new HashMap<Category2, Set<Item>>();
      this.optionStates = new HashMap<Asset, OptionState>();
      this.savedOptionStates = new HashMap<Asset, OptionState>();
      this.dependents = null;
      this.indirectDependents = null;
      this.ancestors = null;
      this.descendants = null;
      this.eventBus = new AccessPolicy();
      this.serial = Item2.instanceCounter++;
      this.isRoot = true;
      this.project = definition.owner;
      this.definition = definition;
      this.registry = this.project.getPageRegistry();
      this.flags = new SelectionModel(this);
      this.fieldStore = new StyleStore(this);
      this.valueStore = new Budget(this);
      this.linkSet = new ItemSet(this.project);
   }

   public Item2(final Item2 source) {
      String guard = GroupNode.getScope();
      this.children = Item2.EMPTY_CHILDREN;
      this.savedChildren = null;
      this.sortBackup = null;
      this.isRoot = false;
      this.decorations = null;
      this.typeSets = new HashMap<Category2, Set<Item>>();
      this.optionStates = new HashMap<Asset, OptionState>();
      this.savedOptionStates = new HashMap<Asset, OptionState>();
      this.dependents = null;
      this.indirectDependents = null;
      this.ancestors = null;
      this.descendants = null;
      this.eventBus = new AccessPolicy();
      this.serial = Item2.instanceCounter++;
      this.project = source.project;
      this.registry = this.project.getPageRegistry();
      this.flags = new SelectionModel(this);
      this.linkSet = new ItemSet(this.project);
      EventLog events = this.project.getEventLog();
      this.name = source.name;
      this.title = this.registry.makeUniqueName(source.title);
      this.fullPath = null;
      this.comment = source.comment;
      this.owner = source.owner;
      this.definition = source.definition;
      if (events.includeMetadata()) {
         for(LabelRecord entry : source.metadata.getEntries()) {
            this.metadata.addEntry(entry.getName(), entry.getAlias(), entry.getComment());
            if (guard != null) {
               break;
            }
         }
      }

      if (events.includeLinks()) {
         for(Tag link : source.linkSet) {
            this.linkSet.add(link);
            if (guard != null) {
               break;
            }
         }
      }

      if (events.includeFlags()) {
         this.flags.copyFrom(source.flags);
      }

      if (events.includeDependencies()) {
         for(Map.Entry<Item2, NodeRef> entry : source.getOutgoingLinks().entrySet()) {
            Item2 target = entry.getKey();
            NodeRef link = entry.getValue();
            target.linkTo(this, new NodeRef(target, this, link));
            if (guard != null) {
               break;
            }
         }

         for(NodeRef incoming : source.getIncomingLinks().values()) {
            NodeRef copy = new NodeRef(this, incoming.getSecond(), incoming);
            this.linkTo(incoming.getSecond(), copy);
            if (guard != null) {
               break;
            }
         }
      }

      if (events.includeStores()) {
         this.fieldStore = new StyleStore(this, source.fieldStore);
         this.valueStore = new Budget(this, source.valueStore);
      } else {
         this.fieldStore = new StyleStore(this);
         this.valueStore = new Budget(this);
      }

      this.setHasChildren(source.hasChildren());
      if (events.includeStartupData()) {
         EntryTable startup = this.project.getStartupMonitor();

         for(Asset asset : AssetRegistry.getFlat()) {
            CellState original = startup.find(source, asset);
            if (guard != null) {
               return;
            }

            if (original == null && guard == null) {
               continue;
            }

            CellState copyx = new CellState(original);
            copyx.setLabel(original.getLabel());
            startup.setEntryTotal(this, asset, original.getRate(), original.resolveWeighting());
            if (guard != null) {
               break;
            }
         }
      }

      if (events.includeRules()) {
         for(Map.Entry<Record, FilterSpec3> entry : source.propertyRules.entrySet()) {
            Record ctx = entry.getKey();
            FilterSpec3 original = entry.getValue();
            if (original != null) {
               FilterSpec3 copyx = new FilterSpec3(this, ctx, original.getMode(), original.getVerdict(), original.getThreshold());
               this.propertyRules.put(ctx, copyx);
            }

            if (guard != null) {
               break;
            }
         }
      }

   }

   public static Item2 fromXml(final AppContext project, final XmlNode element, final String prefix, final Map<String, Item2> nameIndex, final Map<Item2, BitSet> masks) {
      Item2 item = new Item2(project);
      String guard = GroupNode.getScope();
      item.title = element.getAttribute("", labels[21]);
      int serialID = element.getIntAttribute(labels[32], -1);
      if (serialID >= 0) {
         item.setSerial(serialID);
      }

      if (element.hasAttribute(labels[46])) {
         NamedNode node = project.getNodeProxy(element.attributeValue(labels[50]));
         project.bindPageProxy(item, node);
      }

      String path = prefix == null ? item.title : prefix + "" + item.title;
      if (nameIndex != null) {
         nameIndex.put(path, item);
      }

      item.readDefinition(element);
      item.readExtraSources(element);
      item.readMetadata(element);
      item.linkSet.readXml(element);
      readSpecialFlags(item, element);
      item.readFlagNames(element);
      item.readFlags(element);
      item.setName(element.getText());
      item.readComment(element);
      List<XmlNode> children = element.getChildrenNamed(new String[]{labels[29], labels[62]});
      if (element.hasChild(labels[14]) || element.hasChild(labels[51]) || !children.isEmpty()) {
         item.children = new ArrayList(children.size());

         for(XmlNode child : children) {
            Item2 childItem = fromXml(project, child, path, nameIndex, masks);
            item.addChild(childItem);
            if (guard != null) {
               break;
            }
         }
      }

      for(XmlNode option : element.getChildren(labels[27])) {
         String assetName = option.attributeValue(labels[19]);
         String comment = option.attributeValue(labels[54]);
         if (comment == null || comment.isEmpty()) {
            comment = option.getText();
         }

         item.getAttributes().put(labels[31], assetName, comment);
         if (guard != null) {
            break;
         }
      }

      return item;
   }

   private static void readSpecialFlags(final Item2 item, final XmlNode element) {
      String guard = GroupNode.getScope();
      XmlNode numbers = element.getChild(labels[25]);
      XmlNode styleSource = element;
      if (numbers != null) {
         for(XmlNode numberNode : numbers.getChildren(labels[53])) {
            if (guard != null) {
               styleSource = numberNode;
               break;
            }

            Asset asset = AssetRegistry.find(numberNode.getText());
            if (asset != null) {
               item.turnOff(asset);
            }
         }
      }

      XmlNode styleElement = styleSource.getChild(labels[34]);
      if (styleElement != null) {
         for(XmlNode option : styleElement.getChildren(labels[53])) {
            String assetName = option.attributeValue("");
            if (assetName == null) {
               assetName = option.getText();
            }

            Asset asset = AssetRegistry.find(assetName);
            if (asset == null && guard == null) {
               continue;
            }

            if (option.getBooleanAttribute(labels[41], false)) {
               item.setManual(asset);
            }

            if (option.getBooleanAttribute(labels[23], false)) {
               item.turnOff(asset);
            }

            if (guard != null) {
               break;
            }
         }
      }

   }

   public static Item2 create(final AppContext project) {
      return new Item2(project);
   }

   public static Item2 createEmpty(final AppContext project) {
      Item2 item = new Item2(project);
      item.children = new ArrayList();
      return item;
   }

   private void readDefinition(final XmlNode element) {
      XmlNode profileElement = element.getFirstChild(new String[]{labels[22], labels[15]});
      if (profileElement == null) {
         return;
      } else {
         String profileName = profileElement.getText();
         if (profileName != null && !profileName.isEmpty()) {
            GroupNode profile = this.project.getNodeRegistry().findNode(profileName);
            if (profile != null) {
               this.evaluate(profile);
            }

         }
      }
   }

   private void readExtraSources(final XmlNode element) {
      String guard = GroupNode.getScope();
      XmlNode container = element.getFirstChild(new String[]{labels[52]});
      if (container == null) {
         return;
      } else {
         for(XmlNode sourceElement : container.getChildren(labels[40])) {
            String sourceName = sourceElement.getAttribute("", null);
            if (sourceName == null && guard == null) {
               continue;
            }

            GroupNode profile = this.project.getNodeRegistry().findNode(sourceName);
            if (profile != null) {
               this.addExtraSource(profile);
            }

            if (guard != null) {
               break;
            }
         }

      }
   }

   private void readMetadata(final XmlNode element) {
      NameValueList entries = new NameValueList();
      XmlNode phaseElement = element.getChild(labels[61]);
      if (phaseElement != null) {
         String phase = phaseElement.getText();
         entries.addEntry(labels[24], labels[4], phase);
      }

      XmlNode imageElement = element.getChild(labels[6]);
      if (imageElement != null) {
         String image = imageElement.getText();
         entries.addEntry(labels[1], labels[65], image);
      }

      entries.loadFrom(element.getChild(labels[11]));
      this.setMetadata(entries);
   }

   private void readFlagNames(final XmlNode element) {
      String guard = GroupNode.getScope();
      XmlNode container = element.getChild(labels[42]);
      if (container == null) {
         return;
      } else {
         for(XmlNode nameElement : container.getChildren(labels[28])) {
            this.addNote(nameElement.getText());
            if (guard != null) {
               break;
            }
         }

      }
   }

   private void readFlags(final XmlNode element) {
      String guard = GroupNode.getScope();
      String name = element.getAttribute("", null);
      this.addFlagByName(name);
      XmlNode marksElement = element.getFirstChild(new String[]{labels[2], labels[0]});
      if (marksElement == null) {
         return;
      } else {
         for(XmlNode markElement : marksElement.getChildrenNamed(new String[]{labels[55], labels[38]})) {
            name = markElement.getAttribute("", null);
            this.addFlagByName(name);
            if (guard != null) {
               break;
            }
         }

      }
   }

   private void addFlagByName(String name) {
      if (name == null) {
         return;
      } else {
         name = Registry.getInstance().normalizeName(name);
         ClassNode entry = Registry.getTypeRegistry().find(name);
         if (entry == null) {
            entry = Registry.getInstance().lookupOrCreate(name);
         }

         if (entry.equals(Registry.getInstance().getDefaultEntry())) {
            AppLogger.logFormat(LogLevel.WARNING, labels[13], this.title, name);
         }

         this.flags.add(entry);
      }
   }

   private void readComment(final XmlNode element) {
      XmlNode commentElement = element.getChild(labels[48]);
      if (commentElement != null) {
         this.comment = commentElement.getText();
      }
   }

   public void setOwner(final NamedEntry owner) {
      this.owner = owner;
   }

   public NamedEntry getOwner() {
      return this.parent == null ? this.owner : this.parent.getOwner();
   }

   public void evaluate(GroupNode definition) {
      if (Edition.isEditionFour()) {
         definition = this.project.getNodeRegistry().getRoot();
      }

      if (this.definition != definition) {
         if (!this.isAlive()) {
            return;
         }

         this.definition = definition;
         this.project.resetAll();
      }
   }

   public GroupNode getDefinition() {
      if (this.definition == null) {
         this.definition = this.project.getNodeRegistry().getRoot();
      }

      if (Edition.isEditionFour()) {
         this.definition = this.project.getNodeRegistry().getRoot();
      }

      return this.definition;
   }

   public void setMetadata(final NameValueList metadata) {
      if (!this.isAlive()) {
         return;
      }

      this.metadata = metadata;
   }

   public NameValueList getMetadata() {
      return this.metadata;
   }

   public void setName(final String name) {
      if (name == null) {
         if (this.name == null) {
            return;
         }
      } else if (name.equals(this.name)) {
         return;
      }

      if (!this.isAlive()) {
         return;
      }

      this.name = name;
      this.clearLabels();
   }

   public String getName() {
      return this.name;
   }

   public void setTitle(final String title) {
      if (title == null || title.isEmpty()) {
         return;
      }

      if (title.equals(this.title)) {
         return;
      }

      if (!this.isAlive()) {
         return;
      }

      this.registry.unregisterItem(this);
      this.title = title;
      this.registry.registerItem(this);
      this.clearLabels();
   }

   void setTitleInternal(final String title) {
      this.title = title;
      this.clearLabels();
   }

   public String getTitle() {
      return this.title;
   }

   public String getLabel(final boolean compact) {
      return compact ? labels[30] + this.layoutIndex : this.title;
   }

   private void clearFullPath() {
      String guard = GroupNode.getScope();
      this.fullPath = null;

      for(Item2 child : this.children) {
         child.clearFullPath();
         if (guard != null) {
            break;
         }
      }

   }

   public String getFullPath() {
      String guard = GroupNode.getScope();
      if (this.fullPath == null) {
         if (this.parent == null || this.parent.getFullPath() == null || this.parent.getFullPath().isEmpty()) {
            this.fullPath = this.title;
            if (guard == null) {
               return this.fullPath;
            }
         }

         this.fullPath = this.parent.getFullPath() + "" + this.title;
      }

      return this.fullPath;
   }

   public String getShortText() {
      if (this.shortText == null) {
         this.computeLabels();
      }

      return this.shortText;
   }

   public String getDisplayText() {
      if (this.displayText == null) {
         this.computeLabels();
      }

      return this.displayText;
   }

   public String getQualifiedText() {
      if (this.qualifiedText == null) {
         this.computeLabels();
      }

      return this.qualifiedText;
   }

   private void computeLabels() {
      if (this.isRoot) {
         this.shortText = String.format(labels[37], this.definition.getName());
         this.displayText = this.shortText;
         this.qualifiedText = this.displayText;
      } else {
         this.displayText = String.format(labels[17], this.title, this.name);
         this.qualifiedText = String.format(labels[9], this.getFullPath(), this.name);
         int end = this.qualifiedText.indexOf(']');
         this.shortText = this.qualifiedText.substring(0, end + 1);
      }

   }

   private void clearLabels() {
      this.shortText = null;
      this.displayText = null;
      this.qualifiedText = null;
      this.clearFullPath();
   }

   @Override
   public String toString() {
      return this.getDisplayText();
   }

   public void insertChild(int index, final Item2 item) {
      if (item == null) {
         return;
      }

      if (!this.isAlive()) {
         return;
      }

      if (item.parent != null) {
         item.parent.children.remove(item);
      }

      item.parent = this;
      if (this.children == Item2.EMPTY_CHILDREN) {
         this.children = new ArrayList();
      }

      try {
         if (index < 0) {
            index = this.children.size() + 1 + index;
         }

         this.children.add(index, item);
      } catch (Exception e) {
         this.children.add(item);
      }

      this.sortBackup = null;
      item.clearFullPath();
      item.flags.reset();
      this.registry.registerItem(item);
   }

   public void addChild(final Item2 item) {
      this.insertChild(-1, item);
   }

   public void detach() {
      if (!this.isAlive()) {
         return;
      }

      this.registry.unregisterItem(this);
      if (this.owner != null) {
         this.owner.getItems().remove(this);
      }

      if (this.parent != null) {
         this.parent.children.remove(this);
         this.parent.sortBackup = null;
      }

      this.parent = null;
      this.clearFullPath();
   }

   public void delete() {
      if (!this.isAlive()) {
         return;
      }

      this.deleteChildren();
      this.registry.unregisterItem(this);
      this.sortBackup = null;
      this.project.getTimerHub().removeNode(this);
   }

   private void deleteChildren() {
      String guard = GroupNode.getScope();
      if (this.children.isEmpty()) {
         return;
      }

      if (!this.isAlive()) {
         return;
      }

      List<Item2> snapshot = new ArrayList(this.children);

      for(Item2 child : snapshot) {
         child.delete();
         if (guard != null) {
            break;
         }
      }

   }

   public int getDepth() {
      return this.parent == null ? 0 : 1 + this.parent.getDepth();
   }

   public boolean hasChildren() {
      return this.children != Item2.EMPTY_CHILDREN;
   }

   public void setHasChildren(final boolean hasChildren) {
      String guard = GroupNode.getScope();
      if (this.hasChildren() == hasChildren) {
         return;
      }

      if (hasChildren) {
         for(Column column : CommandRegistry.getEntries()) {
            this.setStyle(column, null);
            if (guard != null) {
               break;
            }
         }

         this.children = new ArrayList();
         if (guard == null) {
            this.project.resetAll();
            return;
         }
      } else {
         if (!this.children.isEmpty()) {
            return;
         }

         this.children = Item2.EMPTY_CHILDREN;
         this.project.resetAll();
      }

   }

   public List<Item2> getChildren() {
      return this.children;
   }

   void collectLayout(final List<Item2> out) {
      this.layoutIndex = out.size();
      out.add(this);

      for(Item2 child : this.children) {
         child.collectLayout(out);
      }

   }

   void writeXml(final XmlStreamWriter out, final boolean compact) {
      out.startElement(labels[47]);
      String guard = GroupNode.getScope();
      out.attribute(labels[39], this.getSerial());
      if (this.hasChildren()) {
         out.attribute(labels[18], true);
      }

      out.attribute(labels[36], this.getOwner().getLabel(compact));
      out.attribute("", this.getLabel(compact));
      if (this.getSettingsNode() != null) {
         out.attribute(labels[50], this.getSettingsNode().getDisplayName(compact));
      }

      if (!compact) {
         if (this.name != null && !this.name.isEmpty()) {
            out.text(this.name);
         }

         out.element(labels[49], this.comment);
      }

      this.linkSet.writeXml(out, compact);
      this.writeOutlineItems(out);
      this.flags.writeXml(out);
      this.writeOptionStates(out);
      if (!compact) {
         if (this.metadata != null) {
            this.metadata.writeTo(out);
         }
      }

      boolean interrupted = false;
      for(Item2 child : this.children) {
         child.writeXml(out, compact);
         if (guard != null) {
            interrupted = true;
            break;
         }
      }

      if (!interrupted) {
         out.simpleElement(labels[22], this.getDefinition().getDisplayName(compact));
      }

      if (this.extraSources != null && !this.extraSources.isEmpty()) {
         this.writeExtraSources(out, compact);
      }

      this.writeAttributes(out);
      out.endElement(labels[47]);
   }

   private void writeAttributes(final XmlStreamWriter out) {
      String guard = GroupNode.getScope();
      Map<String, String> map = this.getAttributes().getGroup(labels[5]);
      if (map.isEmpty()) {
         return;
      }

      for(String aliasName : map.keySet()) {
         String text = map.get(aliasName);
         if (text != null && (!text.isEmpty() || guard != null)) {
            out.startElement(labels[63]);
            out.attribute(labels[26], aliasName);
            out.text(text);
            out.endElement(labels[27]);
            if (guard != null) {
               break;
            }
         }
      }

   }

   private void writeOptionStates(final XmlStreamWriter out) {
      String guard = GroupNode.getScope();
      if (this.project.getModeState().isOptionsDisabled()) {
         return;
      }

      if (this.optionStates.isEmpty()) {
         return;
      }

      out.startElement(labels[66]);

      for(Asset asset : this.optionStates.keySet()) {
         boolean off = this.isOff(asset);
         if (guard != null) {
            break;
         }

         if (off) {
            out.simpleElement(labels[67], asset.getName());
         }

         if (guard != null) {
            break;
         }
      }

      out.endElement();
      out.startElement(labels[45]);

      for(Asset asset : this.optionStates.keySet()) {
         OptionState state = this.optionStates.get(asset);
         if (guard != null) {
            return;
         }

         if (state != OptionState.ON || guard != null) {
            out.startElement(labels[53]);
            out.attribute("", asset.getName());
            if (state == OptionState.MANUAL) {
               out.attribute(labels[3], true);
            }

            if (state == OptionState.OFF) {
               out.attribute(labels[56], true);
            }

            out.endElement();
         }

         if (guard != null) {
            break;
         }
      }

      out.endElement();
   }

   private void writeExtraSources(final XmlStreamWriter out, final boolean compact) {
      out.startElement(labels[16]);
      String guard = GroupNode.getScope();

      for(GroupNode source : this.extraSources) {
         out.startElement(labels[22]);
         out.attribute("", source.getDisplayName(compact));
         out.endElement();
         if (guard != null) {
            return;
         }

         if (guard != null) {
            break;
         }
      }

      out.endElement();
   }

   private void writeOutlineItems(final XmlStreamWriter out) {
      String guard = GroupNode.getScope();
      Collection<String> notes = this.project.getOutliner().getValues(this);
      if (notes == null || notes.isEmpty()) {
         return;
      }

      out.startElement(labels[35]);

      for(String note : notes) {
         out.simpleElement(labels[20], note);
         if (guard != null) {
            return;
         }

         if (guard != null) {
            break;
         }
      }

      out.endElement();
   }

   void collectEnabled(final List<Item2> out) {
      if (this.isAliveFlag() && this.isVisible()) {
         out.add(this);
         if (this.dependencyValues.isEmpty()) {
            this.computeDependencies();
         }

      }
   }

   private void computeDependencies() {
      String guard = GroupNode.getScope();
      this.getAncestors();
      Stack<Item2> stack = new Stack();
      stack.push(this);

      for(Map.Entry<Item2, NodeRef> entry : this.getIncomingLinks().entrySet()) {
         Item2 source = entry.getKey();
         if (!source.isAliveFlag() && guard == null) {
            continue;
         }

         NodeRef link = entry.getValue();
         if (link != null) {
            source.propagate(link, null, stack, this.dependencyValues);
         }

         if (guard != null) {
            break;
         }
      }

      List<Item2> excluded = new ArrayList();
      Map<Item2, Rule> adjusted = new HashMap();
      Column disabledColumn = CommandRegistry.getDefault();

      for(Map.Entry<Item2, Rule> entry : this.dependencyValues.entrySet()) {
         Item2 candidate = entry.getKey();
         boolean isAncestor = this.ancestors.contains(candidate);
         if (guard != null) {
            break;
         }

         if (!isAncestor) {
            excluded.add(candidate);
         }

         if (!this.descendants.contains(candidate)) {
            Rule value = entry.getValue();
            Rule limited = value.with(disabledColumn, disabledColumn, 0);
            adjusted.put(candidate, limited);
         }

         if (guard != null) {
            break;
         }
      }

      this.dependencyValues.putAll(adjusted);

      for(Item2 item : excluded) {
         this.dependencyValues.remove(item);
         if (guard != null) {
            break;
         }

         if (guard != null) {
            break;
         }
      }

   }

   public boolean isVisible() {
      if (!this.isAliveFlag()) {
         return false;
      } else {
         return Edition.isEditionTwo() ? this.valueStore.hasEffect() : this.fieldStore.isVisible();
      }
   }

   public boolean isEditable() {
      if (!this.isAliveFlag()) {
         return false;
      } else {
         return Edition.isEditionTwo() ? this.valueStore.hasValue() : this.fieldStore.isEditable();
      }
   }

   private void propagate(final NodeRef link, final Rule inherited, final Stack<Item2> path, final Map<Item2, Rule> out) {
      String guard = GroupNode.getScope();
      if (link == null) {
         return;
      }

      if (path.contains(this)) {
         AppLogger.logGroup(path.subList(path.indexOf(this), path.size()));
         return;
      }

      if (this.hasChildren()) {
         for(Item2 child : this.getChildren()) {
            child.propagate(link, inherited, path, out);
            if (guard != null) {
               break;
            }
         }

         return;
      }

      path.push(this);
      Rule value = link.getRange();
      if (inherited != null) {
         value = value.compose(inherited);
      }

      if (!value.isZero()) {
         Rule existing = out.get(this);
         if (existing == null) {
            out.put(this, value);
            if (guard != null) {
               out.put(this, existing.join(value));
            }
         } else {
            out.put(this, existing.join(value));
         }

         for(Map.Entry<Item2, NodeRef> entry : this.getIncomingLinks().entrySet()) {
            Item2 source = entry.getKey();
            if (guard != null) {
               return;
            }

            if (source.isAliveFlag() || guard != null) {
               NodeRef next = entry.getValue();
               if (next != null) {
                  source.propagate(next, value, path, out);
               }

               if (guard != null) {
                  break;
               }
            }
         }
      }

      path.pop();
   }

   public Map<Item2, NodeRef> getOutgoingLinks() {
      return this.project.getTimerHub().getOutgoingEdges(this);
   }

   public Map<Item2, NodeRef> getIncomingLinks() {
      return this.project.getTimerHub().getIncomingEdges(this);
   }

   public void addLinkObject(final NodeRef link) {
      if (link.getFirst() != this) {
         AppLogger.logLocalized(LogLevel.ERROR, labels[60]);
      } else {
         if (!this.isAlive()) {
            return;
         }

         if (link.getSecond() == this) {
            return;
         }

         this.project.getTimerHub().addEdge(link);
      }
   }

   public void linkTo(final Item2 target, final NodeRef link) {
      String guard = GroupNode.getScope();
      if (link == null) {
         this.unlinkFrom(target);
         if (guard == null) {
            return;
         }
      }

      this.addLinkObject(new NodeRef(this, target, link));
   }

   public void unlinkFrom(final Item2 target) {
      if (!this.isAlive()) {
         return;
      }

      this.project.getTimerHub().removeEdge(this, target);
   }

   public NodeRef findLink(final Item2 target) {
      return this.project.getTimerHub().getEdge(this, target);
   }

   public Set<Item2> getDependents() {
      if (this.dependents == null) {
         this.computeRelations();
      }

      return this.dependents;
   }

   private void computeRelations() {
      this.dependents = new HashSet();
      this.indirectDependents = new HashSet();
      this.reachableNodes.clear();
      if (!this.isAliveFlag()) {
         return;
      }

      for(Item2 candidate : this.registry.getAllItems()) {
         if (!candidate.isAliveFlag()) {
            continue;
         }

         if (candidate.getAncestors().contains(this)) {
            this.dependents.add(candidate);
         }

         if (candidate.getDescendants().contains(this)) {
            this.indirectDependents.add(candidate);
         }
      }

      this.reachableNodes.addAll(this.flags.getFlagSet());

      for(Item2 dependent : this.dependents) {
         this.reachableNodes.addAll(dependent.flags.getFlagSet());
      }

   }

   public Set<Item2> getAncestors() {
      if (this.ancestors == null) {
         this.computeAncestry();
      }

      return this.ancestors;
   }

   public Set<Item2> getDescendants() {
      if (this.descendants == null) {
         this.computeAncestry();
      }

      return this.descendants;
   }

   private void computeAncestry() {
      try {
         this.ancestors = new HashSet();
         this.descendants = new HashSet();
         if (!this.isAliveFlag()) {
            return;
         }

         collectAncestors(this.ancestors, this);
         pruneLeaves(this.ancestors);
         if (!this.ancestors.isEmpty()) {
            walk(this.descendants, this, new Stack());
            pruneLeaves(this.descendants);
         }
      } catch (Exception e) {
         Log.logException(e);
      }

   }

   private static void collectAncestors(final Set<Item2> result, final Item2 start) {
      if (start.hasChildren()) {
         for(Item2 child : start.getChildren()) {
            if (child.isAliveFlag()) {
               result.add(child);
               collectAncestors(result, child);
            }
         }

      } else {
         for(Item2 source : start.getIncomingLinks().keySet()) {
            if (source.isAliveFlag() && result.add(source) && hasIncomingLinks(source)) {
               collectAncestors(result, source);
            }
         }

      }
   }

   private static boolean hasIncomingLinks(final Item2 item) {
      return !item.getIncomingLinks().isEmpty();
   }

   private static void walk(final Set<Item2> result, final Item2 item, final Stack<Item2> path) {
      if (!path.contains(item)) {
         path.push(item);
         if (item.isRootNode()) {
            collectShared(result, item, path);
         } else {
            collectFromLinks(result, item, path);
         }

         path.pop();
      }
   }

   private static void collectFromLinks(final Set<Item2> result, final Item2 item, final Stack<Item2> path) {
      if (item.hasChildren()) {
         for(Item2 child : item.getChildren()) {
            if (child.isAliveFlag() && !child.isDisabled()) {
               result.add(child);
               walk(result, child, path);
            }
         }

      } else {
         Set<Item2> links = new HashSet();

         for(Item2 source : item.getIncomingLinks().keySet()) {
            if (source.isAliveFlag() && source.isEnabled()) {
               links.add(source);
            }
         }

         if (links.isEmpty()) {
            return;
         }

         for(Item2 source : links) {
            if (source.isAliveFlag() && !source.isDisabled() && result.add(source) && hasIncomingLinks(source)) {
               walk(result, source, path);
            }
         }

      }
   }

   // Keeps only the items reachable from every non-root source.
   private static void collectShared(final Set<Item2> result, final Item2 item, final Stack<Item2> path) {
      if (item.hasChildren()) {
         for(Item2 child : item.getChildren()) {
            if (child.isAliveFlag() && !child.isDisabled()) {
               result.add(child);
               walk(result, child, path);
            }
         }

      } else {
         Set<Item2> links = new HashSet();

         for(Item2 source : item.getIncomingLinks().keySet()) {
            if (source.isAliveFlag() && source.isEnabled()) {
               links.add(source);
            }
         }

         if (links.isEmpty()) {
            return;
         }

         Set<Item2> shared = null;

         Set<Item2> local;
         for(Item2 source : links) {
            if (source.isAliveFlag() && !source.isDisabled()) {
               if (!source.isRoot()) {
                  local = new HashSet();
                  if (local.add(source) && hasIncomingLinks(source)) {
                     walk(local, source, path);
                  }

                  if (shared == null) {
                     shared = local;
                  } else {
                     shared.retainAll(local);
                  }
               } else {
                  collectFromLinks(result, source, path);
               }
            }
         }

         if (shared != null) {
            result.addAll(shared);
         }

      }
   }

   private static void pruneLeaves(final Set<Item2> items) {
      if (items != null && !items.isEmpty()) {
         List<Item2> toRemove = new ArrayList();

         for(Item2 item : items) {
            if (item.hasChildren() || item.isRoot()) {
               toRemove.add(item);
            }
         }

         items.removeAll(toRemove);
      }
   }

   private boolean isRootNode() {
      return this.flags.contains(ClassNode.ROOT);
   }

   public String getIconKey() {
      return Edition.isEditionTwo() ? Messages.get(labels[59]) : this.fieldStore.getIconKey();
   }

   public BitSet getFlagBits() {
      this.registry.resolveAll();
      return Edition.isEditionTwo() ? this.valueStore.getBits() : this.fieldStore.getBits();
   }

   public void setStyle(final Column column, final Extension entry) {
      if (!this.isAlive()) {
         return;
      }

      this.fieldStore.set(column, entry);
   }

   public void setNumberStyle(final Column column, final NumberValue number) {
      if (!this.isAlive()) {
         return;
      }

      this.fieldStore.set(column, new Extension(this.project, number, null, null));
   }

   public void setValue(final Mode2 group, final Extension entry) {
      if (!this.isAlive()) {
         return;
      }

      this.valueStore.set(group, entry);
   }

   public void setIntStyle(final Column column, final int value) {
      if (!this.isAlive()) {
         return;
      }

      this.fieldStore.setInt(column, value);
   }

   public Extension getStyle(final Column column) {
      if (!this.isAliveFlag()) {
         return Extension.empty();
      } else {
         return column == null ? Extension.empty() : this.fieldStore.get(column);
      }
   }

   public NumberValue getStyleValue(final Column column) {
      if (!this.isAliveFlag()) {
         return NumberValue.zero();
      } else {
         return column == null ? NumberValue.zero() : this.fieldStore.getValue(column);
      }
   }

   void writeStyles(final XmlStreamWriter out, final boolean compact) {
      this.fieldStore.write(out, compact);
   }

   public void applyMenu(final Map<Mode2, Extension> values) {
      for (final Map.Entry<Mode2, Extension> value : values.entrySet()) {
         if (value.getValue() == null) {
            this.clearValue(value.getKey());
         } else {
            this.setValue(value.getKey(), value.getValue());
         }
      }
   }

   public void clearValue(final Mode2 group) {
      if (!this.isAlive()) {
         return;
      }

      this.valueStore.removeEntry(group);
   }

   public void setNumberValue(final Mode2 group, final NumberValue number) {
      this.putValue(group, new Extension(this.project, number, null, null));
   }

   public void putValue(final Mode2 group, final Extension entry) {
      this.valueStore.set(group, entry);
   }

   public Extension getValueOrNull(final Mode2 group) {
      if (!this.isAliveFlag()) {
         return null;
      } else {
         return this.valueStore.lookup(group);
      }
   }

   public Extension getValueFor(final Mode2 group) {
      if (group == null) {
         return Extension.empty();
      } else {
         return this.getValueAt(group.getIndex());
      }
   }

   public Extension getValueAt(final int amount) {
      if (!this.isAliveFlag()) {
         return Extension.empty();
      } else {
         return this.valueStore.lookupAt(amount);
      }
   }

   public NumberValue getNumberFor(final Mode2 group) {
      if (group == null) {
         return NumberValue.zero();
      } else {
         return this.valueStore.valueAt((double)group.getIndex());
      }
   }

   public NumberValue getNumber(final double amount) {
      if (!this.isAliveFlag()) {
         return NumberValue.zero();
      } else {
         return this.valueStore.valueAt(amount);
      }
   }

   public NumberValue getDefaultNumber() {
      if (!this.isAliveFlag()) {
         return NumberValue.zero();
      } else {
         return this.valueStore.currentValue();
      }
   }

   void writeValues(final XmlStreamWriter out, final boolean compact) {
      this.valueStore.write(out, compact);
   }

   public void setLinks(final Set<Tag> items) {
      if (items == null) {
         return;
      }

      if (this.linkSet.getItems().equals(items)) {
         return;
      }

      if (!this.isAlive()) {
         return;
      }

      this.linkSet.clear();
      this.linkSet.addAll(items);
   }

   public void addLink(final Tag item) {
      if (item == null) {
         return;
      }

      if (this.getLinkSet().contains(item)) {
         return;
      }

      if (!this.isAlive()) {
         return;
      }

      this.linkSet.add(item);
   }

   public void addLinks(final Set<Tag> items) {
      if (!this.isAlive()) {
         return;
      }

      this.linkSet.addAll(items);
   }

   public boolean hasLink(final Tag item) {
      return this.linkSet.contains(item);
   }

   public ItemSet getLinkSet() {
      return this.linkSet;
   }

   public int getLayoutIndex() {
      return this.layoutIndex;
   }

   public void backupPropertyRules() {
      String guard = GroupNode.getScope();
      this.propertyRulesBackup.clear();

      for(Map.Entry<Record, FilterSpec3> entry : this.propertyRules.entrySet()) {
         Record ctx = entry.getKey();
         FilterSpec3 original = entry.getValue();
         this.propertyRulesBackup.put(ctx, new FilterSpec3(original));
         if (guard != null) {
            break;
         }
      }

   }

   public void restorePropertyRules() {
      this.propertyRules.clear();
      this.propertyRules.putAll(this.propertyRulesBackup);
   }

   public FilterSpec3 getRule(final Record ctx) {
      return !this.isAliveFlag() ? null : this.propertyRules.get(ctx);
   }

   public Mode2 findValue(final Record ctx) {
      String guard = GroupNode.getScope();

      for(Record current = ctx; current != null; current = current.getSibling()) {
         FilterSpec3 rule = this.propertyRules.get(current);
         if (rule != null && rule.getMode() != null) {
            return rule.getMode();
         }

         if (guard != null) {
            break;
         }
      }

      return null;
   }

   public Verdict findValueType(final Record ctx) {
      String guard = GroupNode.getScope();

      for(Record current = ctx; current != null; current = current.getSibling()) {
         FilterSpec3 rule = this.propertyRules.get(current);
         if (rule != null && rule.getVerdict() != null) {
            return rule.getVerdict();
         }

         if (guard != null) {
            break;
         }
      }

      return Verdict.ANY;
   }

   public void putRule(final FilterSpec3 rule) {
      if (rule == null) {
         return;
      }

      if (!this.isAlive()) {
         return;
      }

      this.propertyRules.put(rule.context, rule);
   }

   public void removeRule(final Record ctx) {
      if (!this.isAlive()) {
         return;
      }

      this.propertyRules.remove(ctx);
   }

   void writeRules(final XmlStreamWriter out, final boolean compact) {
      String guard = GroupNode.getScope();

      for(FilterSpec3 rule : this.propertyRules.values()) {
         if (rule != null) {
            rule.writeXml(out, compact);
         }

         if (guard != null) {
            break;
         }
      }

   }

   public Object getOwnerOrNode() {
      return this.parent.parent == null ? this.parent.owner : this.parent;
   }

   public String getComment() {
      return this.comment;
   }

   public void setComment(final String comment) {
      if (!this.isAlive()) {
         return;
      }

      this.comment = comment;
      if (comment == null || comment.isEmpty()) {
         this.comment = null;
      }

   }

   public Item2 getParent() {
      return this.parent;
   }

   public SelectionModel copyFlags() {
      SelectionModel flagsCopy = new SelectionModel();
      flagsCopy.copyFrom(this.flags);
      return flagsCopy;
   }

   public void setFlags(final SelectionModel source) {
      this.flags.clear();
      this.flags.copyFrom(source);
   }

   public SiteSlot getMethodSlot(final CatalogItem method) {
      return this.definition.getMethodEntry(method);
   }

   public BranchSlot getFieldSlot(final Node2 field) {
      return this.definition.getFieldEntry(field);
   }

   public boolean hasComment() {
      if (!this.isAliveFlag()) {
         return false;
      } else {
         return !this.project.getOutliner().getValues(this).isEmpty();
      }
   }

   public void addNote(final String note) {
      if (TextUtil.isBlank(note)) {
         return;
      }

      if (!this.isAlive()) {
         return;
      }

      this.project.getOutliner().add(this, note);
   }

   public void removeNote(final String note) {
      if (TextUtil.isBlank(note)) {
         return;
      }

      if (!this.isAlive()) {
         return;
      }

      this.project.getOutliner().remove(this, note);
   }

   public Collection<String> getNotes() {
      if (!this.isAliveFlag()) {
         return Collections.emptySet();
      }

      return this.project.getOutliner().getValues(this);
   }

   public boolean isExpanded() {
      return !this.isAliveFlag() ? true : this.flags.contains(Item2.flagHidden);
   }

   public boolean isCollapsed() {
      return !this.isExpanded();
   }

   public void setVisibleFlag(final boolean value) {
      String guard = GroupNode.getScope();
      if (!this.isAlive()) {
         return;
      }

      if (value) {
         this.flags.add(Item2.flagHidden);
         if (guard != null) {
            this.flags.remove(Item2.flagHidden);
         }
      } else {
         this.flags.remove(Item2.flagHidden);
      }

      if (this.hasChildren()) {
         for(Item2 child : this.children) {
            child.setVisibleFlag(value);
            if (guard != null) {
               return;
            }
         }
      }

      this.clearLabels();
      this.project.markDirty();
      this.project.resetToolStates();
   }

   public boolean isDisabled() {
      return this.flags.contains(Item2.flagDisabled);
   }

   public boolean isEnabled() {
      return !this.isDisabled();
   }

   public void setDisabledFlag(final boolean value) {
      String guard = GroupNode.getScope();
      if (!this.isAlive()) {
         return;
      }

      if (value) {
         this.flags.remove(Item2.flagDisabled);
         if (guard != null) {
            this.flags.add(Item2.flagDisabled);
         }
      } else {
         this.flags.add(Item2.flagDisabled);
      }

      if (this.hasChildren()) {
         for(Item2 child : this.children) {
            child.setDisabledFlag(value);
            if (guard != null) {
               return;
            }
         }
      }

      this.clearLabels();
      this.project.resetAll();
   }

   public boolean isAliveFlag() {
      if (this.flags.contains(Item2.flagDeleted)) {
         Log.logPair(labels[57], false);
      }

      return !this.flags.contains(Item2.flagDeleted);
   }

   public void setDeletedFlag(final boolean value) {
      String guard = GroupNode.getScope();
      if (!this.isAlive()) {
         return;
      }

      if (value) {
         this.flags.remove(Item2.flagDeleted);
         if (guard != null) {
            this.flags.add(Item2.flagDeleted);
         }
      } else {
         this.flags.add(Item2.flagDeleted);
      }

      if (this.hasChildren()) {
         for(Item2 child : this.children) {
            child.setDeletedFlag(value);
            if (guard != null) {
               return;
            }
         }
      }

      this.clearLabels();
      this.project.resetAll();
   }

   public boolean isNotLocked() {
      return !this.isLocked();
   }

   public boolean isLocked() {
      if (!this.isAliveFlag()) {
         return true;
      } else {
         return this.flags.contains(Item2.flagLocked);
      }
   }

   public void setLockedFlag(final boolean value) {
      String guard = GroupNode.getScope();
      if (value) {
         this.flags.remove(Item2.flagLocked);
         if (guard != null) {
            this.flags.add(Item2.flagLocked);
         }
      } else {
         this.flags.add(Item2.flagLocked);
      }

      if (this.hasChildren()) {
         for(Item2 child : this.children) {
            child.setLockedFlag(value);
            if (guard != null) {
               return;
            }
         }
      }

      this.clearLabels();
   }

   public Set<GroupNode> getExtraSources() {
      return Edition.isEditionFour() ? null : this.extraSources;
   }

   boolean hasSource(final GroupNode source) {
      if (!this.isAliveFlag()) {
         return false;
      } else if (this.definition == source) {
         return true;
      } else {
         return this.extraSources == null ? false : this.extraSources.contains(source);
      }
   }

   void setExtraSources(final List<GroupNode> sources) {
      String guard = GroupNode.getScope();
      if (sources != null && !sources.isEmpty()) {
         if (this.extraSources == null) {
            this.extraSources = new HashSet();
            if (guard != null) {
               this.extraSources.clear();
            }
         } else {
            this.extraSources.clear();
         }

         for(GroupNode source : sources) {
            if (source != this.definition) {
               this.extraSources.add(source);
            }

            if (guard != null) {
               break;
            }
         }

      } else {
         this.extraSources = null;
      }
   }

   public Rule getDependencyValue(final Item2 target) {
      if (!this.isAliveFlag()) {
         return null;
      } else {
         return this.dependencyValues.get(target);
      }
   }

   public PairItem getLinkDetail(final Item2 target) {
      if (!this.isAliveFlag()) {
         return null;
      } else {
         Rule value = this.dependencyValues.get(target);
         if (value == null) {
            return null;
         } else {
            return new PairItem(this, target, value);
         }
      }
   }

   public Map<Item2, Rule> getDependencyValues() {
      return this.dependencyValues;
   }

   void commitStores() {
      String guard = GroupNode.getScope();
      if (Edition.isEditionTwo()) {
         this.valueStore.commit();
         if (guard == null) {
            return;
         }
      }

      this.fieldStore.commit();
   }

   void recomputeStores() {
      String guard = GroupNode.getScope();
      if (Edition.isEditionTwo()) {
         this.valueStore.computeValues();
         if (guard == null) {
            return;
         }
      }

      this.fieldStore.recompute();
   }

   void applyStores() {
      String guard = GroupNode.getScope();
      if (!this.isAliveFlag()) {
         return;
      }

      if (Edition.isEditionTwo()) {
         this.valueStore.applyAll();
         if (guard == null) {
            return;
         }
      }

      this.fieldStore.applyAll();
   }

   public void addExtraSource(final GroupNode profile) {
      if (profile == null) {
         return;
      }

      if (profile == this.getDefinition()) {
         return;
      }

      if (this.extraSources == null) {
         this.extraSources = new HashSet();
      }

      this.extraSources.add(profile);
   }

   public boolean isStyleActive(final Column column) {
      if (!this.isAliveFlag()) {
         return false;
      } else {
         return Edition.isEditionTwo() ? this.valueStore.isLocked() : NumberValue.hasBlank(this.getStyle(column).getEffectiveValue());
      }
   }

   public boolean isValueLocked() {
      return this.valueStore.isLocked();
   }

   public void setDirty(final boolean state) {
      this.valueStore.setFlag(state);
      this.project.resetAll();
   }

   public void applyStyles(final Set<ModuleItem> targets) {
      String guard = GroupNode.getScope();
      if (!this.isAliveFlag()) {
         return;
      }

      if (!Edition.isEditionTwo()) {
         this.fieldStore.collectModifiers(targets);
         if (guard == null) {
            return;
         }
      }

      this.valueStore.collectModifiers(targets);
   }

   public boolean dependsOnAny(final Set<ClassNode> flags) {
      String guard = GroupNode.getScope();
      this.getDependents();

      for(ClassNode flag : flags) {
         boolean contains = this.reachableNodes.contains(flag);
         if (guard != null) {
            return contains;
         }

         if (contains) {
            return true;
         }

         if (guard != null) {
            break;
         }
      }

      return false;
   }

   public ItemRegistry getRegistry() {
      return this.registry;
   }

   public void mergeRule(final Record source, final Record target) {
      FilterSpec3 sourceRule = this.propertyRules.get(source);
      if (sourceRule == null) {
         return;
      }

      FilterSpec3 targetRule = this.propertyRules.get(target);
      if (targetRule == null) {
         this.propertyRules.put(target, sourceRule);
         return;
      }

      Mode2 chosenValue = targetRule.getMode();
      if (chosenValue == null) {
         chosenValue = sourceRule.getMode();
      }

      Verdict action = targetRule.getVerdict();
      if (action == null || action == Verdict.ANY) {
         action = sourceRule.getVerdict();
      }

      double threshold = targetRule.getThreshold();
      if (threshold < 0.0) {
         threshold = sourceRule.getThreshold();
      }

      FilterSpec3 rule = new FilterSpec3(this, target, chosenValue, action, threshold);
      this.propertyRules.put(target, rule);
   }

   public void removeRuleFor(final Record ctx) {
      this.propertyRules.remove(ctx);
   }

   public boolean hasSpecialFlag() {
      if (!this.isAliveFlag()) {
         return false;
      } else {
         Set<ClassNode> special = Registry.getInstance().getEntrySet();
         return this.flags.containsAny(special);
      }
   }

   public boolean hasPrimaryFlag() {
      if (!this.isAliveFlag()) {
         return false;
      } else {
         ClassNode flagPrimaryEntry = Registry.getInstance().getCoreEntry();
         return this.flags.contains(flagPrimaryEntry);
      }
   }

   public boolean hasSecondaryFlag() {
      if (!this.isAliveFlag()) {
         return false;
      } else {
         ClassNode flagSecEntry = Registry.getInstance().getMarkedEntry();
         ClassNode flagTerEntry = Registry.getInstance().getPrimaryEntry();
         return this.flags.contains(flagSecEntry) || this.flags.contains(flagTerEntry);
      }
   }

   public Icon getIcon(final boolean expanded) {
      if (this.hasChildren()) {
         return Icons.getStateIcon(expanded);
      } else if (this.flags.contains(Item2.flagPrimary)) {
         if (this.flags.contains(Item2.flagSecondary)) {
            return Icons.getPrimarySecondaryIcon();
         } else if (this.flags.contains(Item2.flagTertiary)) {
            return Icons.getPrimaryTertiaryIcon();
         } else {
            return this.flags.contains(Item2.flagQuaternary) ? Icons.getPrimaryQuaternaryIcon() : Icons.getPrimaryIcon();
         }
      } else if (this.flags.contains(Item2.flagSecondary)) {
         return Icons.getSecondaryIcon();
      } else if (this.flags.contains(Item2.flagTertiary)) {
         return Icons.getTertiaryIcon();
      } else if (this.flags.contains(Item2.flagQuaternary)) {
         return Icons.getQuaternaryIcon();
      } else {
         ClassNode flagPurple = Registry.getInstance().getTertiaryEntry();
         if (this.flags.contains(flagPurple)) {
            return Icons.getSizedIcon(IconSize.VERY_IMPORTANT);
         } else {
            ClassNode flagReference = Registry.getInstance().getHelperEntry();
            if (this.flags.contains(flagReference)) {
               return Icons.getSizedIcon(IconSize.VERY_IMPORTANT);
            } else {
               ClassNode flagHelper = Registry.getInstance().getAuxEntry();
               return this.flags.contains(flagHelper) ? Icons.getSizedIcon(IconSize.VERY_IMPORTANT) : Icons.getDefaultIcon();
            }
         }
      }
   }

   public String getIconSuffix() {
      if (this.flags.contains(Item2.flagPrimary)) {
         if (this.flags.contains(Item2.flagSecondary)) {
            return labels[33];
         } else if (this.flags.contains(Item2.flagTertiary)) {
            return labels[69];
         } else {
            return this.flags.contains(Item2.flagQuaternary) ? labels[10] : "";
         }
      } else if (this.flags.contains(Item2.flagSecondary)) {
         return "";
      } else if (this.flags.contains(Item2.flagTertiary)) {
         return "";
      } else {
         return this.flags.contains(Item2.flagQuaternary) ? "" : "";
      }
   }

   public void sortByText() {
      if (!this.isAlive()) {
         return;
      }

      if (this.sortBackup == null) {
         this.sortBackup = new ArrayList(this.children);
      }

      this.children.sort((a, b) -> {
         return a.getTitle().compareTo(b.getTitle());
      });
   }

   public void sortByTitle() {
      if (!this.isAlive()) {
         return;
      }

      if (this.sortBackup == null) {
         this.sortBackup = new ArrayList(this.children);
      }

      this.children.sort((a, b) -> {
         return a.getName().compareTo(b.getName());
      });
   }

   public void restoreChildOrder() {
      if (!this.isAlive()) {
         return;
      }

      if (this.sortBackup == null) {
         return;
      }

      if (this.sortBackup.size() != this.children.size()) {
         this.sortBackup = null;
      } else {
         this.children.clear();
         this.children.addAll(this.sortBackup);
      }
   }

   public boolean isRoot() {
      return this.isRoot;
   }

   public boolean isAlive() {
      return AppContext.isEditAllowed(this.project);
   }

   public void setTypeSets(final Set<Report> types) {
      this.decorations = types;
   }

   public Set<Report> getTypeSets() {
      return this.decorations;
   }

   public Set<Item> getAuxSet(final Category2 type) {
      Set<Item> set = this.ensureAuxSet(type);
      if (set.isEmpty()) {
         set.add(this.project.getChannel(type).getFirstEntry());
      }

      return set;
   }

   private Set<Item> ensureAuxSet(final Category2 type) {
      Set<Item> set = this.typeSets.get(type);
      if (set == null) {
         set = new HashSet();
         this.typeSets.put(type, set);
      }

      return set;
   }

   public boolean hasLocalAux(final Item aux) {
      Set<Item> set = this.typeSets.get(aux.getKind());
      if (set == null) {
         return false;
      } else {
         return set.contains(aux);
      }
   }

   public void addAux(final Item aux) {
      if (aux == null) {
         return;
      }

      Set<Item> set = this.ensureAuxSet(aux.getKind());
      if (set.contains(aux)) {
         return;
      }

      if (!this.isAlive()) {
         return;
      }

      if (!aux.isEditable()) {
         return;
      }

      set.add(aux);
      this.project.getChannelController(aux.getKind()).reset();
   }

   public void removeAux(final Item aux) {
      if (aux == null) {
         return;
      }

      Set<Item> set = this.ensureAuxSet(aux.getKind());
      if (!set.contains(aux)) {
         return;
      }

      if (!this.isAlive()) {
         return;
      }

      if (!aux.isEditable()) {
         return;
      }

      set.remove(aux);
      this.project.getChannelController(aux.getKind()).reset();
   }

   public void setAuxSet(final Category2 type, final Set<Item> items) {
      String guard = GroupNode.getScope();
      if (items == null) {
         return;
      }

      if (!this.isAlive()) {
         return;
      }

      Set<Item> current = this.ensureAuxSet(type);
      List<Item> toAdd = new ArrayList();

      for(Item item : items) {
         if (!current.contains(item)) {
            toAdd.add(item);
         }

         if (guard != null) {
            break;
         }
      }

      List<Item> toRemove = new ArrayList();

      for(Item currentItem : current) {
         boolean exists = items.contains(currentItem);
         if (guard != null) {
            break;
         }

         if (!exists) {
            toRemove.add(currentItem);
         }

         if (guard != null) {
            break;
         }
      }

      for(Item removeItem : toRemove) {
         this.removeAux(removeItem);
         if (guard != null) {
            break;
         }

         if (guard != null) {
            break;
         }
      }

      for(Item addItem : toAdd) {
         this.addAux(addItem);
         if (guard != null) {
            break;
         }
      }

   }

   public void clearAuxSet(final Category2 type) {
      String guard = GroupNode.getScope();
      Set<Item> set = this.ensureAuxSet(type);
      if (set.isEmpty()) {
         return;
      }

      if (!this.isAlive()) {
         return;
      }

      Set<Item> snapshot = new HashSet(set);

      for(Item item : snapshot) {
         this.removeAux(item);
         if (guard != null) {
            break;
         }

         if (guard != null) {
            break;
         }
      }

   }

   public void clearOption(final Asset asset) {
      this.optionStates.remove(asset);
   }

   public void setManual(final Asset asset) {
      if (asset.isExcluded()) {
         return;
      }

      this.optionStates.put(asset, OptionState.MANUAL);
   }

   public boolean isManual(final Asset asset) {
      if (asset.isExcluded()) {
         return false;
      } else if (this.project.getModeState().isAllManual()) {
         return true;
      } else if (this.project.getModeState().isOptionsDisabled()) {
         return false;
      } else {
         return this.optionStates.get(asset) == OptionState.MANUAL;
      }
   }

   public boolean hasManualOption() {
      String guard = GroupNode.getScope();
      if (this.project.getModeState().isOptionsDisabled()) {
         return false;
      } else {
         for(Asset asset : this.optionStates.keySet()) {
            OptionState state = this.optionStates.get(asset);
            if (state == OptionState.MANUAL) {
               return true;
            }

            if (guard != null) {
               break;
            }
         }

         return false;
      }
   }

   public void turnOff(final Asset asset) {
      this.optionStates.put(asset, OptionState.OFF);
   }

   public boolean isOff(final Asset asset) {
      if (this.project.getModeState().isOptionsDisabled()) {
         return false;
      } else {
         return this.optionStates.get(asset) == OptionState.OFF;
      }
   }

   protected StyleStore getStyleStore() {
      return this.fieldStore;
   }

   protected Budget getValueStore() {
      return this.valueStore;
   }

   public void resetDependencies() {
      for(NodeRef link : this.getOutgoingLinks().values()) {
         link.invalidate();
      }

      this.dependencyValues.clear();

      for(Item2 dependent : this.getDependents()) {
         dependent.dependencyValues.clear();
      }

   }

   public NumberValue getDefaultValue(final Column column) {
      String identifier = labels[12];
      String labelValue = labels[64];
      String remaining = labels[43];
      String labelRemaining = labels[68];
      Column identifierCol = CommandRegistry.find(identifier);
      Column labelCol = CommandRegistry.find(labelValue);
      Column remainingCol = CommandRegistry.find(remaining);
      Column labelRemainingCol = CommandRegistry.find(labelRemaining);
      NumberValue value = this.getStyle(column).getEffectiveValue();
      if (column == remainingCol) {
         if (identifierCol == null) {
            return value;
         }

         if (labelCol == null) {
            return value;
         }
      } else if (column == labelRemainingCol) {
         if (identifierCol == null) {
            return value;
         }

         if (labelCol == null) {
            return value;
         }
      }

      return value;
   }

   public ListenerRegistry getAttributes() {
      return this.attributes;
   }

   public EnvironmentDescriptor getStyleContext() {
      return this.getDefinition().resolveAppearance();
   }

   void copyRule(final Record source, final Record target) {
      FilterSpec3 original = this.propertyRules.get(source);
      if (original != null) {
         FilterSpec3 copy = new FilterSpec3(this, target, original.getMode(), original.getVerdict(), original.getThreshold());
         this.propertyRules.put(target, copy);
      }

   }

   public void saveOptionStates() {
      this.savedOptionStates.clear();
      this.savedOptionStates.putAll(this.optionStates);
   }

   public void restoreOptionStates() {
      this.optionStates.clear();
      this.optionStates.putAll(this.savedOptionStates);
   }

   public void clearCaches() {
      this.dependents = null;
      this.ancestors = null;
      this.indirectDependents = null;
      this.descendants = null;
      this.dependencyValues.clear();
   }

   /** Marks the item as exported (the helper flag that {@link #hasHelperFlag()} reads), or clears the mark. */
   public void setFlagged(final boolean flagged) {
      final ClassNode helper = Registry.getInstance().getHelperEntry();
      if (flagged) {
         this.flags.add(helper);
      } else {
         this.flags.remove(helper);
      }
   }

   public boolean hasHelperFlag() {
      TypeRegistry registry = Registry.getInstance();
      if (this.flags.contains(registry.getTertiaryEntry())) {
         return true;
      } else if (this.flags.contains(registry.getHelperEntry())) {
         return true;
      } else {
         return this.flags.contains(registry.getAuxEntry());
      }
   }

   public NamedNode getSettingsNode() {
      return this.project.getPageProxy(this);
   }

   public NamedNode getSettings() {
      return this.project.findPageProxy(this);
   }

   public int getSerial() {
      return this.serial;
   }

   public void setSerial(final int serial) {
      this.serial = serial;
   }

   public AccessPolicy getEventBus() {
      return this.eventBus;
   }

   public Collection<ClassNode> getFlags() {
      return this.flags.getFlags();
   }

   public boolean hasFlag(final ClassNode flag) {
      return this.flags.hasDirect(flag);
   }

   public Set<ClassNode> getFlagSet() {
      return this.flags.getFlagSet();
   }

   public boolean hasFlagValue(final ClassNode flag) {
      return this.flags.contains(flag);
   }

   public Set<ClassNode> getFlagValues() {
      return this.flags.getFlagValues();
   }

   public boolean hasAnyFlag(final Set<ClassNode> flags) {
      return this.flags.containsAny(flags);
   }

   public void addFlag(final ClassNode flag) {
      this.flags.add(flag);
   }

   public boolean hasFlags() {
      return !this.flags.isEmpty();
   }

   public Rule getFlagStore() {
      return this.flags.getRule();
   }

   public void clearFlagStore() {
      this.flags.clear();
   }

   public void resetFlagStore() {
      this.flags.reset();
   }

   public void copyFlagsFrom(final Item2 source) {
      this.flags.copyFrom(source.flags);
   }

   public void removeFlag(final ClassNode flag) {
      this.flags.remove(flag);
   }

   public void flushFlags() {
      this.flags.flush();
   }

   public String flagsToString() {
      return this.flags.toString();
   }

   public void addFlagListener(final FlagListener listener) {
      this.flags.addListener(listener);
   }

   public void removeFlagListener(final FlagListener listener) {
      this.flags.removeListener(listener);
   }

}
