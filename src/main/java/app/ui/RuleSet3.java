package app.ui;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class RuleSet3 {
   private final Project context;
   private Plan wildcardRule;
   private List<Plan> rules = new ArrayList();
   private List<Plan> savedRules = new ArrayList();

   RuleSet3(Project context) {
      this.context = context;
   }

   public Plan getWildcardRule() {
      if (this.wildcardRule == null) {
         Tree registry = this.context.getNodeRegistry();
         this.wildcardRule = new Plan(registry, "*");
         this.wildcardRule.lock();
      }

      this.wildcardRule.selectAll();
      return this.wildcardRule;
   }

   public void backup() {
      String scope = Profile.getScope();
      this.savedRules.clear();
      this.savedRules.addAll(this.rules);
      Iterator iterator = this.rules.iterator();

      while(iterator.hasNext()) {
         Plan rule = (Plan)iterator.next();
         rule.saveState();
         if (scope != null) {
            break;
         }
      }

   }

   public void restore() {
      String scope = Profile.getScope();
      this.rules.clear();
      this.rules.addAll(this.savedRules);
      Iterator iterator = this.rules.iterator();

      while(iterator.hasNext()) {
         Plan rule = (Plan)iterator.next();
         rule.restoreState();
         if (scope != null) {
            break;
         }
      }

   }

   public List<Plan> getRules() {
      return this.rules;
   }

   public Plan findRule(String name) {
      String scope = Profile.getScope();
      Iterator iterator = this.rules.iterator();

      while(iterator.hasNext()) {
         Plan rule = (Plan)iterator.next();
         if (rule.getName().equals(name)) {
            return rule;
         }

         if (scope != null) {
            break;
         }
      }

      return null;
   }

   public void replaceRule(Plan replacement) {
      String scope = Profile.getScope();
      ArrayList stale = new ArrayList();
      Iterator iterator = this.rules.iterator();

      while(iterator.hasNext()) {
         Plan rule = (Plan)iterator.next();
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

      this.rules.removeAll(stale);
      this.rules.add(replacement);
   }

   public void attachNode(Profile node) {
      String scope = Profile.getScope();
      Iterator iterator = this.rules.iterator();

      while(iterator.hasNext()) {
         ((Plan)iterator.next()).setSelected(node, false);
         if (scope != null) {
            break;
         }
      }

   }
}
