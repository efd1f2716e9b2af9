/*
 * Groups the application context with publicly assignable view state: an owner window, a selection
 * tracker, a node set, rule evaluators keyed by GroupNode, and four Action fields. The constructor
 * sets only the context, so the other fields start null.
 */
package app.ui;

import java.awt.Window;
import java.util.Map;

import javax.swing.Action;

public class ViewActions {
   public final AppContext context;
   public Window owner;
   public SelectionTracker2 panelModel;
   NodeSet sorter;
   public Map<GroupNode, RuleEvaluator> nodeFilters;
   public Action expandAction;
   public Action collapseAction;
   public Action selectAction;
   Action refreshAction;

   public ViewActions(AppContext context) {
      this.context = context;
   }

   /**
    * Returns the panelModel field, not the nodeFilters map.
    */
   public SelectionTracker2 getFilters() {
      return panelModel;
   }
}
