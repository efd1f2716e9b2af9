/*
 * Builds a tree of MatchNode results by applying selector rules from an XML element to the node
 * tree of an application context. The constructor takes each qualifying child of the root, climbs
 * to the nearest enclosing rule element, and matches that rule against the top-level nodes.
 * collect() applies the rule through dispatch(), which picks name-list, pattern or query matching
 * by the element's name. It then applies the next enclosing rule to the children of every node
 * matched so far, so rules nest from the inside outward. Results accumulate in matches, which
 * getMatches() returns.
 */
package app.ui;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

public class SelectorMatcher
{
   private final AppContext source;
   private final NodeTree scope;
   private final Report resolver;
   /**
    * Top-level results; each MatchNode's children list holds the matches made one level deeper.
    */
   private final List<MatchNode> matches;
   private static final String[] KEYS;

   /**
    * Uses the same segment scheme as a single pass, but runs it over two data strings, each with
    * its own starting length and seed. It switches to the second string once the first has been
    * used up, and stops after the second.
    */
   static
   {
      // Decodes the encrypted lookup keys, stored in two parts
      String[] keys = new String[7];
      int count = 0;
      String data = "";
      int length = data.length();
      int segmentLength = 4;
      int pos = -1;
      int seed = 17;
      boolean secondPart = false;

      while(true)
      {
         if (data.isEmpty()) break;
         pos++;
         char[] chars = data.substring(pos, pos + segmentLength).toCharArray();
         int index = 0;

         do
         {
            int mask;

            switch(index % 7)
            {
               case 0:
                  mask = 76;
                  break;
               case 1:
                  mask = 34;
                  break;
               case 2:
                  mask = 6;
                  break;
               case 3:
                  mask = 75;
                  break;
               case 4:
                  mask = 34;
                  break;
               case 5:
                  mask = 62;
                  break;
               default:
                  mask = 76;
                  break;
            }

            chars[index] = (char) (chars[index] ^ (seed ^ mask));
         }
         while(++index < chars.length);

         keys[count++] = new String(chars).intern();

         if((pos += segmentLength) < length)
         {
            segmentLength = data.charAt(pos);
            continue;
         }

         if(secondPart)
            break;

         secondPart = true;
         data = "";
         length = data.length();
         segmentLength = 9;
         pos = -1;
         seed = 94;
      }

      KEYS = keys;
   }

   public SelectorMatcher(AppContext source, XmlNode root)
   {
      this.source = source;
      this.scope = Registry.getNodeTree();
      this.resolver = null;
      this.matches = new ArrayList<>();

      for(XmlNode child : root.getChildrenNamed(KEYS[3]))
      {
         // Exceptions are swallowed for each child separately, so one failing rule does not stop
         // the remaining children from being matched.
         try
         {
            XmlNode anchor = this.findRoot(child.getContainer());
            List<? extends TreeNode3> rootItems = this.scope.getNodesFor(source);
            this.collect(this.matches, anchor, rootItems);
         }
         catch(Exception ex) {}
      }
   }

   /**
    * Matches rule against items into out, then recurses with the enclosing rule into the children
    * of each node in out. Nesting therefore stops where no ancestor rule element exists.
    */
   private void collect(List<MatchNode> out, XmlNode rule,
         List<? extends TreeNode3> items)
   {
      XmlNode parent = this.findRoot(rule.getParent());
      this.dispatch(out, rule, items);

      if(parent != null)
      {
         for(MatchNode node : out)
         {
            List<? extends TreeNode3> children = TreeNode3.getChildren(node.item);
            this.collect(node.children, parent, children);
         }
      }
   }

   /**
    * Walks up from elem, including elem itself, to the first element whose name matches one of
    * three rule keys, ignoring case. Returns null if the top is reached without a match.
    */
   private XmlNode findRoot(XmlNode elem)
   {
      XmlNode current = elem;

      while(current != null)
      {
         if(current.getName().equalsIgnoreCase(KEYS[0]))
         {
            return current;
         }
         else if(current.getName().equalsIgnoreCase(KEYS[1]))
         {
            return current;
         }
         else if(current.getName().equalsIgnoreCase(KEYS[5]))
         {
            return current;
         }
         else
         {
            current = current.getParent();
         }
      }

      return null;
   }

