/*
 * Lazily builds one filtered list of Item2 for a report context and then uses it to keep only
 * matching entries from other lists. resolve() takes the context document's nodes, or the
 * context's items if those are missing, and passes the list through six filters in a fixed order,
 * each narrowing the previous result. Most filters leave the list untouched when their criterion
 * is absent (null). The id, definition and group filters return an empty list when their criterion
 * is present but empty. The result is cached in cachedItems, so later calls and retain() reuse the
 * first computation.
 */
package app.ui;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

class ItemFilter
{
   private final ReportContext context;
   /**
    * Null until the first resolve() call; after that it holds the final filtered list and is
    * returned as is.
    */
   private List<Item2> cachedItems;
   private static final String[] KEYS;

   /**
    * Fills KEYS by cutting data into segments and XORing each char with a value taken from a
    * seven-step cycling mask, keyed by the char's index in its segment. The char that follows a
    * segment gives the next segment's length.
    */
   static
   {
      // Decodes the encrypted lookup keys
      String[] keys = new String[3];
      int count = 0;
      String data = "";
      int length = data.length();
      int segmentLength = 11;
      int pos = -1;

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
                  mask = 31;
                  break;
               case 1:
                  mask = 52;
                  break;
               case 2:
                  mask = 6;
                  break;
               case 3:
                  mask = 102;
                  break;
               case 4:
                  mask = 39;
                  break;
               case 5:
                  mask = 118;
                  break;
               default:
                  mask = 52;
                  break;
            }

