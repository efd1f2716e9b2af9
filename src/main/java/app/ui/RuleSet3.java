/*
 * Keeps a context's list of NodeSelection rules, a lazily built locked "*" rule over the node
 * registry, and a snapshot of the list. backup copies the list and has each rule save its state,
 * and restore puts that copy back and restores the rules, so backup must run first. Rules are
 * looked up by name, replaced by name, and cleared of a removed node.
 */
package app.ui;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class RuleSet3 {
   private final AppContext context;
   private NodeSelection wildcardRule;
   private List<NodeSelection> rules = new ArrayList();
   /**
    * Filled by backup and left intact by restore, so restoring twice gives the same list.
    */
   private List<NodeSelection> savedRules = new ArrayList();

   RuleSet3(AppContext context) {
      this.context = context;
   }

   public NodeSelection getWildcardRule() {
      if (this.wildcardRule == null) {
         Tree registry = this.context.getNodeRegistry();
         this.wildcardRule = new NodeSelection(registry, "*");
         this.wildcardRule.lock();
      }

      // Runs on every call, not only at creation, so any narrowing made through the returned rule
      // is undone on the next call.
      this.wildcardRule.selectAll();
      return this.wildcardRule;
   }

   public void backup() {
      String scope = GroupNode.getScope();
      this.savedRules.clear();
      // Only references are copied; each rule's own contents are kept by saveState.
      this.savedRules.addAll(this.rules);
      Iterator iterator = this.rules.iterator();

      while(iterator.hasNext()) {
         NodeSelection rule = (NodeSelection)iterator.next();
         rule.saveState();
         if (scope != null) {
            break;
         }
      }

   }

   public void restore() {
      String scope = GroupNode.getScope();
      this.rules.clear();
      this.rules.addAll(this.savedRules);
      Iterator iterator = this.rules.iterator();

      while(iterator.hasNext()) {
         NodeSelection rule = (NodeSelection)iterator.next();
         rule.restoreState();
         if (scope != null) {
            break;
         }
      }

   }

   public List<NodeSelection> getRules() {
      return this.rules;
   }

   /**
    * The first rule with that name wins, and null means none matched.
    */
   public NodeSelection findRule(String name) {
      String scope = GroupNode.getScope();
      Iterator iterator = this.rules.iterator();

      while(iterator.hasNext()) {
         NodeSelection rule = (NodeSelection)iterator.next();
         if (rule.getName().equals(name)) {
            return rule;
         }

         if (scope != null) {
            break;
         }
      }

      return null;
   }

   public void replaceRule(NodeSelection replacement) {
      String scope = GroupNode.getScope();
      ArrayList stale = new ArrayList();
      Iterator iterator = this.rules.iterator();

      while(iterator.hasNext()) {
         NodeSelection rule = (NodeSelection)iterator.next();
         boolean sameName = rule.getName().equals(replacement.getName());
         if (scope != null) {
            return;
         }

         if (sameName) {
            stale.add(rule);
         }

         if (scope != null) {
            break;
         }
      }

      // Removing after the loop avoids a ConcurrentModificationException. The replacement goes to
      // the end, so [a, b, c] with b replaced becomes [a, c, b].
      this.rules.removeAll(stale);
      this.rules.add(replacement);
   }

   public void attachNode(GroupNode node) {
      String scope = GroupNode.getScope();
      Iterator iterator = this.rules.iterator();

      while(iterator.hasNext()) {
         ((NodeSelection)iterator.next()).setSelected(node, false);
         if (scope != null) {
            break;
         }
      }

   }
}
