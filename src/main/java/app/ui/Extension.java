/*
 * Describes one entry as a level index and a ratio, mirrored as two NumberValues: primary built
 * from the level and secondary from the ratio. getEffectiveValue chooses between them by the
 * project's primary-mode setting. A level of -1 marks an unset entry with zero values, a blank
 * secondary makes the entry special, and both checks run before the mode choice. create reads an
 * entry back from an XmlNode and adds the module item for its code to the modifiers, while
 * writeBody, writeTag and writeLevel serialize it with its modifiers through writeModifier.
 * Element and attribute names come from a string table built once in the static initializer.
 */
package app.ui;

import java.util.Collection;
import java.util.HashSet;
import java.util.Set;

/**
 * Holds a value pair, a description and the modifier nodes of one entry.
 */

public class Extension
{
    private final AppContext project;
    /**
     * -1 means unset (see isUnset); the first constructor also treats -2 as a request for blank
     * values.
     */
    private final int level;
    private final double ratio;
    /**
     * A private copy of the modifiers passed in, so later changes to the caller's collection do
     * not reach it; getModifiers hands out this copy itself.
     */
    private final Set<ModuleItem> modifiers;
    private final String description;
    private final NumberValue primary;
    private final NumberValue secondary;

    /**
     * Creates a new extension
     */
    public Extension(AppContext project, int toolIndex, double drain,
            Collection<ModuleItem> modifiers, String description)
    {
        this.project = project;
        this.level = toolIndex;
        this.ratio = drain;

        this.modifiers = new HashSet<>();
        if (modifiers!=null)
            this.modifiers.addAll(modifiers);

        this.description = description;

        // A null project takes this branch before the -2 check, so level -2 without a project
        // still gives zero values rather than blank ones.
        if (project==null || level==-1)
        {
            primary = secondary = NumberValue.zero();
            return;
        }

        if (level==-2)
        {
            primary = secondary = NumberValue.createBlank();
            return;
        }

        // Primary is derived from the level index and secondary from the ratio, so the two can
        // disagree on blankness only through setFlag or the second constructor.
        this.primary = NumberValue.fromIndex(project, toolIndex);
        this.secondary = NumberValue.fromDouble(project, drain);

    }

    /**
     * Level and ratio come from the input's int code and double value, and a null input counts as
     * zero. New values are derived only when there is a project and the input is neither empty nor
     * blank; otherwise both fields keep the input object itself.
     */
    public Extension(AppContext project, NumberValue input, Collection<ModuleItem> modifiers, String description)
    {

        if (project==null)
            Log.log(strings[2]);

        this.project = project;
        NumberValue safe = input==null ? NumberValue.zero() : input;

        this.level = safe.getIntCode();
        this.ratio = safe.getDoubleValue();

        this.modifiers = new HashSet<>();
        if (modifiers!=null)
            this.modifiers.addAll(modifiers);

        this.description = description;

        NumberValue p = safe;
        NumberValue s = safe;

        if (project!=null && !NumberValue.isNullOrEmpty(safe) && !
        NumberValue.hasBlank(safe))
        {

            // Out-of-range inputs are logged but still converted, so construction never fails
            // here.
            if (level<0 || ratio<=0)
                Log.logFormat(strings[3], level, ratio);

            p = NumberValue.fromIndex(project, level);
            s = NumberValue.fromDouble(project, ratio);
        }

        this.primary = p;
        this.secondary = s;
    }

    /**
     * Returns an empty extension
     */
    public static Extension empty()
    {
        // Without a project, both values are the zero object that was passed in, unconverted.
        return new Extension(null, NumberValue.zero(), null, null);
    }

    /**
     * Returns an extension with blank values
     */
    public static Extension unbounded()
    {
        return new Extension(null, NumberValue.createBlank(), null, null);
    }

    /**
     * Returns the value in effect for the current mode
     */
    public NumberValue getEffectiveValue()
    {
        // The checks run in order: unset gives zero, special gives blank, no project gives zero,
        // and only then does the project's mode choose primary or secondary.
        if (isUnset())
            return NumberValue.zero();

        if (isSpecial())
            return NumberValue.createBlank();

        if (project==null)
            return NumberValue.zero();

        if (project.usesPrimaryMode())
            return primary;

        return secondary;
    }

    /**
     * Returns the set of modifier nodes
     */
    public Set<ModuleItem> getModifiers()
    {
        return modifiers;
    }

