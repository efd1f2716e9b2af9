/*
 * Handles parsed XML nodes: each node that forms a Chapter has its keys matched against the
 * grouped items, and each matching group goes back to the owning ExportService to add items to the
 * writer context. accept always returns false.
 */
package app.ui;

import java.util.Iterator;
import java.util.List;
import java.util.Map;

class ExportEntryHandler implements NodeFilter2 {
   final Map groupsByKey;
   final Context2 writer;
   final ExportService owner;

   ExportEntryHandler(ExportService owner, Map groupsByKey, Context2 writer) {
      this.owner = owner;
      this.groupsByKey = groupsByKey;
      this.writer = writer;
   }

   @Override
   public boolean accept(XmlNode node) {
      String guard = Chapter.currentKey();
      Chapter action = Chapter.fromNode(ExportService.getProject(this.owner), node);
      // A null Chapter means the node is ignored.
      if (action != null) {
         Iterator keys = action.getKeys().iterator();

         while (keys.hasNext()) {
            String key = (String) keys.next();
            Iterator entries = this.groupsByKey.entrySet().iterator();

            while (entries.hasNext()) {
               Map.Entry entry = (Map.Entry) entries.next();
               boolean matched = KeyMatcher.matches((String) entry.getKey(), key);
               if (guard == null) {
                  return false;
               }

               if (matched) {
                  // One key can match several groups, and each match adds that group's items.
                  ExportService.addActionItemsOf(this.owner, this.writer, (List) entry.getValue(), action);
               }
            }
         }
      }

      return false;
   }
}
