/*
 * Builds a tree of FilteredTreeNode wrappers that mirrors the registry's node tree, and decides
 * which of those nodes are visible. The constructor builds the structure recursively through
 * buildNode and records every node once, in preorder, in flatNodes. It then sets each node's
 * visibility from whether its standard is enabled in the dirty tracker. applyCriteria repeats that
 * pass over the same list, also consulting the given criteria, and returns the same root. Nodes
 * are only hidden, never removed, and flatNodes is never rebuilt.
 */
package app.ui;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.List;

import javax.swing.tree.DefaultMutableTreeNode;

public class TreeBuilder3 {
   private final AppContext context;
   private final FilteredTreeNode rootNode;
   /**
    * Holds every node of the built tree, root first, in preorder. It is filled once by the
    * constructor and reused by each applyCriteria call.
    */
   private final List<FilteredTreeNode> flatNodes;

   public TreeBuilder3(AppContext context) {
      this.context = context;
      NodeTree root = Registry.getNodeTree();
      this.rootNode = new FilteredTreeNode(root);
      // Children are built only while the panel's shared slots are null. If they become non-null
      // during the loop, the build stops early; if they are already non-null, the root stays a
      // leaf.
      if (BasePanel3.getSharedSlots() == null) {
         Iterator topIterator = root.getNodes().iterator();

         while(topIterator.hasNext()) {
            Node2 topNode = (Node2)topIterator.next();
            this.rootNode.add(this.buildNode(topNode));
            if (BasePanel3.getSharedSlots() != null) {
               break;
            }
         }
      }

      this.flatNodes = new ArrayList();
      // The root is included, so the list holds the root followed by every built descendant.
      Enumeration nodeWalker = this.rootNode.preorderEnumeration();

      while(nodeWalker.hasMoreElements()) {
         FilteredTreeNode node = (FilteredTreeNode)nodeWalker.nextElement();
         this.flatNodes.add(node);
         if (BasePanel3.getSharedSlots() != null) {
            break;
         }
      }

      Iterator flatIterator = this.flatNodes.iterator();

      while(flatIterator.hasNext()) {
         FilteredTreeNode node = (FilteredTreeNode)flatIterator.next();
         // A Node2 that uses NIST is shown only when NIST is enabled, and any other Node2 only
         // when PILAR is enabled. Because retained starts true, the &= acts as a plain assignment.
         // Nodes whose user object is not a Node2 stay visible.
         boolean retained = true;
         if (node.getUserObject() instanceof Node2) {
            Node2 nodeInfo = (Node2)node.getUserObject();
            if (nodeInfo.usesNist()) {
               retained = context.getDirtyTracker().isEnabled(Standard.NIST);
            } else {
               retained &= context.getDirtyTracker().isEnabled(Standard.PILAR);
            }
         }

         node.setVisible(retained);
         if (BasePanel3.getSharedSlots() != null) {
            break;
         }
      }

   }

   public DefaultMutableTreeNode getRoot() {
      return this.rootNode;
   }

   /**
    * Wraps one node and recurses into its children. A LazyReference becomes a leaf without its
    * children being read, and no children are added when the shared slots are non-null.
    */
   private DefaultMutableTreeNode buildNode(Node2 nodeInfo) {
      FilteredTreeNode filteredTreeNode = new FilteredTreeNode(nodeInfo);
      if(nodeInfo instanceof LazyReference) {
         return filteredTreeNode;
      } else if(BasePanel3.getSharedSlots() == null) {
         Iterator childIterator = nodeInfo.getChildren().iterator();

         while(childIterator.hasNext()) {
            Node2 childInfo = (Node2)childIterator.next();
            DefaultMutableTreeNode childNode = this.buildNode(childInfo);
            filteredTreeNode.add(childNode);
            if(BasePanel3.getSharedSlots() != null) {
               break;
            }
         }

         return filteredTreeNode;
      } else {
         return filteredTreeNode;
      }
   }

   /**
    * Re-applies the standard-based rule and additionally requires criteria.isRetained, so a node
    * is shown only when both agree. The criteria are consulted for every Node2, even one already
    * hidden by its standard. The root returned is the one built by the constructor.
    */
   public DefaultMutableTreeNode applyCriteria(UsageFilter criteria) {
      Iterator flatIterator = this.flatNodes.iterator();

      while(flatIterator.hasNext()) {
         FilteredTreeNode filteredNode = (FilteredTreeNode)flatIterator.next();
         boolean retained = true;
         if (filteredNode.getUserObject() instanceof Node2) {
            Node2 nodeInfo = (Node2)filteredNode.getUserObject();
            if (nodeInfo.usesNist()) {
               retained = this.context.getDirtyTracker().isEnabled(Standard.NIST);
            } else {
               retained &= this.context.getDirtyTracker().isEnabled(Standard.PILAR);
            }

            retained &= criteria.isRetained(nodeInfo);
         }

         filteredNode.setVisible(retained);
         if (BasePanel3.getSharedSlots() != null) {
            break;
         }
      }

      return this.rootNode;
   }
}
