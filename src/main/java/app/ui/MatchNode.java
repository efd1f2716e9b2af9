/*
 * Tree node pairing one matched TreeNode3 with the matches found among its children.
 */
package app.ui;

import java.util.ArrayList;
import java.util.List;

public class MatchNode
{
   public final TreeNode3 item;
   public final List<MatchNode> children;

   MatchNode(TreeNode3 item)
   {
      this.item = item;
      this.children = new ArrayList<>();
   }
}
