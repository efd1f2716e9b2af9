/*
 * Base node filter whose accepts rejects every node reference, null included.
 */
package app.ui;

public class NodeFilter {
   public NodeFilter() {
   }

   public boolean accepts(NodeRef pair) {
      return false;
   }
}