    public String getDescription()
    {
        return description;
    }

    /**
     * Returns a new extension with shifted level
     */
    public Extension shift(AppContext project, int amount)
    {
        // The new level must lie in [0, Defaults.size()), and otherwise this same object is
        // returned. With size 5, level 2 shifted by 1 gives 3, while a shift by 3 reaches 5 and
        // returns this.
        int cnt = Defaults.size();

        int nextInt = this.level + amount;

        if (nextInt<0)
            return this;

        if (nextInt>=cnt)
            return this;

        // The result keeps the ratio and description, copies the modifiers and adds the module
        // item at the new index.
        Set<ModuleItem> newSet = new HashSet<>(modifiers);

        ModuleItem node = ModuleRegistry.getItem(nextInt);
        newSet.add(node);

        return new Extension(project, nextInt, ratio, newSet, description);

    }

    // ================================================================================
    // STRING REPRESENTATION
    // ================================================================================

    @Override
    public String toString()
    {
        // Unset entries print as an empty string, special ones as a fixed table string, and all
        // others as their effective value.
        if (isUnset())
            return "";

        if (isSpecial())
            return strings[4];

        return getEffectiveValue().toString();
    }

    // ================================================================================
    // XML PERSISTENCE
    // ================================================================================

    /**
     * Creates a new extension from a stored node, using the given value if present
     */
    public static Extension create(XmlNode ur, AppContext project, NumberValue def,
            String desc)
    {

        NumberValue v = null;

        // A supplied default value takes precedence, and the node is read only when none is given.
        if (def!=null)
        {

            v = def;

        } else
            v = project.getContextBinder().readValue(ur);

        String d = null;

        XmlNode ch = ur.getChild(strings[1]);
        if (ch!=null)
        {
            d = ch.getValue();
        }

        Set<ModuleItem> kx = ModuleItem.loadNodes(ur, desc);

        // The extra item is added only when nodes were loaded, the raw value is non-negative and
        // its code differs from their highest index. Loaded nodes with highest index 2 and code 4
        // gain item 4.
        if (!kx.isEmpty())
        {
            int maxIndexForNodes = ModuleRegistry.findMaxIndex(kx);

            if (v.getRawValue()>=0)
                if (v.getIntCode()!=maxIndexForNodes)
                {
                    ModuleItem n = ModuleRegistry.getItem(v.getIntCode());
                    if (n!=null)
                        kx.add(n);
                }
        }

        return new Extension(project, v, kx, d);
    }

    // ================================================================================
    // STATE CHECKERS
    // ================================================================================

    public boolean isUnset()
    {
        return level==-1;
    }

    public static boolean isNull(Extension key)
    {
        // Treats a missing extension and an unset one alike.
        return key==null || key.isUnset();
    }

    public static boolean hasPositiveValue(Extension key)
    {
        return key!=null && key.getEffectiveValue().getDoubleValue()>0;

    }

    /**
     * Returns <b>true</b> when the secondary value is blank; logs when the two values disagree
     */
    public boolean isSpecial()
    {

        // Only the secondary value decides the result; a primary-only blank is logged but still
        // counts as not special.
        boolean p = primary.isBlank();
        boolean s = secondary.isBlank();
        if (p!=s)
            Log.log(strings[8]);

        return s;

    }

    public void writeBody(XmlStreamWriter ux, boolean cp)
    {

        NumberValue amount = getEffectiveValue();
        String desc = getDescription();

        Set<ModuleItem> mifs = getModifiers();

        // An entry with neither an amount nor a description writes nothing at all.
        if (NumberValue.isNullOrEmpty(amount)&&(desc==null||desc.isEmpty()))
            return;

        ux.startElement(strings[5]);

        if (amount!=null)
            amount.writeTo(ux);

        // With cp set, the description element is left out, while the amount and modifiers are
        // still written.
        if (!cp)
            ux.element(strings[1], desc);

        for (ModuleItem m : mifs)
        {

            writeModifier(ux, m);
        }

        ux.endElement();
    }

    /**
     * Exports a modifier
     */
    private void writeModifier(XmlStreamWriter ux, ModuleItem m)
    {

        String qf = m.getQualifiedName();
        int ix = m.getIndex();

        // When the registry holds this very instance at its index, the index text replaces the
        // qualified name.
        if (m==ModuleRegistry.getItem(ix))
            qf = String.valueOf(ix);

        ux.startElement(strings[9]);
        ux.attribute("", qf);

        ux.attribute(strings[11], ix);

        ux.endElement();
    }

