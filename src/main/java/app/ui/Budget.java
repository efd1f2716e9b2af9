/*
 * Keeps, for one Item2, one entry per Mode2 of the project's tool registry in a SelectionHistory,
 * and caches running totals of the entries' effective values in an array indexed like the
 * registry's item list. set and removeEntry change entries, with set checking ordering through
 * checkRange and showing an error dialog on failure; computeValues rebuilds the cached totals and
 * valueAt reads them by level. applyAll hands this node's running maxima to each dependency's
 * Budget, whose applyStep blends them into its own cache, scaled by the Rule's percentage. The
 * store's dirty flag acts as a lock: while it is set, lookup returns null and valueAt returns the
 * project's action handler instead of a total.
 */
package app.ui;

import java.util.BitSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

class Budget
{
    private final AppContext project;
    private final ItemRegistry itemRegistry;
    private final Item2 node;
    private final SelectionHistory store;
    /**
     * Cumulative totals per registry index, rebuilt by computeValues and adjusted in place by
     * applyStep; a null slot picked by valueAt is reported as zero.
     */
    private NumberValue[] values;

    /**
     * One static instance returned by getBits whenever there is nothing to report, so every caller
     * receives the same object.
     */
    private final static BitSet emptyBits = new BitSet();


// ================================================================================
// INITIALIZATION
// Constructors for creating new managers.
// ================================================================================

    Budget(Item2 depn)
    {

        this.project = depn.project;

        this.itemRegistry = project.getPageRegistry();
        this.node = depn;

        store = new SelectionHistory(project.getToolRegistry());
        // One slot per registry item, matching the index order that computeValues, valueAt and
        // applyStep walk.
        values = new NumberValue[project.getToolRegistry().size()];
    }

    Budget(Item2 depn, Budget old)
    {
        this(depn);

        // Entries are copied mode by mode, nulls included; the values array stays as the fresh
        // null slots from the other constructor until computeValues runs.
        for (Mode2 mode : project.getToolRegistry().getItems())
        {
            Extension extension = old.store.find(mode);
            store.setEntry(mode, extension);
        }
    }


// ================================================================================
// STORE ACCESS
// Direct management of the underlying feature store.
// ================================================================================

    void clear()
    {
        store.clear();
    }

    void commit()
    {
        // The project reset follows the store commit, so whatever reacts to the reset already sees
        // the committed entries.
        store.commit();
        project.resetAll();
    }

// ================================================================================
// ENTRY MANAGEMENT
// Public methods for modifying and querying data.
// ================================================================================

    void removeEntry(Mode2 mode)
    {
        // A null mode is ignored; otherwise the cache is rebuilt before the project reset, so the
        // totals are already current when resetAll runs.
        if (mode==null)
            return;

        store.setEntry(mode, null);
        computeValues();
        project.resetAll();
    }

    /**
     * Requires effective values to rise with mode value: a lower-level entry may not exceed the
     * amount and a higher-level one may not fall below it. With 5 at level 1 and 20 at level 3, an
     * amount of 10 at level 2 passes, 25 throws (25, 20) and 3 throws (5, 3); the lower-level
     * value always comes first. Entries at the same level are skipped, and a null mode or amount
     * skips the check entirely.
     */
    void checkRange(Mode2 us, NumberValue hmd)
    throws ValidationException
    {

        if (us==null)
            return;

        if (hmd==null)
            return;

        int level = us.getValue();
        double amount = hmd.getDoubleValue();

        for (Mode2 xull : project.getToolRegistry().getItems())
        {

            int zlevel = xull.getValue();

            if (zlevel==level)
                continue;

            Extension mif = store.find(xull);

            if (mif==null)
                continue;

            NumberValue stockv = mif.getEffectiveValue();

            if (zlevel<level&&stockv.getDoubleValue()>amount)
                throw new ValidationException(stockv, hmd);

            if (zlevel>level&&stockv.getDoubleValue()<amount)
                throw new ValidationException(hmd, stockv);
        }

    }

    /**
     * Every path that reads entries for totals goes through here, so a dead node, a helper-flagged
     * node or a locked store makes computeValues and computeRunningMaxima see zeros.
     */
    Extension lookup(Mode2 us)
    {

        if (!node.isAliveFlag())
            return null;

        if (us==null)
            return null;

        if (node.hasHelperFlag())
            return null;

        SelectionHistory pool = getStore();

        if (pool.isDirty())
            return null;

        Extension gather = pool.find(us);
        return gather;
    }

    /**
     * Reads the store directly, so the alive, helper and dirty checks in lookup do not apply. It
     * keeps the last non-null entry whose mode value is at most level and stops at the first mode
     * whose value reaches level. With modes 1, 3, 5 holding entries at 1 and 3, level 4 returns
     * the entry at 3 and breaks on 5.
     */
    Extension lookupAt(int level)
    {

        SelectionHistory pool = getStore();


        Extension microfeature = null;

        for (Mode2 mode : project.getToolRegistry().getItems())
        {

            if (mode.getValue()<=level)
            {
                Extension extension = pool.find(mode);
                if (extension!=null)
                    microfeature = extension;
            }

            if (mode.getValue()<level)
                continue;

            break;
        }

        return microfeature;
    }


// ================================================================================
// VALUE ACCESS & COMPUTATION
// Methods for calculating the effective state and query current status.
// ================================================================================

