package app.ui;

import java.util.ArrayList;
import java.util.BitSet;
import java.util.EnumSet;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public class MemberNode {
   private final MemberNode parent;
   private final String name;
   private final String descriptor;
   private final List<MemberNode> children = new ArrayList();
   private String flags = "";
   private int rank = 0;
   private boolean enabled;
   private final String label;
   private String display;
   private String text;
   private final BitSet bits;
   private Set<Asset> includedTypes;
   private EnumSet<RiskFlag> accessFilter;
   private EnumSet<ScopeFlag> kindFilter;
   private Set<Asset> accepted;
   private Set<Asset> rejected;
   private int order;
   private boolean flagged = false;
   private static final String[] strings;


   MemberNode(MemberNode parent, String name, String descriptor) {
      this.parent = parent;
      this.name = name;
      this.descriptor = descriptor;
      this.bits = new BitSet();
      if (parent != null) {
         this.flags = parent.flags;
         this.rank = parent.rank;
         this.bits.or(parent.bits);
      }

      this.label = String.format(strings[1], name);
   }

   public MemberNode getParent() {
      return this.parent;
   }

   public String getName() {
      return this.name;
   }

   public String getDescriptor() {
      return this.descriptor;
   }

   public List<MemberNode> getChildren() {
      return this.children;
   }

   void addChild(MemberNode child) {
      this.children.add(child);
   }

   public boolean hasChildren() {
      return this.children.size() > 0;
   }

   public String describe() {
      if (this.display == null) {
         StringBuilder builder = new StringBuilder();
         builder.append(String.format(strings[4], this.name));
         if (this.flagged) {
            builder.append(strings[2]);
         }

         builder.append(' ').append(this.descriptor);
         this.display = builder.toString();
      }

      return this.display;
   }

   @Override
   public String toString() {
      String mode = Config.getMode();
      if (this.text == null) {
         StringBuilder builder = new StringBuilder();
         builder.append(String.format(strings[1], this.name));
         if (this.flagged) {
            builder.append(strings[5]);
         }

         if (this.rank == 0) {
            builder.append(strings[0]);
            if (mode != null) {
               builder.append(String.format(strings[3], this.rank));
            }
         } else {
            builder.append(String.format(strings[3], this.rank));
         }

         builder.append(' ').append(this.descriptor);
         this.text = builder.toString();
      }

      return this.text;
   }

   void flatten(List<MemberNode> list) {
      String mode = Config.getMode();
      this.order = list.size();
      list.add(this);
      Iterator iterator = this.children.iterator();

      while(iterator.hasNext()) {
         MemberNode child = (MemberNode)iterator.next();
         child.flatten(list);
         if (mode != null) {
            break;
         }
      }

   }

   public int getRank() {
      return this.rank;
   }

   public void setRank(int rank) {
      this.rank = rank;
   }

   public boolean isDeprecated() {
      if (this.flags.indexOf(68) >= 0) {
         return true;
      } else {
         MemberNode node = this.getParent();
         return node != null && node.isDeprecated();
      }
   }

   public boolean isTransient() {
      if (this.flags.indexOf(84) >= 0) {
         return true;
      } else {
         MemberNode node = this.getParent();
         return node != null && node.isTransient();
      }
   }

   public boolean isAbstract() {
      if (this.flags.indexOf(65) >= 0) {
         return true;
      } else {
         MemberNode node = this.getParent();
         return node != null && node.isAbstract();
      }
   }

   public void setFlags(String flags) {
      this.flags = flags;
   }

   boolean matches(Asset asset) {
      String mode = Config.getMode();
      if (!this.bits.isEmpty()) {
         return false;
      } else if (this.accepted != null && this.accepted.contains(asset)) {
         return true;
      } else if (this.rejected != null && this.rejected.contains(asset)) {
         return false;
      }

      boolean result;
      evaluate: {
         if (this.includedTypes == null && this.accessFilter == null && this.kindFilter == null) {
            // Without own filters the parent's decision applies
            result = this.parent == null || this.parent.matches(asset);
            if (mode == null) {
               break evaluate;
            }
         }

         result = (this.includedTypes == null || this.includedTypes.contains(asset)) & (this.accessFilter == null || this.matchesAccess(asset)) & (this.kindFilter == null || this.matchesKind(asset));
      }

      // Results are cached per asset
      if (result) {
         if (this.accepted == null) {
            this.accepted = new HashSet();
         }

         this.accepted.add(asset);
         if (mode == null) {
            return result;
         }
      }

      if (this.rejected == null) {
         this.rejected = new HashSet();
      }

      this.rejected.add(asset);
      return result;
   }

   private boolean matchesAccess(Asset asset) {
      String mode = Config.getMode();
      EnumSet properties = asset.getProperties();
      Iterator iterator = this.accessFilter.iterator();

      boolean contains;
      do {
         if (!iterator.hasNext()) {
            return false;
         }

         contains = properties.contains(iterator.next());
         if (mode != null) {
            return contains;
         }

         if (contains) {
            return true;
         }
      } while(mode == null);

      return false;
   }

   private boolean matchesKind(Asset asset) {
      String mode = Config.getMode();
      EnumSet assetFlags = asset.getFlags();
      Iterator iterator = this.kindFilter.iterator();

      boolean contains;
      do {
         if (!iterator.hasNext()) {
            return false;
         }

         contains = assetFlags.contains(iterator.next());
         if (mode != null) {
            return contains;
         }

         if (contains) {
            return true;
         }
      } while(mode == null);

      return false;
   }

   void addIncludedType(Asset asset) {
      if (this.includedTypes == null) {
         this.includedTypes = new HashSet();
      }

      this.includedTypes.add(asset);
   }

   public void addAccess(RiskFlag property) {
      if (this.accessFilter == null) {
         this.accessFilter = EnumSet.noneOf(RiskFlag.class);
      }

      this.accessFilter.add(property);
   }

   public void addKind(ScopeFlag kind) {
      if (this.kindFilter == null) {
         this.kindFilter = EnumSet.noneOf(ScopeFlag.class);
      }

      this.kindFilter.add(kind);
   }

   void markFlagged() {
      this.flagged = true;
   }

   public boolean isFlagged() {
      return this.flagged;
   }

   boolean hasBit(int index) {
      return this.bits.get(index);
   }

   public void addBit(Column column) {
      this.bits.set(column.getIndex());
   }

   public void setEnabled(boolean enabled) {
      this.enabled = enabled;
   }

   static {
      // Decodes the string table from two packed sources
      String[] decoded = new String[6];
      int count = 0;
      String packed = "";
      int packedLength = "".length();
      char chunkLength = '\u0003';
      int position = -1;
      int key = 107;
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
               mask = 97;
               break;
            case 1:
               mask = 51;
               break;
            case 2:
               mask = 16;
               break;
            case 3:
               mask = 33;
               break;
            case 4:
               mask = 84;
               break;
            case 5:
               mask = 91;
               break;
            default:
               mask = 85;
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
            chunkLength = '\u0004';
            position = -1;
            key = 89;
         }
      }

      strings = decoded;
   }
}