            chars[index] = (char) (chars[index] ^ (45 ^ mask));
         }
         while(++index < chars.length);

         keys[count++] = new String(chars).intern();

         if((pos += segmentLength) >= length)
            break;

         segmentLength = data.charAt(pos);
      }

      KEYS = keys;
   }

   ItemFilter(ReportContext context)
   {
      this.context = context;
   }

   /**
    * Once cachedItems is set, the loading and filtering below are skipped, so changes to the
    * context after the first call are not reflected.
    */
   List<Item2> resolve()
   {
      if(this.cachedItems != null)
         return this.cachedItems;

      this.cachedItems = ConfigReaders.loadNodes(this.context, this.context.getDocument());

      if(this.cachedItems == null)
         this.cachedItems = this.context.getItems();

      // The filter order matters: a filter that returns an empty list leaves nothing for the later
      // ones to match, and the order of the returned list follows the source list.
      this.cachedItems = filterByIndexRange(this.cachedItems);
      this.cachedItems = filterByIds(this.cachedItems);
      this.cachedItems = filterByNames(this.cachedItems);
      this.cachedItems = filterByGroups(this.cachedItems);
      this.cachedItems = filterByFlags(this.cachedItems);
      this.cachedItems = filterByTags(this.cachedItems);

      return this.cachedItems;
   }

   /**
    * Keeps the entries whose key, as given by SearchResultFilter.extractKey, is among the resolved
    * items; input order is kept.
    */
   List<Object> retain(List<?> entries)
   {
      // A hash set makes each membership check constant time instead of scanning the list for
      // every entry.
      Set<Item2> kept = new HashSet<>(resolve());
      List<Object> result = new ArrayList<>();

      for(Object entry : entries)
      {
         if(kept.contains(SearchResultFilter.extractKey(entry)))
            result.add(entry);
      }

      return result;
   }

   /**
    * Keeps the items whose depth lies in an inclusive range read from the document, for example
    * "2-5" keeps depths 2 through 5 and "3" keeps only depth 3.
    */
   private List<Item2> filterByIndexRange(List<Item2> items)
   {
      String idxRange = ConfigReaders.firstValue(this.context.getDocument(),
            KEYS[0], KEYS[2]);

      if(idxRange == null)
         return items;

      // These defaults survive any part that fails to parse: "-5" gives 0..5, "2-" gives 2..100,
      // and a value like "x" with no dash leaves 0..100.
      int min = 0;
      int max = 100;
      int dash = idxRange.indexOf('-');

      try
      {
         if(dash < 0)
         {
            // The exception is thrown before either assignment, so a bad single number leaves both
            // defaults in place.
            min = max = Integer.parseInt(idxRange);
         }
         else
         {
            try
            {
               min = Integer.parseInt(idxRange.substring(0, dash));
            }
            catch(Exception ex) {}

            try
            {
               max = Integer.parseInt(idxRange.substring(dash + 1));
            }
            catch(Exception ex) {}
         }
      }
      catch(Exception ex) {}

      if(items == null)
         items = this.context.getItems();

      List<Item2> result = new ArrayList<>();

      for(Item2 item : items)
      {
         int depth = item.getDepth();

         if(depth >= min && depth <= max)
            result.add(item);
      }

      return result;
   }

   /**
    * Keeps the items whose owner is in the context's id collection; a present but empty collection
    * matches nothing.
    */
   private List<Item2> filterByIds(List<Item2> items)
   {
      Collection<?> ids = this.context.getIds();

      if(ids == null)
         return items;

      if(ids.isEmpty())
         return Collections.emptyList();

      if(items == null)
         items = this.context.getItems();

      List<Item2> result = new ArrayList<>();

      for(Item2 item : items)
      {
         if(ids.contains(item.getOwner()))
            result.add(item);
      }

      return result;
   }

   /**
    * Keeps the items whose definition is one of the context's definitions; an empty definition
    * list yields an empty result.
    */
   private List<Item2> filterByNames(List<Item2> items)
   {
      List<GroupNode> defs = this.context.getDefinitions();

      if(defs == null)
         return items;

      if(defs.isEmpty())
         return Collections.emptyList();

      if(items == null)
         items = this.context.getItems();

      List<Item2> result = new ArrayList<>();

      for(Item2 item : items)
      {
         if(defs.contains(item.getDefinition()))
            result.add(item);
      }

      return result;
   }

   /**
    * Splits the document value on commas or spaces, looks up each name as an item and keeps the
    * items that list any of those as a dependent.
    */
   private List<Item2> filterByTags(List<Item2> items)
   {
      String typeStr = ConfigReaders.firstValue(
            this.context.getDocument(), KEYS[1]);

      if(typeStr == null)
         return items;

      Set<Item2> dependencies = new HashSet<>();

      for(String typeName : StringSplitter.splitOnCommaOrSpace(typeStr))
      {
         Item2 dep = this.context.findItem(typeName);

         if(typeName != null)
            dependencies.add(dep);
      }

      // If no names were listed, the result is empty rather than the unfiltered input.
      if(dependencies.isEmpty())
         return Collections.emptyList();

      if(items == null)
         items = this.context.getItems();

      List<Item2> result = new ArrayList<>();

      for(Item2 item : items)
      {
         if(hasAnyOf(item, dependencies))
            result.add(item);
      }

      return result;
   }

   /**
    * Returns true at the first target found in the item's dependents; an empty target set always
    * gives false.
    */
   private boolean hasAnyOf(Item2 item, Set<Item2> targets)
   {
      Set<Item2> itemDeps = item.getDependents();

      for(Item2 target : targets)
      {
         if(itemDeps.contains(target))
            return true;
      }

      return false;
   }

   /**
    * Joins the tag strings with spaces so GroupParser parses them as one specification, then keeps
    * the items carrying any resulting flag.
    */
   private List<Item2> filterByGroups(List<Item2> items)
   {
      List<String> groups = this.context.getTagFilter();

      if(groups == null)
         return items;

      if(groups.isEmpty())
         return Collections.emptyList();

      Set<ClassNode> tagSet = GroupParser.parseGroups(String.join(" ", groups));

      if(items == null)
         items = this.context.getItems();

      List<Item2> result = new ArrayList<>();

      for(Item2 item : items)
      {
         if(item.hasAnyFlag(tagSet))
            result.add(item);
      }

      return result;
   }

   /**
    * Unlike the filters above, an empty link list leaves the items unchanged instead of producing
    * an empty result.
    */
   private List<Item2> filterByFlags(List<Item2> items)
   {
      List<Tag> tagTargets = this.context.getLinkFilter();

      if(tagTargets == null || tagTargets.isEmpty())
         return items;

      if(items == null)
         items = this.context.getItems();

      List<Item2> result = new ArrayList<>();

      for(Item2 item : items)
      {
         for(Tag tag : item.getLinkSet())
         {
            if(tagTargets.contains(tag))
            {
               result.add(item);
            }
         }
      }

      return result;
   }
}
