package app.ui;

import java.util.Collections;
import java.util.List;

import javax.swing.Icon;

public class ReferenceLink extends CatalogItem {
   private final Report diagram;
   private final String refName;
   private TreeNode4 target;
   private boolean ready;
   private static final String[] strings;

   static {
      String[] decoded = new String[5];
      int count = 0;
      String packed = "";
      int packedLength = "".length();
      char chunkLength = '\u0003';
      int offset = -1;

      outer:
      while(true) {
         if (packed.isEmpty()) { strings = decoded; break; }
         int key = 4;
         offset++;
         String chunk = packed.substring(offset, offset + chunkLength);
         int mode = -1;

         while(true) {
            int currentMode = mode;
            char[] chars = chunk.toCharArray();
            int charCount = chars.length;
            int position = 0;
            int currentKey = key;
            int decoding;
            if(charCount <= 1) {
               decoding = 0;
            } else {
               decoding = 1;
            }

            while(true) {
               if(decoding != 0) {
                  if(charCount <= position) {
                     String value = (new String(chars)).intern();
                     switch(currentMode) {
                     case 0:
                        decoded[count++] = value;
                        if((offset += chunkLength) < packedLength) {
                           chunkLength = packed.charAt(offset);
                           break;
                        }

                        strings = decoded;
                        break outer;
                     default:
                        decoded[count++] = value;
                        if((offset += chunkLength) < packedLength) {
                           chunkLength = packed.charAt(offset);
                           continue outer;
                        }

                        packed = "";
                        packedLength = "".length();
                        chunkLength = '\u0003';
                        offset = -1;
                        break;
                     }

                     key = 77;
                     offset++;
                     chunk = packed.substring(offset, offset + chunkLength);
                     mode = 0;
                     break;
                  }

                  decoding = 0;
                  continue;
               }

               int xorKey = currentKey;
               char[] target = chars;
               int index = position;

               while(true) {
                  char original = target[index];
                  int mask;
                  switch(position % 7) {
                  case 0:
                     mask = 62;
                     break;
                  case 1:
                     mask = 110;
                     break;
                  case 2:
                     mask = 61;
                     break;
                  case 3:
                     mask = 120;
                     break;
                  case 4:
                     mask = 55;
                     break;
                  case 5:
                     mask = 45;
                     break;
                  default:
                     mask = 67;
                  }

                  target[index] = (char)(original ^ (xorKey ^ mask));
                  position++;
                  if(currentKey != 0) {
                     decoding = 1;
                     break;
                  }

                  xorKey = currentKey;
                  target = chars;
                  index = currentKey;
               }
            }
         }
      }
   }

   public static ReferenceLink load(Report diagram, XmlNode node) {
      String name = node.getAttribute("", (String)null);
      if(name == null) {
         name = node.getAttribute(strings[4], (String)null);
      }

      if(name == null) {
         AppLogger.logValueText(LogLevel.ERROR, node);
         return null;
      } else {
         ReferenceLink link = new ReferenceLink(diagram, name);
         link.setReady(node.getBoolean(strings[3]));
         return link;
      }
   }

   void setReady(boolean readyFlag) {
      this.ready = readyFlag;
   }

   public boolean getReady() {
      return this.ready;
   }

   ReferenceLink(Report diagram, String refName) {
      this.diagram = diagram;
      this.refName = refName;
      diagram.addLink(this);
   }

   @Override
   public TreeNode4 getTarget() {
      if(this.target == null) {
         CatalogItem item = this.diagram.getItem(this.refName);
         if(item != null) {
            this.target = item.getTarget();
         }
      }

      return this.target;
   }

   @Override
   public Node2 getOption() {
      return null;
   }

   @Override
   public String getTitle() {
      return this.getTarget() == null?this.refName:this.getTarget().getTitle();
   }

   @Override
   public void rename(String name) {
   }

   @Override
   public String getText() {
      return this.getTarget() == null?this.refName:this.getTarget().getText();
   }

   @Override
   public void reload() {
      if(this.getTarget() != null) {
         this.getTarget().reload();
      }

   }

   @Override
   public String getTooltip() {
      return this.getTarget() == null?this.refName:this.getTarget().getTooltip();
   }

   @Override
   public String toString() {
      if(this.getTarget() == null) {
         return this.refName;
      } else {
         String[] keys = strings;
         if(ExemptionRegistry.isExempt(keys[1])) {
            return strings[0] + this.getTarget().toString();
         } else {
            return this.getTarget().toString();
         }
      }
   }

   @Override
   public boolean canDrop(GroupNode group) {
      return this.getTarget() == null?false:this.getTarget().canDrop(group);
   }

