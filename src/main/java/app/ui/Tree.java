package app.ui;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class Tree {
   private static final String displayName;
   private final AppContext context;
   private final GroupNode root;
   private final List<GroupNode> nodes;
   private final Map<String, GroupNode> nodeIndex;
   private List<GroupNode> savedNodes;
   private final Map<String, GroupNode> savedIndex;
   private final List<GroupNode> flatCache;
   private final RuleSet3 ruleSet;
   private static final String[] strings;

   @Override
   public String toString() {
      return displayName;
   }

   public void backup() {
      String scope = GroupNode.getScope();
      if (!AppContext.isEditAllowed(this.context)) {
         return;
      } else {
         this.savedNodes = new ArrayList(this.nodes);
         this.savedIndex.clear();
         this.savedIndex.putAll(this.nodeIndex);
         Iterator iterator = this.nodes.iterator();

         while(iterator.hasNext()) {
            GroupNode node = (GroupNode)iterator.next();
            node.backupState();
            if (scope != null) {
               break;
            }
         }

      }
   }

   public void restore() {
      String scope = GroupNode.getScope();
      if (this.savedNodes == null) {
         Log.log(strings[4]);
      } else if (!AppContext.isEditAllowed(this.context)) {
         ;
      } else {
         this.nodes.clear();
         this.nodes.addAll(this.savedNodes);
         this.savedNodes = null;
         Iterator iterator = this.nodes.iterator();

         while(true) {
            if (iterator.hasNext()) {
               GroupNode node = (GroupNode)iterator.next();
               node.setParent((GroupNode)null);
               if (scope != null) {
                  break;
               }

               continue;
            }

            this.nodeIndex.clear();
            this.nodeIndex.putAll(this.savedIndex);
            break;
         }

         Iterator restoreIterator = this.nodes.iterator();

         while(restoreIterator.hasNext()) {
            GroupNode node = (GroupNode)restoreIterator.next();
            node.restoreState();
            if (scope != null) {
               return;
            }
         }

         this.flatCache.clear();
      }
   }

   public Tree(AppContext context) {
      this.nodes = new ArrayList();
      this.nodeIndex = new HashMap();
      this.savedIndex = new HashMap();
      this.flatCache = new ArrayList();
      this.context = context;
      this.root = new GroupNode(context, strings[5], Messages.get(strings[21]));
      this.nodes.add(this.root);
      this.nodeIndex.put(this.root.getName(), this.root);
      this.ruleSet = new RuleSet3(context);
   }

   public List<GroupNode> getFlatNodes() {
      if (this.flatCache.isEmpty()) {
         Iterator iterator = this.nodes.iterator();

         while(iterator.hasNext()) {
            GroupNode node = (GroupNode)iterator.next();
            node.collectDescendants(this.flatCache);
         }
      }

      return this.flatCache;
   }

   public int getNodeCount() {
      return this.getFlatNodes().size();
   }

   public GroupNode getRoot() {
      return this.root;
   }

   public GroupNode getActive() {
      return this.root;
   }

   public GroupNode findNode(String name) {
      return this.nodeIndex.get(name);
   }

   public void loadFromTree(XmlNode document, Map<Object, ProgressListener> listeners) {
      String scope = GroupNode.getScope();
      XmlNode container = document.findChild(new String[]{strings[8], strings[12]});
      if (container == null) {
         container = document;
      }

      if (container.hasAttribute(strings[15])) {
         return;
      }

      Iterator iterator = container.findChildren(new String[]{strings[18], strings[24]}).iterator();
      XmlNode element = null;
      String name = null;
      String rawName = null;
      Object next = null;
      int step;

      // first pass creates the profiles, the second links each profile to its parent
      creating:
      while(true) {
         if (iterator.hasNext()) {
            element = (XmlNode)iterator.next();
            name = element.getAttribute("", (String)null);
            rawName = name;
            if (scope != null) {
               step = 2;
               break;
            }

            if (rawName == null) {
               name = element.getAttribute("", strings[13]);
            }

            String label = "";
            XmlNode labelNode = element.findChild(new String[]{strings[11], strings[16]});
            if (labelNode != null) {
               label = labelNode.getText();
            }

            XmlNode noteNode = element.findChild(new String[]{strings[19], strings[6]});
            String note = null;
            if (noteNode != null) {
               note = noteNode.getText();
            }

            GroupNode profile = this.getRoot();
            if (element.getBooleanAttribute(strings[20], false) || GroupNode.startsWithMarker(name)) {
               NamedNode proxy = new NamedNode(this.context, name);
               this.context.registerNodeProxy(proxy);
               if (scope == null) {
                  continue;
               }
            }

            if (!name.equalsIgnoreCase(strings[5])) {
               profile = new GroupNode(this.context, name, label);
               this.addNode(profile);
            }

            profile.setNote(note);
            profile.getTagSet().readEntries(name, element);
            profile.getProperties().readXml(element);
            if (listeners != null) {
               listeners.put(profile, ProgressListener.of(element, strings[14]));
            }

            XmlNode priorityNode = element.getChild(strings[3]);
            if (priorityNode != null) {
               profile.setPriority(NodeKind.parse(priorityNode.getText()));
            }

            for (XmlNode ruleNode : element.getChildren(strings[7])) {
               String ruleName = ruleNode.getAttributeValue(strings[1]);
               NodeSelection rule = this.context.getDependencyGraph().findRule(ruleName);
               next = rule;
               if (scope != null) {
                  step = 1;
                  break creating;
               }

               if (next == null) {
                  rule = new NodeSelection(this, ruleName);
                  this.context.getDependencyGraph().replaceRule(rule);
               }

               rule.setSelected(profile, true);
               if (scope != null) {
                  break;
               }
            }

            if (scope == null) {
               continue;
            }
         }

         iterator = container.findChildren(new String[]{strings[22], strings[9]}).iterator();
         step = 0;
         break;
      }

      while(true) {
         switch (step) {
            case 0:
               if (iterator.hasNext()) {
                  next = iterator.next();
                  step = 1;
                  continue;
               }
               break;
            case 1:
               element = (XmlNode)next;
               name = element.getAttribute("", (String)null);
               rawName = name;
               step = 2;
               continue;
            default: {
               if (rawName == null) {
                  name = element.getAttribute("", strings[5]);
               }

               GroupNode child = this.findNode(name);
               String parentName = element.getAttribute(strings[25], (String)null);
               if (parentName == null && scope == null) {
                  step = 0;
                  continue;
               }

               GroupNode parent = this.findNode(parentName);
               linking: {
                  if (parent == null) {
                     AppLogger.logOnceMissing(parentName);
                     if (scope == null) {
                        break linking;
                     }
                  }

                  // a parent inside its own child would form a cycle
                  if (parent.isWithin(child)) {
                     AppLogger.logFormat(LogLevel.ERROR, strings[23], name, parentName, name);
                     if (scope != null) {
                        this.context.getNodeRegistry().moveNode(parent, child);
                     }
                  } else {
                     this.context.getNodeRegistry().moveNode(parent, child);
                  }
               }

               if (scope != null) {
                  break;
               }

               step = 0;
               continue;
            }
         }

         return;
      }
   }

   public boolean containsNode(GroupNode node) {
      return this.getFlatNodes().contains(node);
   }

   public void refreshNodes() {
      String scope = GroupNode.getScope();
      Iterator iterator = this.getFlatNodes().iterator();

      while(iterator.hasNext()) {
         ((GroupNode)iterator.next()).clearCaches();
         if (scope != null) {
            break;
         }
      }

   }

   void renameNode(GroupNode node, String name) {
      String scope = GroupNode.getScope();
      List keys = new ArrayList();
      Iterator iterator = this.nodeIndex.entrySet().iterator();
      boolean found = false;
      int step;

      while(true) {
         if (iterator.hasNext()) {
            Map.Entry entry = (Map.Entry)iterator.next();
            found = ((GroupNode)entry.getValue()).equals(node);
            if (scope != null) {
               step = 1;
               break;
            }

            if (found) {
               keys.add(entry.getKey());
            }

            if (scope == null) {
               continue;
            }
         }

         iterator = keys.iterator();
         step = 0;
         break;
      }

      // drop every key that still points at the node, then index it under the new name
      while(true) {
         if (step != 0) {
            if (found) {
               String key = (String)iterator.next();
               this.nodeIndex.remove(key);
               if (scope != null) {
                  return;
               }

               if (scope == null) {
                  step = 0;
                  continue;
               }
            }

            this.nodeIndex.put(name, node);
            return;
         }

         found = iterator.hasNext();
         step = 1;
      }
   }

   public List<GroupNode> getNodes() {
      return this.nodes;
   }

   public void addNode(GroupNode node) {
      this.moveNode((GroupNode)null, node);
   }

   public void moveNode(GroupNode parent, GroupNode node) {
      String scope = GroupNode.getScope();
      if (GroupNode.startsWithMarker(node.getName())) {
         Log.logPair(strings[17], (Object)node.getName());
         return;
      }

      if (node.getParent() == null) {
         this.nodes.remove(node);
         if (scope != null) {
            node.getParent().getChildren().remove(node);
         }
      } else {
         node.getParent().getChildren().remove(node);
      }

      List target;
      if (parent == null) {
         target = this.nodes;
         if (scope != null) {
            target = parent.getChildren();
         }
      } else {
         target = parent.getChildren();
      }

      target.add(node);
      node.setParent(parent);
      this.nodeIndex.put(node.getName(), node);
      this.flatCache.clear();
   }

   public void insertNode(int index, GroupNode parent, GroupNode node) {
      String scope = GroupNode.getScope();
      if (GroupNode.startsWithMarker(node.getName())) {
         Log.logPair(strings[0], (Object)node.getName());
         return;
      }

      if (node.getParent() == null) {
         this.nodes.remove(node);
         if (scope != null) {
            node.getParent().getChildren().remove(node);
         }
      } else {
         node.getParent().getChildren().remove(node);
      }

      List target;
      if (parent == null) {
         target = this.nodes;
         if (scope != null) {
            target = parent.getChildren();
         }
      } else {
         target = parent.getChildren();
      }

      // an index past the end appends instead
      try {
         target.add(Math.max(index, 0), node);
      } catch (Exception e) {
         target.add(node);
      }

      node.setParent(parent);
      node.resetCaches();
      this.nodeIndex.put(node.getName(), node);
      this.flatCache.clear();
   }

   public void removeNode(GroupNode node) {
      String scope = GroupNode.getScope();
      if (node == this.root) {
         return;
      } else if (node == null) {
         return;
      } else {
         Collection descendants = node.getAllDescendants();
         if (node.getParent() == null) {
            this.nodes.remove(node);
            if (scope != null) {
               node.getParent().getChildren().remove(node);
            }
         } else {
            node.getParent().getChildren().remove(node);
         }

         node.enable();
         this.flatCache.clear();
         List keys = new ArrayList();
         Iterator iterator = this.nodeIndex.entrySet().iterator();

         int hits;
         while(true) {
            if (iterator.hasNext()) {
               Map.Entry entry = (Map.Entry)iterator.next();
               hits = descendants.contains(entry.getValue()) ? 1 : 0;
               if (scope != null) {
                  break;
               }

               if (hits != 0) {
                  keys.add(entry.getKey());
               }

               if (scope == null) {
                  continue;
               }
            }

            hits = keys.size();
            break;
         }

         if (hits != 1) {
            Log.logPair(strings[2], keys.size());
         }

         Iterator keyIterator = keys.iterator();

         while(keyIterator.hasNext()) {
            String key = (String)keyIterator.next();
            this.nodeIndex.remove(key);
            if (scope != null) {
               return;
            }
         }

         if (!this.nodeIndex.containsValue(this.root)) {
            this.nodes.add(this.root);
            this.nodeIndex.put(this.root.getName(), this.root);
         }

         this.ruleSet.attachNode(node);
      }
   }

   public RuleSet3 getRuleSet() {
      return this.ruleSet;
   }

   static {
      String[] decoded = new String[26];
      int count = 0;
      String packed = "";
      int packedLength = "".length();
      char chunkLength = '\f';
      int position = -1;
      int key = 8;
      boolean lastPart = false;

      // the table is packed in two parts, each a run of length-prefixed chunks
      while(true) {
         if (packed.isEmpty()) break;
         position++;
         char[] chars = packed.substring(position, position + chunkLength).toCharArray();
         int index = 0;

         do {
            int mask;
            switch (index % 7) {
               case 0:
                  mask = 36;
                  break;
               case 1:
                  mask = 9;
                  break;
               case 2:
                  mask = 39;
                  break;
               case 3:
                  mask = 19;
                  break;
               case 4:
                  mask = 108;
                  break;
               case 5:
                  mask = 65;
                  break;
               default:
                  mask = 111;
                  break;
            }

            chars[index] = (char)(chars[index] ^ (key ^ mask));
            index++;
         } while(index < chars.length);

         decoded[count++] = new String(chars).intern();
         if ((position += chunkLength) < packedLength) {
            chunkLength = packed.charAt(position);
         } else if (!lastPart) {
            packed = "";
            packedLength = "".length();
            chunkLength = '\u0005';
            position = -1;
            key = 102;
            lastPart = true;
         } else {
            break;
         }
      }

      strings = decoded;
      displayName = Messages.format(strings[10], TextStyle.Sentence);
   }
}