    NumberValue valueAt(double level)
    {

        if (level<=0)
            return project.getActionHandler();

        if (!node.isAliveFlag())
            return project.getActionHandler();

        if (isLocked())
            return project.getActionHandler();

        itemRegistry.resetLoading();

        NumberValue summary = NumberValue.zero();

        List<Mode2> list = project.getToolRegistry().getItems();

        int px = 0;
        while (px<list.size())
        {

            Mode2 current = list.get(px);
            int curlvl = current.getValue();

            if (curlvl<=level)
                summary = values[px];

            if (curlvl<level)
            {
                px++;
                continue;
            }

            break;
        }

        return summary==null ? NumberValue.zero() : summary;
    }

    NumberValue currentValue()
    {
        // Reads the total at the first mode's level, which is the first cached slot whenever that
        // mode value is positive.
        return valueAt(project.getToolRegistry().first().getValue());
    }

    void write(XmlStreamWriter ux, boolean cp)
    {

        // Walks the registry order and skips modes without an entry; each entry writes itself,
        // labelled by this node, and the cp flag is passed through.
        for

        (Mode2 mode : project.getToolRegistry().getItems())
        {
            Extension extension = store.find(mode);

            if (extension!=null)
                extension.writeLevel(ux, node, mode, cp);
        }

    }


// ================================================================================
// COMPUTATION ENGINE
// Logic related to aggregating values and applying rules.
// ================================================================================

    void computeValues()
    {

        values = new NumberValue[project.getToolRegistry().size()];

        List<Mode2> layers = project.getToolRegistry().getItems();
        NumberValue current = NumberValue.zero();

        for (int j = 0; j<layers.size(); j++)
        {
            Mode2 aal = layers.get(j);

            boolean allowed = true;

            // With the helper flag set, every slot is skipped and stays null, which valueAt
            // reports as zero.
            if (node.hasHelperFlag())
                allowed = false;

            if (!allowed)
                continue;

            Extension ur = lookup(aal);

            NumberValue amt = (ur==null) ? NumberValue.zero(): ur.getEffectiveValue();

            current = NumberValue.sum(project, current, amt);
            values[j] = current;

        }

    }


    void applyAll()
    {

        if (!node.isAliveFlag())
            return;

        if (!hasEffect())
            return;

        if (node.hasHelperFlag())
            return;

        // The maxima are computed once and the same array goes to every dependency; each
        // dependency's Rule decides how much of it applies.
        NumberValue[] tmpvals = computeRunningMaxima();

        Map<Item2, Rule> valueMap = node.getDependencyValues();
        Set<? extends Item2> xset = valueMap.keySet();
        for (Item2 ln : xset)
        {

            Rule nr = valueMap.get(ln);
            Budget foreignStore = ln.getValueStore();
            foreignStore.applyStep(node, tmpvals, nr);

        }

    }

    /**
     * Returns, per entry, the largest effective value seen up to that entry
     */
    private NumberValue[] computeRunningMaxima()
    {

        // Entries 3, 1, 5 give [3, 3, 5]. The maximum starts at zero, so negative values never
        // raise it.
        NumberValue[] calcs = new NumberValue[project.getToolRegistry().size()];

        {

            NumberValue df = NumberValue.zero();

            int px = 0;
            while (px<project.getToolRegistry().size())
            {

                Extension ur = lookup(project.getToolRegistry().get(px));
                NumberValue tempv = (ur==null) ? NumberValue.zero():ur.getEffectiveValue();

                if (tempv!=null && tempv.getDoubleValue()>df.getDoubleValue())
                    df = tempv;

                calcs[px] = df;
                px++;
            }
        }
        return calcs;
    }

    /**
     * Runs on the dependency's Budget, so node is the receiving item and aicn is the source. The
     * Rule's score, read with the default column on both sides, is a percentage. A score of 0
     * leaves the cache untouched, and slots whose maximum is null or empty keep their value. Score
     * 50, cached 10 and maximum 4 give 10 + 2 = 12.
     */
    private void applyStep(Item2 aicn, NumberValue[] tmps, Rule nr)
    {
        if (!node.isAliveFlag())
            return;

        if (aicn.hasHelperFlag())
            return;

        Column father = CommandRegistry.getDefault();

        int score = nr.get(father, father);
        if (score==0)
            return;

        float ratio =score/100f;

        List<Mode2> layers = project.getToolRegistry().getItems();

        for (int j = 0; j<layers.size(); j++)
        {

            NumberValue currentVal = values[j];

            if (NumberValue.isNullOrEmpty(tmps[j]))
                continue;
            NumberValue adjusted = blend(currentVal, tmps[j], ratio);
            values[j] = adjusted;
        }

    }

