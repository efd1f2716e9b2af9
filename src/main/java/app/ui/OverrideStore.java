/*
 * Caches per-record overrides of count, rate and score, keyed by a path of names and ids, so
 * values taken from a ConfigNode scope or a PathNode can later be written back onto a PathNode
 * with the same key. Both store methods walk the command binder's records, keep only records with
 * at least one non-default value, and put them in an inner map created when first needed.
 * applyOverrides looks up the node's key and writes all three stored values back for each record
 * that has an entry.
 */
package app.ui;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class OverrideStore {
   private final AppContext document;
   
   public OverrideStore(AppContext context) {
      document = context;
   }
	
	/**
	 * An outer key is added only when at least one record has an override; lookups depend on
	 * OverrideKey equality for equal key lists.
	 */
	private Map<OverrideKey, Map<Record, OverrideEntry>> cache = new HashMap<>();

   public void storeFromScope(ConfigNode scope) {
	   Map<Record, OverrideEntry> map;
	   // A null scope stores nothing.
	   if (scope == null) return;
	   OverrideKey key = keyOfScope(scope);
	   ConfigNode root = scope.getRoot();
	   for (Record cmd : document.getCommandBinder()
	      .getRecords()) {
	      Value count = root.valueFor(cmd);
	      Value rate = root.rangeFor(cmd);
	      Value score = root.flagFor(cmd);
	      if (hasOverride(count, rate, score)) {
	         map = cache.get(key);
	         if (map == null) {
		         map = new HashMap<>();
		         cache.put(key, map);
	         }
	         // Storing again for the same key and record replaces the earlier entry; records with
	         // no override now leave any earlier entry in place.
	         map.put(cmd, new OverrideEntry(this, count, rate, score));
	      }
	   }
   } 

   public void storeFromNode(PathNode node) {
	   Map<Record, OverrideEntry> map;
	   OverrideKey key = keyOfNode(node);
	   for (Record cmd : document.getCommandBinder()
	      .getRecords()) {
	      Value count = node.getCount(cmd);
	      Value rate = node.getRate(cmd);
	      Value score = node.getScore(cmd);
	      if (hasOverride(count, rate, score)) {
	         map = cache.get(key);
	         if (map == null) {
		         map = new HashMap<>();
		         cache.put(key, map);
	         }
	         map.put(cmd, new OverrideEntry(this, count, rate, score));
	      }
	   }
   }

	/**
	 * Returns true as soon as any non-null argument is not default; all null or all default gives
	 * false.
	 */
	public boolean hasOverride(Value scoreBound, Value countBound, Value weight) {
		if (scoreBound != null) {
			if (!scoreBound.isDefault()) {
				return true;
			}
		}
		if (countBound != null) {
			if (!countBound.isDefault()) {
				return true;
			}
		}
		if (weight != null) {
			if (!weight.isDefault()) {
				return true;
			}
		}
		return false;
	}

	public void applyOverrides(PathNode node) {
		Map<Record, OverrideEntry> map;
		OverrideKey key = keyOfNode(node);
		map = cache.get(key);
		if (map == null) {
			return;
		}
		for (Record cmd : document.getCommandBinder()
			.getRecords()) {
			OverrideEntry entry = map.get(cmd);
			if (entry == null) continue;
			// All three values are written back, even if only one of them differed from its
			// default.
			node.putCount(cmd, OverrideEntry.countOf(entry));
			node.putRate(cmd, OverrideEntry.rateOf(entry));
			node.putScore(cmd, OverrideEntry.scoreOf(entry));
		}
	}
	   
	   private OverrideKey keyOfNode(PathNode node) {
		   List<String> keys = new ArrayList<>();
		   appendKey(keys, node);
		   return new OverrideKey(this, keys);
	   }

	   private void appendKey(List<String> keys, PathNode node) {
		   // Recursion puts the root first: the root adds its context name and config id, and each
		   // later step adds its step-state name and config id, so root then child gives
		   // [contextName, rootId, childStep, childId].
		   if (node.getParent() == null) {
			   keys.add(node.getContext().getName());
			   keys.add(String.valueOf(node.getConfig().getId()));
			   return;
		   }
		   appendKey(keys, node.getParent());
		   keys.add(node.getStepState().getName());
		   keys.add(String.valueOf(node.getConfig().getId()));
	   }
  
	   private OverrideKey keyOfScope(ConfigNode node) {
		   List<String> keys = new ArrayList<>();
		   keys.add(node.getName());
		   keys.add(node.getValue());
		   // Walks upward, so the key runs from the given node to the root, in the opposite order
		   // to appendKey.
		   while (node.getParent() != null) {
			   node = node.getParent();
		       keys.add(node.getLabel());
		       keys.add(node.getValue());
		   }
		   return new OverrideKey(this, keys);
	   }
   
}