   @Override
   public Icon getIcon() {
      return Icons.getIconY();
   }

   @Override
   public void relayout(PermissionNode permission, Record record, boolean first, boolean second) {
   }

   @Override
   public void invalidate() {
   }

   @Override
   protected void bindHandler(ThreatSet handler) {
   }

   @Override
   public void layout() {
   }

   @Override
   public double estimate(GroupNode group, Record record) {
      return this.getTarget() == null?-2.0D:this.getTarget().estimate(group, record);
   }

   @Override
   public boolean isDraggable() {
      return true;
   }

   @Override
   public ItemSet evaluate(GroupNode group) {
      return this.getTarget() == null?null:this.getTarget().evaluate(group);
   }

   @Override
   public void bind(GroupNode group, ItemSet items) {
   }

   @Override
   public int measure() {
      return this.getParent().measure() + 1;
   }

   @Override
   public boolean isRendered() {
      return this.getTarget() == null?false:this.getTarget().isRendered();
   }

   @Override
   public List<CatalogItem> getChildren() {
      return this.getTarget() == null?Collections.emptyList():this.getTarget().getChildren();
   }

   @Override
   public List<CatalogItem> collectChildren(boolean first, boolean second, boolean third, boolean fourth) {
      return this.getTarget() == null?Collections.emptyList():this.getTarget().collectChildren(first, second, third, fourth);
   }

   @Override
   public void setStyle(AttributeSet style) {
      if(this.getTarget() != null) {
         this.getTarget().setStyle(style);
      }

   }

   @Override
   public void setAlignment(ElementKind kind) {
      if(this.getTarget() != null) {
         this.getTarget().setAlignment(kind);
      }

   }

   @Override
   public AttributeSet getStyle() {
      return this.getTarget() == null?new AttributeSet():this.getTarget().getStyle();
   }

   @Override
   public Alignment2 getAnchor() {
      return this.getTarget() == null?Alignment2.PREV:this.getTarget().getAnchor();
   }

   @Override
   public BaseRating getCandidate(PermissionNode permission, Record record) {
      return this.getTarget() == null?BaseRating.NONE:this.getTarget().getCandidate(permission, record);
   }

   @Override
   public BaseRating probeCandidate(GroupNode group, Record record, PermissionNode permission) {
      return this.getTarget() == null?BaseRating.NONE:this.getTarget().probeCandidate(group, record, permission);
   }

   @Override
   public void paintWith(EditorBase editor, Record record, Verdict verdict) {
   }

   @Override
   public boolean isLocked() {
      return this.getTarget() == null?false:this.getTarget().isLocked();
   }

   @Override
   public void render(GroupNode group, Record record, Verdict verdict, PermissionNode permission) {
   }

   @Override
   public double measureCost(PermissionNode permission, Record from, Record to) {
      return this.getTarget() == null?-2.0D:this.getTarget().measureCost(permission, from, to);
   }

   @Override
   public CommentParser createEditor() {
      return this.getTarget() == null?null:this.getTarget().createEditor();
   }

   @Override
   public boolean accepts(Asset asset) {
      return this.getTarget() == null?false:this.getTarget().accepts(asset);
   }

   @Override
   public double scoreFor(double value, Context context) {
      return this.getTarget() == null?0.0D:this.getTarget().scoreFor(value, context);
   }

   @Override
   public void setHeight(int height) {
   }

   @Override
   ThreatSet createHandler() {
      return this.getTarget() == null?new ThreatSet():this.getTarget().createHandler();
   }

   @Override
   public ThreatSet createVerifier() {
      return this.getTarget() == null?new ThreatSet():this.getTarget().createVerifier();
   }

   @Override
   public TagKind getKind() {
      return TagKind.ControlLink;
   }

   @Override
   public void setKind(TagKind kind) {
      Log.logPair(strings[2], kind);
   }

   @Override
   public Report getRegistry() {
      return this.diagram;
   }

   @Override
   public void applyState(Applier applier, GroupNode group, boolean flag) {
   }

   @Override
   public boolean equals(Object other) {
      if(this == other) {
         return true;
      } else if(other != null && this.getClass() == other.getClass()) {
         ReferenceLink link = (ReferenceLink)other;
         return this.refName == null?link.refName == null:this.refName.equals(link.refName);
      } else {
         return false;
      }
   }

   @Override
   public int hashCode() {
      return this.refName != null?this.refName.hashCode():0;
   }

   @Override
   public void setDetail(XmlStreamWriter writer, String value) {
   }

   @Override
   public void applyStyle(XmlStreamWriter writer, String value) {
   }

   String getRefName() {
      return this.refName;
   }

   @Override
   public void accept(Match match) {
   }
}
