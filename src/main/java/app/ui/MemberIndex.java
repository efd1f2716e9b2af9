package app.ui;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class MemberIndex {
   private static Map<String, MemberNode> byName;
   private static List<MemberNode> roots;
   private static List<MemberNode> flatList;
   public static final String prefix;
   private static final String[] strings;

   public static void loadRoots(XmlNode root, ConfigStore store) {
      String mode = Config.getMode();
      roots.clear();
      byName.clear();
      flatList.clear();
      if (root == null) {
         return;
      }

      XmlNode section = root.getChild(strings[1]);
      if (section == null) {
         section = root.getChild(strings[12]);
      }

      if (section == null) {
         return;
      }

      String[] childNames = new String[2];
      childNames[0] = strings[11];
      childNames[1] = strings[12];
      for (XmlNode child : section.getChildren(childNames)) {
         MemberNode node = buildNode(null, child, store);
         if (node != null) {
            roots.add(node);
         }

         if (mode != null) {
            break;
         }
      }

   }

   private static MemberNode buildNode(MemberNode parent, XmlNode xml, ConfigStore store) {
      String mode = Config.getMode();
      String name;
      resolveName: {
         if (xml.hasAttribute(strings[2])) {
            name = xml.getAttribute(strings[13], strings[17]);
            if (mode == null) {
               break resolveName;
            }
         }

         String ownName = xml.getAttribute("", null);
         if (ownName == null) {
            MessageDialogs.showWarning(Messages.get(strings[8]), Messages.get(strings[15]));
            return null;
         }

         // Child names are qualified by the parent's name
         name = parent == null ? ownName : parent.getName() + "" + ownName;
      }

      String descriptor;
      if (store == null) {
         descriptor = xml.getText();
      } else {
         descriptor = store.getOrDefault(name, "");
      }

      MemberNode node = new MemberNode(parent, name, descriptor);
      node.setFlags(xml.getAttribute(strings[0], ""));
      node.setRank(xml.getIntAttribute("", 0));
      node.setEnabled(xml.getBooleanAttribute(strings[3], true));
      applyBits(node, xml.getAttribute("", null));
      applyIncludedTypes(node, xml.getAttribute("", null));
      applyAccessModifiers(node, xml.getAttribute(strings[16], null));
      applyKinds(node, xml.getAttribute(strings[9], null));
      if (xml.hasChild(strings[5])) {
         node.markFlagged();
      }

      byName.put(name, node);
      String[] childNames = new String[2];
      childNames[0] = strings[6];
      childNames[1] = strings[12];
      for (XmlNode child : xml.getChildren(childNames)) {
         MemberNode childNode = buildNode(node, child, store);
         if (mode != null) {
            return childNode;
         }

         if (childNode != null) {
            node.addChild(childNode);
         }

         if (mode != null) {
            break;
         }
      }

      return node;
   }

   private static void applyBits(MemberNode node, String value) {
      String mode = Config.getMode();
      if (value != null && value.length() != 0) {
         for (String part : StringSplitter.splitOnCommaOrSpace(value)) {
            if (part == null && mode == null) {
               continue;
            }

            String trimmed = part.trim();
            if (trimmed.length() == 0 && mode == null) {
               continue;
            }

            Column column = CommandRegistry.find(trimmed);
            if (column != null) {
               node.addBit(column);
            }

            if (mode != null) {
               break;
            }
         }
      }
   }

   private static void applyIncludedTypes(MemberNode node, String value) {
      String mode = Config.getMode();
      if (value != null && value.length() != 0) {
         Iterator iterator = StringSplitter.splitOnCommaOrSpace(value).iterator();

         while(true) {
            boolean hasNext = iterator.hasNext();

            next:
            while(true) {
               if (hasNext) {
                  String part = (String)iterator.next();
                  if (part == null && mode == null) {
                     break;
                  }

                  String trimmed = part.trim();
                  if (trimmed.length() == 0 && mode == null) {
                     break;
                  }

                  Asset asset = AssetRegistry.find(trimmed);
                  found: {
                     if (asset != null) {
                        node.addIncludedType(asset);
                        if (mode == null) {
                           break found;
                        }
                     }

                     // A name with the three-character suffix includes every type starting with the rest
                     if (trimmed.endsWith(strings[4])) {
                        trimmed = trimmed.substring(0, trimmed.length() - 3);
                        for (Asset candidate : AssetRegistry.getFlat()) {
                           hasNext = candidate.getName().startsWith(trimmed);
                           if (mode != null) {
                              continue next;
                           }

                           if (hasNext) {
                              node.addIncludedType(candidate);
                           }

                           if (mode != null) {
                              break;
                           }
                        }

                        if (mode != null) {
                           AppLogger.logOnceBadType(trimmed);
                        }
                     } else {
                        AppLogger.logOnceBadType(trimmed);
                     }
                  }

                  if (mode == null) {
                     break;
                  }
               }

               return;
            }
         }
      }
   }

   private static void applyAccessModifiers(MemberNode node, String value) {
      String mode = Config.getMode();
      if (value != null && value.length() != 0) {
         for (String part : StringSplitter.splitOnCommaOrSpace(value)) {
            if (part == null && mode == null) {
               continue;
            }

            String trimmed = part.trim();
            if (trimmed.length() == 0 && mode == null) {
               continue;
            }

            RiskFlag property = RiskFlag.parse(trimmed);
            if (property == null) {
               AppLogger.logOnceBadType(strings[10] + trimmed);
               if (mode == null) {
                  continue;
               }
            }

            node.addAccess(property);
            if (mode != null) {
               break;
            }
         }
      }
   }

   private static void applyKinds(MemberNode node, String value) {
      String mode = Config.getMode();
      if (value != null && value.length() != 0) {
         for (String part : StringSplitter.splitOnCommaOrSpace(value)) {
            if (part == null && mode == null) {
               continue;
            }

            String trimmed = part.trim();
            if (trimmed.length() == 0 && mode == null) {
               continue;
            }

            ScopeFlag kind = ScopeFlag.parse(trimmed);
            if (kind == null) {
               AppLogger.logOnceBadType(strings[14] + trimmed);
               if (mode == null) {
                  continue;
               }
            }

            node.addKind(kind);
            if (mode != null) {
               break;
            }
         }
      }
   }

   public static MemberNode findByName(String name) {
      if (name == null) {
         return null;
      } else {
         name = name.trim();
         return name.length() == 0 ? null : byName.get(name);
      }
   }

   public static List<MemberNode> getRoots() {
      return roots;
   }

   public static List<MemberNode> getFlatList() {
      String mode = Config.getMode();
      if (flatList.size() == 0) {
         Iterator iterator = roots.iterator();

         while(iterator.hasNext()) {
            MemberNode root = (MemberNode)iterator.next();
            root.flatten(flatList);
            if (mode != null) {
               break;
            }
         }
      }

      return flatList;
   }

   static List<MemberNode> getLeaves() {
      String mode = Config.getMode();
      List leaves = new ArrayList();
      Iterator iterator = getFlatList().iterator();

      while(iterator.hasNext()) {
         MemberNode node = (MemberNode)iterator.next();
         if (node.getChildren().isEmpty()) {
            leaves.add(node);
         }

         if (mode != null) {
            break;
         }
      }

      return leaves;
   }

   static {
      // Decodes the string table from two packed sources
      String[] decoded = new String[18];
      int count = 0;
      String packed = "";
      int packedLength = "".length();
      char chunkLength = '\u0005';
      int position = -1;
      int key = 27;
      boolean secondPart = false;

      while(true) {
         if (packed.isEmpty()) break;
         ++position;
         char[] chars = packed.substring(position, position + chunkLength).toCharArray();
         int index = 0;

         do {
            int mask;
            switch(index % 7) {
            case 0:
               mask = 74;
               break;
            case 1:
               mask = 40;
               break;
            case 2:
               mask = 44;
               break;
            case 3:
               mask = 10;
               break;
            case 4:
               mask = 20;
               break;
            case 5:
               mask = 16;
               break;
            default:
               mask = 104;
            }

            chars[index] = (char)(chars[index] ^ (key ^ mask));
            ++index;
         } while(index < chars.length);

         decoded[count++] = (new String(chars)).intern();
         position += chunkLength;
         if (position < packedLength) {
            chunkLength = packed.charAt(position);
         } else if (secondPart) {
            break;
         } else {
            secondPart = true;
            packed = "";
            packedLength = "".length();
            chunkLength = '\u0002';
            position = -1;
            key = 19;
         }
      }

      strings = decoded;
      prefix = Messages.format(strings[7], TextStyle.Upper);
      byName = new HashMap();
      roots = new ArrayList();
      flatList = new ArrayList();
   }
}
