/*
 * Combines child criteria with logical AND. Children are collected through add, and each query
 * method walks them in the order they were added and merges their answers. A match needs every
 * child to match. Score and cost take the lowest non-negative child value, and any negative child
 * value overrides the whole result. Weight takes the highest child value. Tag and kind sets are
 * intersected and group flags are unioned, with those results kept in fields after the first
 * non-null computation.
 */
package app.ui;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class AndCriterion extends Criterion {
   /**
    * Text placed between child expressions in appendTo, built once by init when the class loads.
    */
   private final static String separator = init();
   private final List<Criterion> children = new ArrayList<>();
   private Set<ClassNode> cachedTags;
   private Set<Column> cachedKinds;
   private FlagSet cachedGroups;

   /**
    * Null criteria are dropped, so the other methods can walk children without null checks.
    */
   public void add(Criterion criterion) {
      if (criterion != null)
         children.add(criterion);
   }

   /**
    * Returns the first non-null match from the children in the order they were added, or null when
    * none match or there are no children.
    */
   @Override
   public Match find() {
      for (Criterion criterion : children) {
         Match match = criterion.find();

         if (match != null)
            return match;
      }

      return null;
   }

   /**
    * Negative means no score. One negative child makes the whole result -1; otherwise the lowest
    * child score wins, e.g. 0.7 and 0.4 give 0.4. With no children the initial -1 is returned.
    */
   @Override
   public double score(GroupNode group, NodeSet index) {
      double min_score = -1;

      for (Criterion crit : children) {
         // Each child receives its own NodeSet built from index rather than the shared one.
         double score = crit.score(group, new NodeSet(index));

         if (score < 0)
            return -1;
         else
            min_score = min_score < 0 ? score : Math.min(min_score, score);
      }

      return min_score;
   }

   /**
    * Same rule as score: any negative child cost yields -1, otherwise the minimum is returned, and
    * no children yields -1.
    */
   @Override
   public double cost(Context context) {
      double min_cost = -1;

      for (Criterion crit : children) {
         double cost = crit.cost(context);

         if (cost < 0)
            return -1;
         else
            min_cost = min_cost < 0 ? cost : Math.min(min_cost, cost);
      }

      return min_cost;
   }

   /**
    * Writes nothing when there are no children. Otherwise each child is wrapped in parentheses and
    * joined by separator, e.g. two children give (a), separator, (b).
    */
   @Override
   public void appendTo(StringBuilder sb) {
      if (children.isEmpty())
         return;

      boolean first = true;

      for (Criterion crit : children) {
         if (first)
            first = false;
         else
            sb.append(separator);

         sb.append('(');
         crit.appendTo(sb);
         sb.append(')');
      }
   }

   /**
    * Stops at the first failing child; with no children the result stays true.
    */
   @Override
   public boolean matches(Context context) {
      boolean result = true;

      for (Criterion child : children)
         if (!child.matches(context))
            return false;

      return result;
   }

   /**
    * Highest child weight, never below 0.
    */
   @Override
   public int weight(Context context) {
      int result = 0;

      for (Criterion child : children)
         result = Math.max(result, child.weight(context));

      return result;
   }

   /**
    * Builds the evaluator tree by compiling each child into an AndEvaluator in the same order.
    */
   @Override
   public EvaluatorNode compile() {
      AndEvaluator andNode = new AndEvaluator();
      
      for(Criterion criterion : children)
         andNode.addChild(criterion.compile());
      
      return andNode;
   }
   
   /**
    * Null means no child restricts tags. Otherwise only tags present in every non-null child set
    * survive, e.g. {A,B} and {B,C} give {B}. The first such set is copied into a new HashSet
    * before retainAll, so the child's own set is not changed here.
    */
   @Override
   public Set<ClassNode> getTags() {
      if (cachedTags != null)
         return cachedTags;

      boolean no_tags = true;

      for (Criterion crit : children)
         no_tags &= crit.getTags() == null;

      // No children also lands here, since no_tags starts true.
      if (no_tags) {
         cachedTags = null;
         return null;
      }

      for (Criterion crit : children) {
         Set tags = crit.getTags();

         if (tags != null)
            if (cachedTags == null) cachedTags = new HashSet<>(tags); else cachedTags.retainAll(crit.getTags());
      }

      return cachedTags;
   }

   /**
    * Same intersection as getTags over child kinds. The null result is not stored in cachedKinds,
    * so it is recomputed on each call.
    */
   @Override
   public Set<Column> getKinds() {
      if (cachedKinds != null)
         return cachedKinds;

      boolean no_kinds = true;

      for (Criterion crit : children)
         no_kinds &= crit.getKinds() == null;

      if (no_kinds)
         return null;

      for (Criterion crit : children) {
         Set kinds = crit.getKinds();

         if (kinds != null)
            if (cachedKinds == null) cachedKinds = new HashSet(kinds); else cachedKinds.retainAll(crit.getKinds());
      }

      return cachedKinds;
   }

   /**
    * Unlike tags and kinds, groups are merged by union: a flag set by any child is set in the
    * result.
    */
   @Override
   public FlagSet getGroups() {
      if (cachedGroups != null)
         return cachedGroups;

      boolean no_groups = true;

      for (Criterion crit : children)
         no_groups &= crit.getGroups() == null;

      if (no_groups)
         return null;

      cachedGroups = new FlagSet();

      for (Criterion crit : children) {
         FlagSet groups = crit.getGroups();

         if (groups != null)
            cachedGroups.unionWith(crit.getGroups());
      }

      return cachedGroups;
   }

   /*
    ************** Obfuscated String Table **************
    */

   private static String init() {
      final char[] b = "".toCharArray();
      int o = 63, k = 0;
      
      // XORs each character with o combined with a mask chosen by position modulo 7, then interns
      // the result.
      if (b.length > 0) do {
         int m;
         
         switch (k % 7) {
            case 0:
               m = 123;
               break;
            case 1:
               m = 46;
               break;
            case 2:
               m = 69;
               break;
            case 3:
               m = 72;
               break;
            case 4:
               m = 99;
               break;
            case 5:
               m = 37;
               break;
            default:
               m = 44;
         }
         
         b[k] = (char) (b[k] ^ (o ^ m));
         ++k;
      } while (k < b.length);
      
      return new String(b).intern();
   }

}
