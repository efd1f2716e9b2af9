package app.ui;

import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class ItemCatalog {
   private final AppContext project;
   private final RuleSet rules;
   private final Map<Report, RuleSet> groups;
   private static final String[] strings;

   public ItemCatalog(AppContext project) {
      this.project = project;
      this.rules = new RuleSet(project);
      this.groups = new HashMap<>();
   }

   public void addItem(ProjectItem item) {
      this.rules.add(item);
   }

   public void addItem(Report report, ProjectItem item) {
      if(report == null)
         this.addItem(item);
      else {
         RuleSet ruleSet = this.groups.get(report);
         if(ruleSet == null) {
            ruleSet = new RuleSet(this.project);
            this.groups.put(report, ruleSet);
         }

         ruleSet.add(item);
      }

   }

   public Collection<ProjectItem> getItems() {
      return this.rules.getRules();
   }

   public Collection<ProjectItem> getItems(Report report) {
      RuleSet ruleSet = this.groups.get(report);
      return ruleSet == null?Collections.<ProjectItem>emptyList():ruleSet.getRules();
   }

   public ProjectItem findItem(String name) {
      return this.rules.find(name);
   }

   public ProjectItem findItem(Report report, String name) {
      if(report == null)
         return this.findItem(name);
      else {
         RuleSet ruleSet = this.groups.get(report);
         return ruleSet == null?null:ruleSet.find(name);
      }
   }

   public Collection<Report> getGroups() {
      return this.groups.keySet();
   }

   public void save(AttributeWriter2 writer) {
      String[] sharedKeys = CatalogItem.getSharedKeys();
      writer.startElement(strings[1]);
      Collection<ProjectItem> items = this.getItems();
      if(!items.isEmpty()) {
         writer.startElement(strings[11]);
         Iterator<ProjectItem> iterator = items.iterator();

         while(true) {
            if(!iterator.hasNext()) {
               writer.endElement(strings[11]);
               break;
            }

            ProjectItem item = iterator.next();
            item.write(writer);
            if(sharedKeys == null) {
               break;
            }
         }
      }

      Iterator<Map.Entry<Report, RuleSet>> entries = this.groups.entrySet().iterator();

      while(entries.hasNext()) {
         Map.Entry<Report, RuleSet> entry = entries.next();
         Report report = entry.getKey();
         items = entry.getValue().getRules();
         writer.startElement(strings[6]);
         writer.attribute(strings[2], report.getName());
         if(sharedKeys == null) {
            return;
         }

         Iterator<ProjectItem> groupIterator = items.iterator();

         while(groupIterator.hasNext()) {
            ProjectItem item = groupIterator.next();
            item.write(writer);
         }

         writer.endElement(strings[6]);
      }

      writer.endElement(strings[1]);
   }

   public void load(XmlNode element) {
      String[] sharedKeys = CatalogItem.getSharedKeys();
      XmlNode root = element.getChild(strings[5]);
      if(root == null) {
         return;
      }

      XmlNode itemsElement = root.getChild(strings[4]);
      if(itemsElement != null) {
         Iterator<XmlNode> itemElements = itemsElement.getChildren(strings[9]).iterator();

         while(itemElements.hasNext()) {
            XmlNode itemElement = itemElements.next();
            String itemName = itemElement.getAttribute(strings[3]);
            if(itemName != null && (itemName.length() != 0 || sharedKeys == null)) {
               ProjectItem item = new ProjectItem(itemName, this.project);
               this.addItem(item);
               item.read(itemElement);
               if(sharedKeys == null) {
                  break;
               }
            }
         }
      }

      Iterator<XmlNode> groupElements = root.getChildren(strings[0]).iterator();

      while(groupElements.hasNext()) {
         XmlNode groupElement = groupElements.next();
         String reportName = groupElement.getAttributeOrDefault(strings[8], "");
         Report report = this.project.findReport(reportName);
         if(report == null && sharedKeys != null) {
            continue;
         }

         Iterator<XmlNode> ruleElements = groupElement.getChildren(strings[10]).iterator();

         while(ruleElements.hasNext()) {
            XmlNode ruleElement = ruleElements.next();
            String ruleName = ruleElement.getAttribute(strings[7]);
            if(ruleName == null || ruleName.length() == 0 && sharedKeys != null) {
               continue;
            }

            ProjectItem item = new ProjectItem(ruleName, this.project);
            this.addItem(report, item);
            item.read(ruleElement);
            if(sharedKeys == null) {
               break;
            }
         }

         if(sharedKeys == null) {
            return;
         }
      }
   }

   static {
      // Decodes the string table used by this class.
      String[] decoded = new String[12];
      int count = 0;
      String packed = "";
      int packedLength = "".length();
      char segmentLength = '\u0003';
      int position = -1;
      int seed = 22;
      boolean lastPart = false;

      while(true) {
         if (packed.isEmpty()) break;
         ++position;
         char[] chars = packed.substring(position, position + segmentLength).toCharArray();
         int index = 0;
         do {
            int key;
            switch(index % 7) {
            case 0:
               key = 94;
               break;
            case 1:
               key = 75;
               break;
            case 2:
               key = 117;
               break;
            case 3:
               key = 92;
               break;
            case 4:
               key = 30;
               break;
            case 5:
               key = 67;
               break;
            default:
               key = 117;
            }

            chars[index] = (char)(chars[index] ^ (seed ^ key));
            ++index;
         } while(index < chars.length);

         decoded[count++] = new String(chars).intern();
         if((position += segmentLength) < packedLength) {
            segmentLength = packed.charAt(position);
            continue;
         }

         if(lastPart) {
            break;
         }

         packed = "";
         packedLength = "".length();
         segmentLength = '\u0005';
         position = -1;
         seed = 69;
         lastPart = true;
      }

      strings = decoded;
   }
}
