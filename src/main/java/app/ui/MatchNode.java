package app.ui;

import java.util.ArrayList;
import java.util.List;

public class MatchNode
{
   public final AccessRef item;
   public final List<MatchNode> children;

   MatchNode(AccessRef item)
   {
      this.item = item;
      this.children = new ArrayList<>();
   }
}
