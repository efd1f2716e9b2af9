/*
 * Declares the operations every criterion offers and builds criterion trees from XML. These
 * operations are matching, scoring, costing, text output, compilation, and tag, kind and group
 * hints. parse chooses between a flat list of text specs joined by OR and a nested element tree.
 * parseByType walks that tree recursively by tag name into AND nodes, OR nodes and FilterSpec2
 * leaves. Element names come from the keys table, which init fills when the class is initialised.
 */
package app.ui;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public abstract class Criterion extends BufferPool {
   abstract public Match find();
   abstract public double score(GroupNode group, NodeSet index);
   abstract public void appendTo(StringBuilder sb);
   abstract public boolean matches(Context context);
   abstract public double cost(Context context);

   abstract public EvaluatorNode compile();

   abstract public Set<ClassNode> getTags();
   abstract public Set<Column> getKinds();
   abstract public FlagSet getGroups();

   /**
    * A keys[4] child selects the list form even if a keys[2] root is also present; with neither,
    * null is returned.
    */
   public static Criterion parse(final XmlNode node) {
      if (node.child(keys[4]) != null)
         return Criterion.parseList(node);

      final XmlNode root = node.child(keys[2]);

      if (root == null)
         return null;

      // Only the first child carrying one of the three recognised tag names becomes the tree root.
      return Criterion.parseByType(root.firstChild(keys[3], keys[5], keys[6]));
   }

   /**
    * Each keys[10] child with non-blank text becomes one FilterSpec2. A spec whose construction
    * throws is reported through an error dialog and skipped, so one bad entry does not stop the
    * rest.
    */
   private static Criterion parseList(final XmlNode node) {
      List<FilterSpec2> specList = null;

      for (XmlNode n : node.childrenNamed(keys[10])) {
         try {
            String text = n.text();

            if (text != null && !text.trim().isEmpty()) {
               FilterSpec2 sc = new FilterSpec2(text);

               if (specList == null)
                  specList = new ArrayList<>();

               specList.add(sc);
            }
         } catch (Exception ex) {
            MessageDialogs.showError(keys[7], ex);
         }
      }

      // No usable spec gives null, one spec is returned alone, and two or more are wrapped in an
      // OrEvaluator.
      if (specList == null)
         return null;

      if (specList.size() == 1)
         return specList.get(0);

      OrEvaluator or_eval = new OrEvaluator();

      for (Criterion criterion : specList)
         or_eval.addChild(criterion);

      return or_eval;
   }

   /**
    * Tag names are compared ignoring case; an unrecognised tag yields null.
    */
   private static Criterion parseByType(final XmlNode node) {
      String type = node.tagName();

      if (type.equalsIgnoreCase(keys[8]))
         return Criterion.parseAll(node);

      if (type.equalsIgnoreCase(keys[9]))
         return Criterion.parseAny(node);

      if (type.equalsIgnoreCase(keys[1]))
         return Criterion.parseLeaf(node);

      return null;
   }

   /**
    * Children that parse to null are discarded by AndCriterion.add.
    */
   private static Criterion parseAll(final XmlNode node) {
      AndCriterion and_crit = new AndCriterion();

      for (XmlNode child: node.childrenOf(keys[3], keys[5], keys[6]) )
         and_crit.add(Criterion.parseByType(child));

      return and_crit;
   }

   /**
    * Same child selection as parseAll, but the results are combined with OR.
    */
   private static Criterion parseAny(final XmlNode node) {
      OrEvaluator or_eval = new OrEvaluator();

      for (XmlNode child: node.childrenOf(keys[3], keys[5], keys[6]) )
         or_eval.addChild(Criterion.parseByType(child));

      return or_eval;
   }

   /**
    * Each list-valued attribute is split on commas or spaces, and each item is resolved through
    * its registry before it is added to the spec.
    */
   private static Criterion parseLeaf(final XmlNode node) {
      TypeRegistry treg = Registry.getTypeRegistry();
      FilterSpec2  spec = new FilterSpec2();

      String str = node.attribute("");

      if (str != null)
         for (String val : StringSplitter.splitOnCommaOrSpace(str))
            spec.addClass(treg.find(val));

      str = node.attribute("");

      if (str != null)
         for (String val : StringSplitter.splitOnCommaOrSpace(str))
            spec.addPackage(treg.find(val));

      str = node.attribute("");

      if (str != null)
         for (String val : StringSplitter.splitOnCommaOrSpace(str))
            spec.addSuperClass(treg.find(val));

      str = node.attribute("");

      if (str != null)
         for (String val : StringSplitter.splitOnCommaOrSpace(str))
            spec.addField(CommandRegistry.find(val));

      str = node.attribute("");

      if (str != null)
         for (String val : StringSplitter.splitOnCommaOrSpace(str))
            spec.addMethod(ModuleRegistry.findItem(val));

      str = node.attribute("");

      if (str != null)
         for (String val : StringSplitter.splitOnCommaOrSpace(str))
            spec.addAnnotation(CommandRegistry.find(val));

      str = node.attribute("");

      // Items whose asset lookup returns null are skipped rather than added.
      if (str != null)
         for (String val : StringSplitter.splitOnCommaOrSpace(str)) {
            Asset asset = AssetRegistry.find(val);

            if (asset != null)
               spec.addAttribute(asset);
         }

      // Verbose is set from the keys[0] flag whether or not it is present, so a missing flag sets
      // it false.
      spec.setVerbose(node.hasFlag(keys[0]));

      str = node.attribute("");

      if (str != null)
         spec.setRange(str);

      str = node.attribute("");

      // Each item becomes a flag through NodeKind.parse.
      if (str != null)
         for (String val : StringSplitter.splitOnCommaOrSpace(str))
            spec.addFlag(NodeKind.parse(val));

      return spec;
   }

   /**
    * No-op hook that subclasses keeping a tag override. The same holds for setSource, setLabel and
    * setTarget below.
    */
   public void setTag(String tag) {
      // do nothing by default
   }

   public void setSource(String source) {
      // do nothing by default
   }

   public void setLabel(String label) {
      // do nothing by default
   }

   public void setTarget(String target) {
      // do nothing by default
   }

   /*
    ************** Obfuscated String Table **************
    */

   private static String[] init() {
      // Unpacks up to eleven strings from the packed keys. The first segment is four characters
      // long, and each later length is read from the character that follows the previous segment.
      // Each character is XORed with seedx combined with a mask that cycles over seven values by
      // position.
      final String[] d = new String[11];
      String key = "";
      int end = key.length();
      int len = 4;
      int seedx = 42;
      int i = -1, dx = 0;
      boolean second = false;

      while (true) {
         // An empty key ends decoding at once and leaves any unfilled entries null.
         if (key.isEmpty()) return d;
         ++i;
         char[] chars = key.substring(i, i + len).toCharArray();
         int j = 0;

         do {
            int mask;

            switch (j % 7) {
               case 0:
                  mask = 98;
                  break;
               case 1:
                  mask = 123;
                  break;
               case 2:
                  mask = 118;
                  break;
               case 3:
                  mask = 111;
                  break;
               case 4:
                  mask = 14;
                  break;
               case 5:
                  mask = 93;
                  break;
               default:
                  mask = 64;
            }

            chars[j] = (char) (chars[j] ^ (seedx ^ mask));
            ++j;
         } while (j < chars.length);

         d[dx++] = new String(chars).intern();
         i += len;

         // When the first key runs out, decoding switches once to the second key with a new
         // starting length and seed; reaching the end of the second key returns the array.
         if (i < end)
            len = key.charAt(i);
         else if (second)
            return d;
         else {
            // continue with the second packed table
            second = true;
            key = "";
            end = key.length();
            len = 2;
            seedx = 9;
            i = -1;
         }
      }
   }

   /**
    * Declared after the static methods but assigned during class initialisation, before any parse
    * call can read it.
    */
   private static final String[] keys = init();
}