   /**
    * Element names that match none of the three keys add nothing to out.
    */
   private void dispatch(List<MatchNode> out, XmlNode rule,
         List<? extends TreeNode3> items)
   {
      if(rule.getName().equalsIgnoreCase(KEYS[6]))
      {
         this.collectByNames(out, rule, items);
         return;
      }

      if(rule.getName().equalsIgnoreCase(KEYS[4]))
      {
         this.collectByPattern(out, rule, items);
         return;
      }

      if(rule.getName().equalsIgnoreCase(KEYS[2]))
      {
         this.collectByQuery(out, rule, items);
      }
   }

   /**
    * An empty rule text matches every item. Otherwise the text is split on commas and each segment
    * is trimmed, so "a, b" matches items labelled "a" or "b" exactly.
    */
   private void collectByNames(List<MatchNode> out, XmlNode rule,
         List<? extends TreeNode3> items)
   {
      String spec = rule.getText();

      if(spec == null || spec.isEmpty())
      {
         for(TreeNode3 item : items)
         {
            out.add(new MatchNode(item));
         }

         return;
      }

      List<String> segments = StringSplitter.splitToList(spec, ',');

      for(TreeNode3 item : items)
      {
         for(String seg : segments)
         {
            if(TreeNode3.getLabel(item).equals(seg.trim()))
            {
               out.add(new MatchNode(item));
            }
         }
      }
   }

   private void collectByPattern(List<MatchNode> out, XmlNode rule,
         List<? extends TreeNode3> items)
   {
      // With no patterns, every item matches. A pattern matches if it is found anywhere in the
      // label, since find() does not require the whole label to match.
      List<Pattern> patterns = PatternParser.parsePatterns(rule.getText());

      if(patterns == null || patterns.isEmpty())
      {
         for(TreeNode3 item : items)
         {
            out.add(new MatchNode(item));
         }

         return;
      }

      for(TreeNode3 item : items)
      {
         for(Pattern p : patterns)
         {
            if(p.matcher(TreeNode3.getLabel(item)).find())
            {
               out.add(new MatchNode(item));
            }
         }
      }
   }

   /**
    * The rule text is treated as a selector id. If no selector has that id, every item matches at
    * this level and nothing deeper is added.
    */
   private void collectByQuery(List<MatchNode> out, XmlNode rule,
         List<? extends TreeNode3> items)
   {
      String query = rule.getText();
      ProjectItem found = this.lookupSelector(query);

      if(found == null)
      {
         for(TreeNode3 item : items)
         {
            out.add(new MatchNode(item));
         }

         return;
      }

      this.collectWith(out, found, items);
   }

   /**
    * Without a resolver, the id is looked up in the source's resource cache and then in the tree's
    * rules. With a resolver, the cache lookup is scoped to it and its options are the fallback.
    */
   private ProjectItem lookupSelector(String id)
   {
      ProjectItem result;

      if(this.resolver == null)
      {
         result = this.source.getResourceCache().findItem(id);

         if(result == null)
            result = this.scope.getRules().find(id);
      }
      else
      {
         result = this.source.getResourceCache().findItem(
               this.resolver, id);

         if(result == null)
            result = this.resolver.getOptions().find(id);
      }

      return result;
   }

   /**
    * Every item is added, but recursion into an item's children only happens when the item has
    * children and the selector contains that item, so the subtree follows the selector's
    * membership.
    */
   private void collectWith(List<MatchNode> out, ProjectItem rule,
         List<? extends TreeNode3> items)
   {
      for(TreeNode3 item : items)
      {
         MatchNode node = new MatchNode(item);
         out.add(node);

         if(TreeNode3.hasChildren(item) && rule.containsItem(item))
         {
            List<? extends TreeNode3> children = TreeNode3.getChildren(item);
            this.collectWith(node.children, rule, children);
         }
      }
   }

   /**
    * Returns the live list held by this matcher, not a copy.
    */
   public List<MatchNode> getMatches()
   {
      return this.matches;
   }
}
