/*
 * Wraps another catalog item so it can appear under a separate parent with its own depth and
 * optional label, and passes nearly every query and operation to that wrapped item. setLabel fixes
 * the parent, depth and label. getTooltip and toString then prefer the label, and toString expands
 * $F(...) and $C(...) tokens in it through expandFormat and expandToken. The child field,
 * getWrapped and getInner all return the same object. Operations such as rename, reload and
 * setHeight do nothing here, while invalidate, bindHandler, layout and setKind only write to the
 * log.
 */
package app.ui;

import java.util.List;

import javax.swing.Icon;

/**
 * Most overrides forward straight to the wrapped item, so its state decides visibility, children,
 * style and rating results.
 */
public class LabelWrapper extends CatalogItem {
   /**
    * Set once in the constructor and read by every forwarding method.
    */
   private final CatalogItem child;
   /**
    * Stays null until setLabel runs. A non-empty value replaces the wrapped item's tooltip, and
    * any non-null value switches toString to the bracketed, token-expanded form.
    */
   private String label3;
   /**
    * Depth reported by measure; it is 0 until setLabel assigns it.
    */
   private int depth3;
   /**
    * Shared text table read by the logging overrides and by toString.
    */
   private static final String[] strings;

   static {
      // Nine slots, covering indexes 0 to 8, which are all the indexes the methods below read.
      String[] decoded = new String[9];
      int count = 0;
      String packed = "";
      int packedLength = "".length();
      char chunkLength = '\u0014';
      int offset = -1;

      outer:
      while(true) {
         if (packed.isEmpty()) { strings = decoded; break; }
         int key = 3;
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
                        chunkLength = '\u0014';
                        offset = -1;
                        break;
                     }

                     key = 113;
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
                     mask = 110;
                     break;
                  case 1:
                     mask = 71;
                     break;
                  case 2:
                     mask = 102;
                     break;
                  case 3:
                     mask = 118;
                     break;
                  case 4:
                     mask = 46;
                     break;
                  case 5:
                     mask = 83;
                     break;
                  default:
                     mask = 38;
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

   public LabelWrapper(String name, CatalogItem wrapped) {
      this.child = wrapped;
      // Hands this wrapper to the wrapped item through addExtra as soon as it is built, before any
      // label or parent is set.
      wrapped.addExtra(this);
   }

   public void setLabel(String label, TreeNode4 parent) {
      this.setParent(parent);
      // The depth sits one level below the parent, so a parent measuring 2 gives 3, and a null
      // parent gives depth 1.
      this.depth3 = parent == null?1:parent.measure() + 1;
      this.label3 = label;
   }

   @Override
   public TreeNode4 getTarget() {
      // Returns null when the wrapped item is not a TreeNode4, and getRegistry depends on this
      // result.
      return this.child instanceof TreeNode4?(TreeNode4)this.child:null;
   }

   @Override
   public Node2 getOption() {
      // This is the only forwarder that checks child for null before delegating.
      return this.child == null?null:this.child.getOption();
   }

   @Override
   public String getText() {
      return this.getWrapped().getText();
   }

   @Override
   public boolean isLocked() {
      CatalogItem wrapped = this.getWrapped();
      if(wrapped != null) {
         wrapped.isLocked();
      }

      return false;
   }

   @Override
   public void relayout(PermissionNode permission, Record record, boolean first, boolean second) {
      this.getWrapped().relayout(permission, record, first, second);
   }

   @Override
   public void invalidate() {
      // The call only logs; it does not pass the invalidation on to the wrapped item.
      Log.log(strings[1]);
   }

   @Override
   protected void bindHandler(ThreatSet handler) {
      Log.log(strings[2]);
   }

   @Override
   public void layout() {
      Log.log(strings[6]);
   }

   @Override
   public double estimate(GroupNode group, Record record) {
      return this.getWrapped().estimate(group, record);
   }

   @Override
   public void render(GroupNode group, Record record, Verdict verdict, PermissionNode permission) {
      this.getWrapped().render(group, record, verdict, permission);
   }

   /**
    * Renaming is ignored, because the text always comes from the wrapped item.
    */
   @Override
   public void rename(String name) {
   }

   @Override
   public String getTooltip() {
      // An empty label counts as no label, so "" falls back to the wrapped item's tooltip. The
      // label is returned raw here, without token expansion.
      return this.label3 != null && this.label3.length() > 0?this.label3:this.getWrapped().getTooltip();
   }

   @Override
   public String toString() {
      // With a label, the result may start with a prefix, then has '[', the child's text, a
      // separator and the expanded label. The label is expanded against the child's tooltip, which
      // serves as the text for $C().
      String[] sharedKeys = CatalogItem.getSharedKeys();
      if(this.label3 != null) {
         StringBuilder builder = new StringBuilder();
         String[] keys = strings;
         if(ExemptionRegistry.isExempt(keys[7])) {
            builder.append(strings[5]);
         }

         String expanded;
         if(this.label3 == null) {
            builder.append(this.child.toString());
            if(sharedKeys == null) {
               expanded = this.expandFormat(this.label3, this.child.getTooltip());
               builder.append('[').append(this.child.getText()).append(strings[4]).append(expanded);
            }
         } else {
            expanded = this.expandFormat(this.label3, this.child.getTooltip());
            builder.append('[').append(this.child.getText()).append(strings[4]).append(expanded);
         }

         return builder.toString();
      } else {
         String[] keys = strings;
         // Without a label, the result is the child's own string, with a prefix added only when
         // the exemption check passes.
         if(ExemptionRegistry.isExempt(keys[3])) {
            return strings[8] + this.child.toString();
         } else {
            return this.child.toString();
         }
      }
   }

   // Replaces $X(name) tokens in the label; a backslash skips the character after it.
   private String expandFormat(String format, String ownText) {
      String[] sharedKeys = CatalogItem.getSharedKeys();
      // Stays 1 unless the first pass meets a '$' that no backslash escapes. For example, "a\$b"
      // keeps it at 1, so the label comes back unchanged.
      int noToken = 1;
      int index = 0;
      char result;

      // Scan for an unescaped '$'; without one the label is returned unchanged.
      while(true) {
         if(index < format.length()) {
            char ch = format.charAt(index++);
            result = ch;
            if(sharedKeys == null) {
               break;
            }

            if(ch == '\\') {
               // Skips the escaped character so that "\$" is never taken as the start of a token.
               index++;
            }

            if(ch == '$') {
               noToken = 0;
            }

            continue;
         }

         // Carries the token flag as a char. The value 1 makes the check below return the format
         // untouched, and 0 sends it on to the rebuilding pass.
         result = (char)noToken;
         break;
      }

      if(result != '\0') {
         return format;
      }

      // The second pass rebuilds the text, dropping escapes and replacing tokens.
      StringBuilder builder = new StringBuilder();

      try {
         int position = 0;

         do {
            if(position >= format.length()) {
               break;
            }

            char ch = format.charAt(position++);
            if(sharedKeys == null) {
               break;
            }

            if(ch == '\\') {
               // Both the backslash and the character after it are left out. For example, "\$x
               // $C()" with own text "t" becomes "x t".
               position++;
               continue;
            }

            if(ch == '$') {
               // expandToken appends the replacement and returns the index just past the token's
               // closing parenthesis.
               position = this.expandToken(builder, format, position, ownText);
               continue;
            }

            builder.append(ch);
         } while(sharedKeys != null);
      } catch (Exception e) {
         // A malformed token, such as an unterminated "$C(abc" or a '$' at the very end, makes
         // charAt throw inside expandToken. It is logged here, and the text built so far is
         // returned.
         Log.logException(e);
      }

      return builder.toString();
   }

   // Expands one token after '$': F(name) gives a class name, C(name) a node's tooltip, C() the own text.
   private int expandToken(StringBuilder builder, String format, int start, String ownText) {
      String[] sharedKeys = CatalogItem.getSharedKeys();
      int position = start;
      // Reads the kind letter and the next character, so it needs at least two characters after
      // the '$'.
      char kind = format.charAt(position++);
      char open = format.charAt(position++);
      if(open != '(') {
         // A '$' that is not followed by a kind and '(' is copied as written. For example, "$x5"
         // stays "$x5", and scanning resumes after the '5'.
         builder.append('$').append(kind).append(open);
         return position;
      }

      String name = "";

      // Collects the name up to the first ')'. Nested parentheses are not supported, so "$C(a(b))"
      // yields the name "a(b" and leaves the last ')' as plain text.
      do {
         char ch = format.charAt(position++);
         if(ch == ')') {
            break;
         }

         name = name + ch;
      } while(sharedKeys != null);

      if(kind == 'F') {
         // Looks up the name in the type registry and writes the full class name, or the raw name
         // if the lookup finds nothing.
         ClassNode classNode = Registry.getTypeRegistry().find(name);
         builder.append(classNode == null?name:classNode.getFullName());
      } else {
         if(kind == 'C' && name.length() == 0) {
            // An empty C() writes the caller's own text, which is the wrapped item's tooltip when
            // toString calls it.
            builder.append(ownText);
            if(sharedKeys != null) {
               return position;
            }
         }

         if(kind == 'C') {
            // A named C looks up the item through getRegistry, so it needs the wrapped item to be
            // a TreeNode4. If the lookup returns null, the raw name is written instead.
            CatalogItem item = this.getRegistry().getOrCreateItem(name);
            builder.append(item == null?name:item.getTooltip());
         }
      }

      // Any other kind letter with parentheses, such as "$X(abc)", writes nothing, so the token is
      // dropped from the output.
      return position;
   }

   @Override
   public boolean isFlagged() {
      return this.child.isFlagged();
   }

   @Override
   public boolean isCollapsible2() {
      return this.child.isCollapsible2();
   }

   @Override
   public boolean canDrop(GroupNode group) {
      return this.child.canDrop(group);
   }

   @Override
   public Icon getIcon() {
      return this.child.getIcon();
   }

   @Override
   public ItemSet evaluate(GroupNode group) {
      return this.child.evaluate(group);
   }

   @Override
   public void bind(GroupNode group, ItemSet items) {
      this.child.bind(group, items);
   }

   @Override
   public int measure() {
      // Returns the depth stored by setLabel, not a value computed from the current parent.
      return this.depth3;
   }

   @Override
   public void addChild(GroupNode group) {
      this.child.addChild(group);
   }

   @Override
   public void removeChild(GroupNode group) {
      this.child.removeChild(group);
   }

   @Override
   public boolean hasPending(GroupNode group) {
      return this.child.hasPending(group);
   }

   @Override
   public void attach(CatalogItem node) {
      // Registers the node under the wrapped item rather than under this wrapper.
      this.getRegistry().addChild(this.child, node);
   }

   @Override
   public boolean isRendered() {
      return this.child.isRendered();
   }

   @Override
   public int getDepthLimit() {
      return this.child.getDepthLimit();
   }

   @Override
   public void reload() {
   }

   @Override
   public List<CatalogItem> getChildren() {
      return this.child.getChildren();
   }

   @Override
   public List<CatalogItem> collectChildren(boolean first, boolean second, boolean third, boolean fourth) {
      return this.child.collectChildren(first, second, third, fourth);
   }

   @Override
   public boolean isCertified() {
      return this.child.isCertified();
   }

   @Override
   public void setStyle(AttributeSet style) {
      this.child.setStyle(style);
   }

   @Override
   public void setAlignment(ElementKind kind) {
      this.child.setAlignment(kind);
   }

   @Override
   public AttributeSet getStyle() {
      return this.child.getStyle();
   }

   @Override
   public Alignment2 getAnchor() {
      return this.child.getAnchor();
   }

   @Override
   public IconSize getImportance() {
      return this.child.getImportance();
   }

   @Override
   public boolean isExpanded() {
      return this.child.isExpanded();
   }

   @Override
   public boolean isVisible() {
      return this.child.isVisible();
   }

   @Override
   public String getTitle() {
      return this.child.getTitle();
   }

   /**
    * Returns the same object as the child field, so the forwarders that call it reach the same
    * item as those that read child directly.
    */
   CatalogItem getWrapped() {
      return this.child;
   }

   @Override
   public BaseRating getCandidate(PermissionNode permission, Record record) {
      return this.getWrapped().getCandidate(permission, record);
   }

   @Override
   public BaseRating probeCandidate(GroupNode group, Record record, PermissionNode permission) {
      return this.getWrapped().probeCandidate(group, record, permission);
   }

   @Override
   public double measureCost(PermissionNode permission, Record from, Record to) {
      return this.getWrapped().measureCost(permission, from, to);
   }

   @Override
   public CommentParser createEditor() {
      return this.getWrapped().createEditor();
   }

   @Override
   public boolean accepts(Asset asset) {
      return this.getWrapped().accepts(asset);
   }

   @Override
   public double scoreFor(double value, Context context) {
      return this.getWrapped().scoreFor(value, context);
   }

   @Override
   public void setHeight(int height) {
   }

   @Override
   ThreatSet createHandler() {
      return this.getWrapped().createHandler();
   }

   @Override
   public ThreatSet createVerifier() {
      return this.getWrapped().createVerifier();
   }

   @Override
   public TagKind getKind() {
      // Always reports the same kind, since setKind below changes nothing.
      return TagKind.VRerefence;
   }

   @Override
   public void setKind(TagKind kind) {
      // Only logs the requested kind.
      Log.logPair(strings[0], kind);
   }

   @Override
   public Report getRegistry() {
      // Goes through getTarget, so it only yields a registry when the wrapped item is a TreeNode4.
      return this.getTarget().getRegistry();
   }

   @Override
   public void applyState(Applier applier, GroupNode group, boolean flag) {
      this.getWrapped().applyState(applier, group, flag);
   }

   @Override
   public void setDetail(XmlStreamWriter writer, String value) {
   }

   @Override
   public void applyStyle(XmlStreamWriter writer, String value) {
   }

   public CatalogItem getInner() {
      return this.child;
   }

   @Override
   public void accept(Match match) {
   }
}