    /**
     * A ratio of 0 or an amount of 0 returns the current value unchanged, and a ratio of exactly 1
     * adds the whole amount. Any other ratio adds amount × ratio, rebuilt through fromDouble. A
     * dead node returns zero and drops the current value.
     */
    private NumberValue blend(NumberValue currentVal, NumberValue amount, float ratio)
    {

        if (!node.isAliveFlag())
            return NumberValue.zero();

        if (ratio==0)
            return currentVal;

        if (amount.getDoubleValue()==0)
            return currentVal;

        if (ratio==1f)
            return NumberValue.sum(project, currentVal, amount);

        double diff = amount.getDoubleValue()*ratio;

        NumberValue result = NumberValue.fromDouble(project, diff);
        result = NumberValue.sum(project, currentVal, result);

        return result;
    }

// ================================================================================
// MODIFIER LOGIC
// Handling of persistent and effective modifiers.
// ================================================================================

    public void collectModifiers(Set<ModuleItem> tr)
    {

        // Adds the modifier nodes of every stored entry to the caller's set; because the target is
        // a set, repeats across entries collapse.
        if (!node.isAliveFlag())
            return;

        for (Mode2 aal : project.getToolRegistry().getItems())
        {
            Extension ur = store.find(aal);
            if (ur!=null)
                tr.addAll(ur.getModifiers());

        }
    }

    /**
     * Checks the stored entries directly for a strictly positive effective value, so the result
     * does not depend on whether computeValues has run.
     */
    boolean hasEffect()
    {

        if (!node.isAliveFlag())
            return false;


        if (isLocked())
            return false;

        for (Mode2 aal : project.getToolRegistry().getItems())
        {

            Extension ur = store.find(aal);

            if (ur!=null && Extension.hasPositiveValue(ur))
                return true;
        }
        return false;
    }

    public boolean hasValue()
    {

        if (!node.isAliveFlag())
            return false;


        if (isLocked())
            return false;

        // Unlike hasEffect, this reads the cached total, so it reflects the last computeValues and
        // applyStep rather than the entries themselves.
        NumberValue val = valueAt(project.getToolRegistry().first().getValue());
        return NumberValue.isPositive(val);

    }

// ================================================================================
// BITSET OPERATIONS
// Operations involving binary representation of values.
// ================================================================================

    BitSet getBits()
    {

        if (!node.isAliveFlag())
            return emptyBits;

        // The default column's bits are returned whenever the current total is non-empty; in every
        // other case the shared empty set is returned.
        NumberValue hmd = currentValue();

        if (!NumberValue.isNullOrEmpty(hmd))
            return CommandRegistry.getDefault().bits();

        return emptyBits;
    }



// ================================================================================
// MUTATION & DECISION ENGINE
// Methods responsible for changing state based on rules and context.
// ================================================================================

    public void set(Mode2 us, Extension mif)
    {

        // A null extension removes the entry and always resets the project.
        if (mif==null)
        {
            store.setEntry(us, null);
            project.resetAll();
            return;
        }

        // A special extension is not stored; it only locks the budget through the store's dirty
        // flag.
        if (mif.isSpecial())
        {
            store.setDirty(true);
            return;
        }

        try
        {
            // The lock is cleared before validation, so it is already cleared when checkRange
            // fails and the method returns without storing the entry.
            store.setDirty(false);
            checkRange(us, mif.getEffectiveValue());
        } catch (ValidationException ex)
        {
            MessageDialogs.showError(project, node.toString(), ex);
            return;
        }

        Extension before = store.find(us);
        boolean override = differs(before, mif);
        store.setEntry(us, mif);

        // The project is reset only when the new entry differs from the previous one beyond
        // tolerance, and set never rebuilds the cached totals itself.
        if (override)
            project.resetAll();

    }

    /**
     * Same reference means unchanged; exactly one null means changed; otherwise the int codes are
     * compared, then the relative gap measured against the first amount. Amounts 100 and 100.05
     * give 0.0005 and count as equal, while 100.2 gives 0.002 and differs. Any exception is
     * treated as a change.
     */
    private boolean differs(Extension ur1, Extension ur2)
    {
        try
        {

            if (ur1==ur2)
                return false;

            if (ur1==null||ur2==null)
                return true;

            NumberValue hmd1 = ur1.getEffectiveValue();
            NumberValue hmd2 = ur2.getEffectiveValue();

            if (hmd1==hmd2)
                return false;

            if (hmd1.getIntCode()!=hmd2.getIntCode())
                return true;

            double amount1 = hmd1.getDoubleValue();
            double amount2 = hmd2.getDoubleValue();

            double ratio = Math.abs(amount1-amount2)/amount1;
            return ratio>0.001d; //0.1% tolerance

        } catch (Exception novalue)
        {
            return true;
        }
    }

// ================================================================================
// ACCESSORS & MUTATORS
// Standard getters and setters for internal state.
// ================================================================================

    private SelectionHistory getStore()
    {
        return store;
    }

    public boolean isLocked()
    {
        // The lock is the store's dirty flag: set raises it for special extensions and clears it
        // for others, and setFlag writes it directly.
        return store.isDirty();
    }

    public void setFlag(boolean s)
    {
        store.setDirty(s);
    }



}
