/*
 * Tree node for one Item2 in a ProjectTreeModel. In the non-headless path its children are
 * ClassNode2 nodes for the item's unlocked child items, plus MemberEntry nodes for registry items
 * the element links to when the model's filter accepts. Nodes are shared per item through the
 * model's elementNodes map. Each child list is cached in elementChildren and rebuilt once the
 * model's lastModified passes this node's lastUpdate stamp. collectNodes walks the built subtree
 * to fill a value-to-node index.
 */
package app.ui;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.swing.tree.TreePath;

public class ClassNode2 extends TreeEntry {
   /**
    * An existing node for value is returned as is, so it keeps the parent and path it was first
    * created with and the sourcePath and parent passed here are ignored.
    */
   static ClassNode2 getOrCreate(ProjectTreeModel owner, TreePath sourcePath, Item2 value, TreeEntry parent) {
      ClassNode2 node = owner.elementNodes.get(value);
      if (node == null) {
         node = new ClassNode2(owner, sourcePath, value, parent);
         owner.elementNodes.put(value, node);
      }

      return node;
   }

   /**
    * Called only from getOrCreate; it records the node's path in the model and builds the child
    * list at once, which recursively creates the whole subtree beneath it.
    */
   private ClassNode2(ProjectTreeModel owner, TreePath sourcePath, Item2 value, TreeEntry parent) {
      this.model = owner;
      this.element = value;
      this.parent = parent;
      this.icon = value.getIcon(false);
      this.path = sourcePath.pathByAddingChild(this);
      owner.paths.put(value, this.path);
      this.buildChildren((List)null);
   }

   @Override
   String getText() {
      return this.element.getDisplayText();
   }

   @Override
   public String toString() {
      return this.element.toString();
   }

   @Override
   public Object getValue() {
      return this.element;
   }

   @Override
   public List getChildren() {
      List children = (List)this.model.elementChildren.get(this.element);
      // lastUpdate starts at Long.MIN_VALUE, and an empty result returned early is never stored in
      // elementChildren, so either case triggers a rebuild on the next call.
      if (children == null || this.lastUpdate < this.model.getLastModified()) {
         children = this.buildChildren(children);
      }

      return children;
   }

   private List buildChildren(List current) {
      boolean headless = TreeEntry.isHeadless();
      AppContext project = this.element.project;
      List children = null;
      boolean condition;
      elements:
      {
         if (this.element.hasChildren()) {
            for (Item2 item : this.element.getChildren()) {
               condition = item.isLocked();
               if (headless) {
                  break elements;
               }

               if (condition && !headless) {
                  continue;
               }

               if (children == null) {
                  children = new ArrayList();
               }

               children.add(getOrCreate(this.model, this.path, item, this));
               if (headless) {
                  break;
               }
            }
         }

         // This decides whether member links are added at all: the base NodeFilter rejects and
         // AcceptAllFilter accepts.
         condition = this.model.getFilter().accepts((NodeRef)null);
      }

      boolean result;
      members:
      {
         if (condition) {
            for (Item2 member : project.getPageRegistry().getAllItems()) {
               result = member.isLocked();
               if (headless) {
                  break members;
               }

               if (result && !headless) {
                  continue;
               }

               // Each unlocked item in the project's page registry is tested, and only those the
               // element has a link for become MemberEntry children.
               NodeRef link = this.element.findLink(member);
               if (link != null) {
                  if (children == null) {
                     children = new ArrayList();
                  }

                  children.add(MemberEntry.obtain(this.model, link, this));
               }

               if (headless) {
                  break;
               }
            }
         }

         // With no children the shared empty list is returned without caching or restamping.
         if (children == null) {
            current = Collections.EMPTY_LIST;
            if (!headless) {
               return current;
            }
         }

         if (current == null) {
            current = children;
            this.model.elementChildren.put(this.element, children);
            this.lastUpdate = Clock.now();
            return current;
         }

         // An equal list keeps the existing instance and timestamp; a different one replaces the
         // cache entry and restamps lastUpdate.
         result = current.equals(children);
      }

      if (result) {
         return current;
      }

      current = children;
      this.model.elementChildren.put(this.element, children);
      this.lastUpdate = Clock.now();
      return current;
   }

   @Override
   public TreeEntry getParent() {
      return this.parent;
   }

   @Override
   public Object[] getExtras() {
      return this.path.getPath();
   }

   /**
    * Adds this node under its Item2 and recurses only into ClassNode2 children, so MemberEntry
    * children are not indexed; getChildren may rebuild lists on the way.
    */
   public void collectNodes(Map<Object, TreeEntry> sink) {
      sink.put(this.getValue(), this);
      boolean headless = TreeEntry.isHeadless();

      Iterator iterator = this.getChildren().iterator();
      while (iterator.hasNext()) {
         Object o = iterator.next();
         if (o instanceof ClassNode2) {
            ClassNode2 node = (ClassNode2)o;
            node.collectNodes(sink);
         }

         if (headless) {
            break;
         }
      }

   }

   private final ProjectTreeModel model;
   private final TreePath path;
   private Item2 element;
   private final TreeEntry parent;
   private long lastUpdate = Long.MIN_VALUE;
}
