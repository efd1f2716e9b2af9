/*
 * Pairs a definition (Item2) with a variant (Chapter) and derives per-column effect Cells from the
 * variant's secondary or primary spec. Static factories build instances from XML nodes or database
 * rows. They resolve the definition and variant through the AppContext, then push optional style,
 * length and verdict values into the variant's specs through the apply* methods. Each apply* call
 * clears either every bit of computedIds or one column's bit. Those bits record which cache slots
 * hold a computed Cell, and getEffects refills any slot whose bit is clear. Speed, level and scale
 * are read from the secondary spec first and fall back to the primary.
 */
package app.ui;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.BitSet;
import java.util.Collection;
import java.util.List;

/**
 * Equality and hashing combine the definition with the variant's name or key. Ordering uses only
 * the variant, so two instances with different definitions but equal variants compare as 0 while
 * equals returns false.
 */
public class UnitInstance implements Comparable<UnitInstance> {
    private final Item2 definition; private final Chapter variant;
    /**
     * Bit i set means cache[i] holds the result for the column whose index() is i; a null there
     * means that column has no effect. The cache is sized once, so every column index used must be
     * below the registry count taken at construction.
     */
    private final AppContext context; private final BitSet computedIds; private final Cell[] cache;
    /**
     * Filled once by the static block and read by fixed position in the factory methods, which use
     * indexes 0 through 31.
     */
    private static final String[] keyNames;

    static {
        // Decodes the key names from two batches of length-prefixed chunks.
        String[] names = new String[32];
        int count = 0;
        String raw = "";
        int totalLength = raw.length();
        int chunkSize = 3;
        int offset = -1;
        int salt = 117;
        boolean lastBatch = false;
        // Each pass skips the length character at offset, takes chunkSize characters, then reads
        // the next chunk's length from the character after that chunk. An empty batch string ends
        // the whole loop at once, including any later batch.
        while (true) {
            if (raw.isEmpty()) break;
            offset++;
            String chunk = raw.substring(offset, offset + chunkSize);
            // More than 32 chunks across both batches would overflow names and fail class
            // initialisation.
            names[count++] = decode(chunk, salt);
            offset += chunkSize;
            if (offset < totalLength) {
                chunkSize = raw.charAt(offset);
                continue;
            }
            // The second batch has ended, so the array is complete.
            if (lastBatch) {
                break;
            }
            // Switches to the second batch, which has its own first chunk size and salt; offset
            // restarts at -1 so the increment above lands on index 0.
            raw = "";
            totalLength = raw.length();
            chunkSize = 14;
            offset = -1;
            salt = 7;
            lastBatch = true;
        }
        keyNames = names;
    }