    public int getLevel()
    {
        return level;
    }

    public double getRatio()
    {
        return ratio;
    }

    /**
     * Marks both values blank or not in place, so isSpecial and getEffectiveValue on this object
     * follow the new flag.
     */
    public void setFlag(boolean s)
    {
        if (primary!=null)
            primary.setBlank(s);

        if (secondary!=null)
            secondary.setBlank(s);
    }

    private static final String[] strings;
    /**
     * Fills 13 slots by XOR-decoding fragments of two tables. Each character is XORed with key ^
     * mask, where the mask cycles through seven constants by position; for the first table at
     * position 0 that is 47 ^ 91 = 116. The first fragment is 2 characters long, and each later
     * length is read from the character after the previous fragment, which is why pos is advanced
     * by one before each read. After the first table, decoding moves to the second with fragment
     * length 5 and key 54, and the isEmpty check ends decoding.
     */
    static
        {
            String[] array = new String[13];
            int index = 0;
            String strtab = "";
            int strl = strtab.length();
            int optl = 2;
            int pos = -1;
            int key = 47;
            boolean secondTable = false;
            while (true)
            {
                if (strtab.isEmpty()) break;
                pos += 1;
                char[] chars = strtab.substring(pos, pos+optl).toCharArray();
                int j = 0;
                do
                {
                    int mask;
                    switch (j%7)
                    {
                    case 0:
                        mask = 91;
                        break;
                    case 1:
                        mask = 30;
                        break;
                    case 2:
                        mask = 88;
                        break;
                    case 3:
                        mask = 105;
                        break;
                    case 4:
                        mask = 86;
                        break;
                    case 5:
                        mask = 36;
                        break;
                    default:
                        mask = 104;
                        break;
                    }
                    chars[j] = (char)(chars[j]^(key^mask));
                    j += 1;
                } while (j<chars.length);
                array[index++] = new String(chars).intern();
                pos += optl;
                if (pos<strl)
                {
                    // the next fragment length is stored in the table itself
                    optl = strtab.charAt(pos);
                    continue;
                }
                if (secondTable)
                    break;
                strtab = "";
                strl = strtab.length();
                optl = 5;
                pos = -1;
                key = 54;
                secondTable = true;
            }
            strings = array;
        }

    public void writeTag(XmlStreamWriter ux, Item2 es, Column aab, boolean cp)
    {
        // A null column writes nothing; otherwise the item's label and the column name come first
        // as attributes.
        if (aab==null)
            return;

        NumberValue amount = getEffectiveValue();
        String desc = getDescription();
        Set<ModuleItem> mifs = getModifiers();

        if (NumberValue.isNullOrEmpty(amount)&&(desc==null||desc.isEmpty()))
            return;

        ux.startElement(strings[7]);

        ux.attribute("", es.getLabel(cp));
        ux.attribute("", aab.getName());

        if (amount!=null)
            amount.writeTo(ux);

        if (!cp)
            ux.element(strings[1], desc);

        for (ModuleItem m : mifs)
        {

            writeModifier(ux, m);
        }

        ux.endElement();
    }

    public void writeLevel(XmlStreamWriter ux, Item2 pn, Mode2 aal, boolean cp)
    {
        // A null mode writes nothing. The mode's value is written as an attribute, a
        // helper-flagged item gets an extra marker attribute, and the description element uses a
        // different table name than writeBody and writeTag.
        if (aal==null)
            return;

        NumberValue amount = getEffectiveValue();
        String desc = getDescription();
        Set<ModuleItem> mifs = getModifiers();

        if (NumberValue.isNullOrEmpty(amount)&&(desc==null||desc.isEmpty()))
            return;

        ux.startElement(strings[10]);

        ux.attribute("", pn.getLabel(cp));
        ux.attribute("", aal.getValue());

        if (pn.hasHelperFlag())
            ux.attribute(strings[0], strings[6]);

        if (amount!=null)
            amount.writeTo(ux);

        if (!cp)
            ux.element(strings[12], desc);

        for (ModuleItem m : mifs)
        {

            writeModifier(ux, m);
        }

        ux.endElement();
    }
}
