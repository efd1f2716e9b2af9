package app.ui;

import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class ItemCatalog {
   private final Project project;
   private final RuleSet rules;
   private final Map<Report, RuleSet> groups;
   private static final String[] strings;

   public ItemCatalog(Project project) {
      this.project = project;
      this.rules = new RuleSet(project);
      this.groups = new HashMap<>();
   }

   public void addItem(Rule item) {
      this.rules.add(item);
   }

   public void addItem(Report report, Rule item) {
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

   public Collection<Rule> getItems() {
      return this.rules.getRules();
   }

   public Collection<Rule> getItems(Report report) {
      RuleSet ruleSet = this.groups.get(report);
      return ruleSet == null?Collections.<Rule>emptyList():ruleSet.getRules();
   }

   public Rule findItem(String name) {
      return this.rules.find(name);
   }

   public Rule findItem(Report report, String name) {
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

   public void save(XmlWriter writer) {
      String[] sharedKeys = CatalogItem.getSharedKeys();
      writer.startElement(strings[1]);
      Collection<Rule> items = this.getItems();
      if(!items.isEmpty()) {
         writer.startElement(strings[11]);
         Iterator<Rule> iterator = items.iterator();

         while(true) {
            if(!iterator.hasNext()) {
               writer.endElement(strings[11]);
               break;
            }

            Rule item = iterator.next();
            item.save(writer);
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
         writer.writeAttribute(strings[2], report.getName());
         if(sharedKeys == null) {
            return;
         }

         Iterator<Rule> groupIterator = items.iterator();

         while(groupIterator.hasNext()) {
            Rule item = groupIterator.next();
            item.save(writer);
         }

         writer.endElement(strings[6]);
      }

      writer.endElement(strings[1]);
   }

   public void load(XmlElement element) {
      String[] sharedKeys = CatalogItem.getSharedKeys();
      XmlElement root = element.getChild(strings[5]);
      if(root == null) {
         return;
      }

      XmlElement itemsElement = root.getChild(strings[4]);
      if(itemsElement != null) {
         Iterator<XmlElement> itemElements = itemsElement.getChildren(strings[9]).iterator();

         while(itemElements.hasNext()) {
            XmlElement itemElement = itemElements.next();
            String itemName = itemElement.getAttribute(strings[3]);
            if(itemName != null && (itemName.length() != 0 || sharedKeys == null)) {
               Rule item = new Rule(itemName, this.project);
               this.addItem(item);
               item.load(itemElement);
               if(sharedKeys == null) {
                  break;
               }
            }
         }
      }

      Iterator<XmlElement> groupElements = root.getChildren(strings[0]).iterator();

      while(groupElements.hasNext()) {
         XmlElement groupElement = groupElements.next();
         String reportName = groupElement.getAttributeOrDefault(strings[8], "");
         Report report = this.project.findReport(reportName);
         if(report == null && sharedKeys != null) {
            continue;
         }

         Iterator<XmlElement> ruleElements = groupElement.getChildren(strings[10]).iterator();

         while(ruleElements.hasNext()) {
            XmlElement ruleElement = ruleElements.next();
            String ruleName = ruleElement.getAttribute(strings[7]);
            if(ruleName == null || ruleName.length() == 0 && sharedKeys != null) {
               continue;
            }

            Rule item = new Rule(ruleName, this.project);
            this.addItem(report, item);
            item.load(ruleElement);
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