    /**
     * XORs each character with salt combined with one of seven fixed keys, chosen by position
     * modulo 7, so position 8 uses the same key as position 1. Interning lets equal decoded names
     * share one String instance.
     */
    private static String decode(String chunk, int salt) {
        char[] chars = chunk.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 7) {
                case 0:
                    key = 1;
                    break;
                case 1:
                    key = 66;
                    break;
                case 2:
                    key = 71;
                    break;
                case 3:
                    key = 67;
                    break;
                case 4:
                    key = 75;
                    break;
                case 5:
                    key = 7;
                    break;
                default:
                    key = 44;
                    break;
            }
            chars[i] = (char) (chars[i] ^ (salt ^ key));
        }
        return new String(chars).intern();
    }

    /**
     * The context comes from the definition's project. The cache length is the registry count at
     * this moment, and every bit starts clear, so every column is computed on first use.
     */
    public UnitInstance(Item2 definition, Chapter variant) {
        this.definition = definition; this.variant = variant;
        context = definition.project; int size = CommandRegistry.count();
        computedIds = new BitSet(); cache = new Cell[size];
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        UnitInstance that = (UnitInstance) o;
        return definition.equals(that.definition) && variant.getName(

        ).equals(that.variant.getName());
    }

    /**
     * Combines the definition hash with the hash of the variant's key, not its name.
     */
    @Override public int hashCode() { return 31 * definition.hashCode() + variant.getKey(

    ).hashCode(); }

    @Override public int compareTo(UnitInstance o) { return variant.compareTo(o.variant); }

    @Override public String toString() {
        return variant.getName(

        );
    }

    public Item2 getDefinition() { return definition; }

    public Chapter getVariant() { return variant; }

    /**
     * A null argument is ignored. Every cached column is invalidated before the spec is written,
     * and exceptions from the setter are swallowed, so a failed write still leaves the cache
     * cleared.
     */
    void applyPrimaryTrait(BorderStyle value) {
        if (value == null) return;
        try { computedIds.clear(); variant.getPrimarySpec().set(value); } catch (Exception ignored) { }
    }

    void applySecondaryTrait(ColorStyle value) {
        if (value == null) return;
        try { computedIds.clear(); variant.getPrimarySpec().set(value); } catch (Exception ignored) { }
    }

    public void applyBand(PaddingStyle value) {
        if (value == null) return;
        try { computedIds.clear(); variant.getPrimarySpec().set(value); } catch (Exception ignored) { }
    }

    /**
     * Only the cache bit of the registry's C default column is cleared. If getDefaultC returns
     * null, the call throws before the set runs, the exception is swallowed, and the value is
     * dropped.
     */
    void applySlot(LengthValue value) {
        if (value == null) return;
        try { computedIds.clear(CommandRegistry.getDefaultC(

        ).index()); variant.getPrimarySpec().set(value); } catch (Exception ignored) { }
    }

    /**
     * Pairs the registry's B default column with the primary spec's alternate slot; when that
     * column is null the value is dropped in the same way.
     */
    void applyAltSlot(LengthValue value) {
        if (value == null) return;
        try { computedIds.clear(CommandRegistry.getDefaultB(

        ).index()); variant.getPrimarySpec().setAlt(value); } catch (Exception ignored) { }
    }

    /**
     * Pairs the registry's plain default column with the third slot. A null column makes clear
     * throw first, so nothing is written.
     */
    public void applyThirdSlot(LengthValue value) { if (value == null) return; try { computedIds.clear(CommandRegistry.getDefault().index()); variant.getPrimarySpec().setThird(value); } catch (Exception ignored) { } }

    void applyTier(ShadowStyle value) {
        if (value == null) return;
        try { computedIds.clear(); variant.getPrimarySpec().set(value); } catch (Exception ignored) { }
    }

    void applyRank(GradientStyle value) {
        if (value == null) return;
        try { computedIds.clear(); variant.getPrimarySpec().set(value); } catch (Exception ignored) { }
    }

    void applyKind(OpacityStyle value) {
        if (value == null) return;
        try { computedIds.clear(); variant.getPrimarySpec().set(value); } catch (Exception ignored) { }
    }

    /**
     * From here on, the values go to the secondary spec, which getSpeed, levelOf and getScale
     * consult before the primary.
     */
    void applyMode(FontStyle value) {
        if (value == null) return;
        try { computedIds.clear(); variant.getSecondarySpec().setType(value); } catch (Exception ignored) { }
    }

    void applyStance(Alignment value) {
        if (value == null) return;
        try { computedIds.clear(); variant.getSecondarySpec().setKind(value); } catch (Exception ignored) { }
    }

    void applyFacing(Level2 value) {
        if (value == null) return;
        try { computedIds.clear(); variant.getSecondarySpec().setTier(value); } catch (Exception ignored) { }
    }

    void applyBonus(AnimationStyle value) {
        if (value == null) return;
        try { computedIds.clear(); variant.getSecondarySpec().setRank(value); } catch (Exception ignored) { }
    }

    void applyTag(EffectStyle value) {
        if (value == null) return;
        try { computedIds.clear(); variant.getSecondarySpec().setStatus(value); } catch (Exception ignored) { }
    }

    /**
     * Like applySlot, this invalidates only the C default column and sets the secondary spec's
     * level.
     */
    void applyWave(Verdict value) {
        if (value == null) return;
        try { computedIds.clear(CommandRegistry.getDefaultC(

        ).index()); variant.getSecondarySpec().setLevel(value); } catch (Exception ignored) { }
    }

    /**
     * Sets the secondary spec's minimum level, invalidating only the B default column.
     */
    void applyAltWave(Verdict value) {
        if (value == null) return;
        try { computedIds.clear(CommandRegistry.getDefaultB(

        ).index()); variant.getSecondarySpec().setMinLevel(value); } catch (Exception ignored) { }
    }

    /**
     * Sets the secondary spec's maximum level, invalidating only the plain default column.
     */
    void applyThirdWave(Verdict value) { if (value == null) return; try { computedIds.clear(CommandRegistry.getDefault().index()); variant.getSecondarySpec().setMaxLevel(value); } catch (Exception ignored) { } }

    void applyPhase(Phase value) {
        if (value == null) return;
        try { computedIds.clear(); variant.getSecondarySpec().setPhase(value); } catch (Exception ignored) { }
    }

    void applyZone(Mode value) {
        if (value == null) return;
        try { computedIds.clear(); variant.getSecondarySpec().setMode(value); } catch (Exception ignored) { }
    }

    void applyAspect(SizeStyle value) {
        if (value == null) return;
        try { computedIds.clear(); variant.getSecondarySpec().setZoom(value); } catch (Exception ignored) { }
    }

    /**
     * A non-null secondary spec wins even when a primary spec exists. With neither spec present,
     * the UNSET scale factor's value is returned.
     */
    public double getSpeed() {
        if (variant.getSecondarySpec() != null) {
            return variant.getSecondarySpec().getSpeed();
        } else if (variant.getPrimarySpec() != null) {
            return variant.getPrimarySpec().getSpeed();
        }
        return ScaleFactor.UNSET.getValue();
    }

    /**
     * Follows the same precedence as getSpeed, returning 0 when neither spec exists, which callers
     * read as "no effect".
     */
    public int levelOf(Column param) {
        if (variant.getSecondarySpec() != null) {
            return variant.getSecondarySpec().levelOf(param);
        } else if (variant.getPrimarySpec() != null) {
            return variant.getPrimarySpec().levelOf(param);
        }
        return 0;
    }

    public Cell getEffectFor(Column param) {
        computedIds.clear();
        int ord = param.index();
        if (computedIds.get(ord)) return cache[ord];
        cache[ord] = null;
        // A Cell is built only when both speed and level are positive. With speed 1.5 and level 0
        // the slot stays null, and that null is still marked as computed.
        if (getSpeed() > 0.0 && levelOf(param) > 0) {
            cache[ord] = new Cell(this, param, levelOf(param));
        }
        computedIds.set(ord);
        return cache[ord];
    }

    /**
     * Walks the registry in its own order and computes any slot whose bit is clear, using the same
     * rule as getEffectFor. It returns only non-null Cells, so a list is empty when speed is at
     * most 0 or every level is 0.
     */
    public Collection<Cell> getEffects() {
        List<Cell> result = new ArrayList<>();
        int index = 0;
        for (Column param : CommandRegistry.getEntries()) {
            index = param.index();
            if (!computedIds.get(index)) {
                cache[index] = null;
                if (getSpeed() > 0.0 && levelOf(param) > 0) {
                    cache[index] = new Cell(this, param, levelOf(param));
                }
                computedIds.set(index);
            }
            if (cache[index] != null) result.add(cache[index]);

        }
        return result;
    }

    /**
     * Returns null if the definition id or variant id is absent or fails to resolve. Otherwise
     * each optional attribute present on the node is applied in a fixed order.
     */
    static UnitInstance fromConfig(AppContext context, XmlNode node) {
        Column defaultSlot = CommandRegistry.getDefault(

        );
        Column altSlot = CommandRegistry.getDefaultB(

        );
        Column primarySlot = CommandRegistry.getDefaultC(

        );
        // The attribute names passed here are used as they stand.
        String defId = node.getAttribute("", (String) null); if (defId == null) return null;
        Item2 def = context.getPageRegistry().findItem(defId); if (def == null)
            return null;
        String varId = node.getAttribute("", (String) null); if (varId == null)
            return null;
        Chapter variant = context.getExportManager().getAction(varId); if (variant == null)
            return null;
        UnitInstance instance = new UnitInstance(def, variant);
        int index = 0;
        if (node.hasAttribute(keyNames[index + 15])) {
            instance.applyPrimaryTrait(BorderStyle.fromValue(node.getAttribute(keyNames[index + 15], 0)));
        }

        if (node.hasAttribute(keyNames[index + 8])) {
            instance.applySecondaryTrait(ColorStyle.fromValue(node.getAttribute(keyNames[index + 8], 0)));
        }

        if (node.hasAttribute(keyNames[index + 31])) {
            instance.applyBand(PaddingStyle.fromValue(node.getAttribute(keyNames[index + 31], 0)));
        }

        // Slot lengths are applied only when their registry column exists, which keeps applySlot's
        // clear call from throwing and dropping the value.
        if (node.hasAttribute(keyNames[index + 21]) && primarySlot != null) {
            instance.applySlot(LengthValue.fromValue(node.getAttribute(keyNames[index + 21], 0)));
        }

        if (node.hasAttribute(keyNames[index + 24]) && altSlot != null) {
            instance.applyAltSlot(LengthValue.fromValue(node.getAttribute(keyNames[index + 24], 0)));
        }

        if (node.hasAttribute(keyNames[index + 29]) && defaultSlot != null) {
            instance.applyThirdSlot(LengthValue.fromValue(node.getAttribute(keyNames[index + 29], 0)));
        }

        if (node.hasAttribute(keyNames[index + 7])) {
            instance.applyTier(ShadowStyle.fromValue(node.getAttribute(keyNames[index + 7], 0)));
        }

        if (node.hasAttribute(keyNames[index + 6])) {
            instance.applyRank(GradientStyle.fromValue(node.getAttribute(keyNames[index + 6], 0)));
        }

        if (node.hasAttribute(keyNames[index + 1])) {
            instance.applyKind(OpacityStyle.fromValue(node.getAttribute(keyNames[index + 1], 0)));
        }

        return instance;
    }

    /**
     * Ids are split on commas or spaces, and any id that fails to resolve is skipped. The method
     * returns null when none resolve or when the variant attribute is missing.
     */
    static List<UnitInstance> fromConfigGroup(AppContext context, XmlNode node) {
        List<Item2> result = new ArrayList<>();
        String varId = null;
        String defList = node.getAttribute(keyNames[3], "");
        for (String defId : StringSplitter.splitOnCommaOrSpace(defList)) {
            Item2 def = context.getPageRegistry().findItem(defId);
            if (def != null) result.add(def);
        }
        if (result.isEmpty()) return null;
        varId = node.getAttribute(keyNames[26], (String) null); if (varId == null)
            return null;
        // One variant object is shared by every instance built below, so each instance's apply*
        // and setLabel calls write into the same specs, and later writes overwrite earlier ones.
        Chapter variant = Chapter.forName(context, varId);
        List<UnitInstance> instances = new ArrayList<>();
        for (Item2 def : result) {
            UnitInstance instance = new UnitInstance(def, variant);

            if (node.hasAttribute(keyNames[11])) {
                instance.applyPrimaryTrait(BorderStyle.fromValue(node.getAttribute(keyNames[15])));
            }
            if (node.hasAttribute(keyNames[27])) {
                instance.applySecondaryTrait(ColorStyle.fromValue(node.getAttribute(keyNames[8])));
            }
            if (node.hasAttribute(keyNames[2])) {
                instance.applyBand(PaddingStyle.fromValue(node.getAttribute(keyNames[31])));
            }
            if (node.hasAttribute(keyNames[20])) {
                instance.applyThirdSlot(LengthValue.fromValue(node.getAttribute(keyNames[29])));
            }
            if (node.hasAttribute(keyNames[14])) {
                instance.applySlot(LengthValue.fromValue(node.getAttribute(keyNames[21])));
            }
            if (node.hasAttribute(keyNames[23])) {
                instance.applyAltSlot(LengthValue.fromValue(node.getAttribute(keyNames[24])));
            }
            if (node.hasAttribute(keyNames[0])) {
                instance.applyTier(ShadowStyle.fromValue(node.getAttribute(keyNames[7])));
            }
            if (node.hasAttribute(keyNames[13])) {
                instance.applyRank(GradientStyle.fromValue(node.getAttribute(keyNames[6])));
            }
            if (node.hasAttribute(keyNames[19])) {
                instance.applyKind(OpacityStyle.fromValue(node.getAttribute(keyNames[1])));
            }
            // When the node's text is non-null, it becomes the label of the shared variant.
            String label = node.getText();
            if (label != null) instance.setLabel(label);
            instances.add(instance);
        }
        return instances;
    }

    /**
     * Returns null if the definition or variant name does not resolve. Each further column value
     * is matched case-insensitively against enum constant names: a name matching no constant
     * applies nothing, and every name must be non-null because equalsIgnoreCase is called on it.
     */
    static UnitInstance fromRow(AppContext context, ResultSet rs, RowReader reader) throws SQLException {
        int index = 0;
        String defName = reader.getString(rs, keyNames[3]);
        Item2 def = context.getPageRegistry().findItem(defName);
        if (def == null) return null;
        String varName = reader.getString(rs, keyNames[25]);
        Chapter variant = context.getExportManager().getAction(varName);
        if (variant == null) return null;
        UnitInstance instance = new UnitInstance(def, variant);
        String primaryName = reader.getString(rs, keyNames[10 + index]);
        for (BorderStyle style : BorderStyle.values()) {
            if (primaryName.equalsIgnoreCase(style.name())) instance.applyPrimaryTrait(style);
        }
        String secondaryName = reader.getString(rs, keyNames[12 + index]);
        for (ColorStyle style : ColorStyle.values()) {
            if (secondaryName.equalsIgnoreCase(style.name())) instance.applySecondaryTrait(style);
        }
        String bandName = reader.getString(rs, keyNames[4 + index]);
        for (PaddingStyle style : PaddingStyle.values()) {
            if (bandName.equalsIgnoreCase(style.name())) instance.applyBand(style);
        }
        String slotName = reader.getString(rs, keyNames[22 + index]);
        for (LengthValue length : LengthValue.values()) {
            if (slotName.equalsIgnoreCase(length.name())) instance.applySlot(length);
        }
        String altSlotName = reader.getString(rs, keyNames[17 + index]);
        for (LengthValue length : LengthValue.values()) {
            if (altSlotName.equalsIgnoreCase(length.name())) instance.applyAltSlot(length);
        }
        String thirdSlotName = reader.getString(rs, keyNames[5 + index]);
        for (LengthValue length : LengthValue.values()) {
            if (thirdSlotName.equalsIgnoreCase(length.name())) instance.applyThirdSlot(length);
        }
        String tierName = reader.getString(rs, keyNames[30 + index]);
        for (ShadowStyle style : ShadowStyle.values()) {
            if (tierName.equalsIgnoreCase(style.name())) instance.applyTier(style);
        }
        String rankName = reader.getString(rs, keyNames[9 + index]);
        for (GradientStyle style : GradientStyle.values()) {
            if (rankName.equalsIgnoreCase(style.name())) instance.applyRank(style);
        }
        String kindName = reader.getString(rs, keyNames[18 + index]);
        for (OpacityStyle style : OpacityStyle.values()) {
            if (kindName.equalsIgnoreCase(style.name())) instance.applyKind(style);
        }
        return instance;
    }

    /**
     * Resolves only the definition and the variant and applies no traits, returning null if either
     * lookup fails.
     */
    static UnitInstance fromRowBasic(AppContext context, ResultSet rs, RowReader reader) throws SQLException {
        String defName = reader.getString(rs, keyNames[16]);
        Item2 def = context.getPageRegistry().findItem(defName); if (def == null)
            return null;
        String varName = reader.getString(rs, keyNames[28]);
        Chapter variant = context.getExportManager().getAction(varName); if (variant == null)
            return null;
        return new UnitInstance(def, variant);
    }

    /**
     * Applies the same test getEffectFor uses to build a Cell, speed above 0 and some registered
     * column with a positive level, without touching the cache. The index variable holds a level
     * here, not a column index.
     */
    public boolean hasEffect() {
        int index = 0;
        if (

                getSpeed() <=

                        0.0) {
            return false;
        }
        for (Column param : CommandRegistry.getEntries()) {
            index = levelOf(param);
            if (index > 0)

                return true;
        }
        return false;
    }

    /**
     * The label lives on the variant, so every instance sharing that variant sees it.
     */
    public void setLabel(String l) { variant.setLabel(l); }

    /**
     * Uses the same spec precedence as getSpeed, narrowing the double value to float, and returns
     * 1.0f when neither spec exists.
     */
    float getScale() {
        if (variant.getSecondarySpec() != null) {
            return (float) variant.getSecondarySpec().getScale().getValue();
        } else if (variant.getPrimarySpec() != null) {
            return (float) variant.getPrimarySpec().getScale().getValue();
        }
        return 1.0f;
    }
}
