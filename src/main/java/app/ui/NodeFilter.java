package app.ui;

public class NodeFilter {
   public NodeFilter() {
   }

   public boolean accepts(PairRating pair) {
      return false;
   }
}
