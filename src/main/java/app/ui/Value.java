package app.ui;

/**
 * A whole-number setting of a path node for one record (count, rate or score). A value may be empty (not set,
 * see {@link #NONE}) or unbounded; both are special subclasses that override {@link #isNull()} and
 * {@link #isTrue()}.
 */
public class Value {

    /** The empty value: nothing set here, the setting is inherited. */
    public static final Value NONE = new EmptyLayer();

    /** What a scope returns for a record it has no setting for. */
    public static final Value DEFAULT = NONE;

    private final Integer amount;

    public Value(Integer amount) {
        this.amount = amount;
    }

    /** The value written as the given text: a whole number, or the empty value for blank or other text. */
    public static Value parse(String text) {
        if (text == null || text.trim().isEmpty()) {
            return NONE;
        }
        try {
            return new Value(Integer.valueOf(text.trim()));
        } catch (NumberFormatException e) {
            return NONE;
        }
    }

    /** @return true for the empty value */
    public boolean isNull() {
        return false;
    }

    /** @return true for the unbounded value */
    public boolean isTrue() {
        return false;
    }

    public boolean isEmpty() {
        return isNull();
    }

    public boolean isMissing() {
        return isNull();
    }

    public boolean isUnbounded() {
        return isTrue();
    }

    public boolean isUnlimited() {
        return isTrue();
    }

    /** @return true when nothing is set, so the value differs in nothing from the default */
    public boolean isDefault() {
        return isNull();
    }

    public int getAmount() {
        return amount == null ? 0 : amount.intValue();
    }

    public int getValue() {
        return getAmount();
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || o.getClass() != getClass()) {
            return false;
        }
        Value other = (Value) o;
        return amount == null ? other.amount == null : amount.equals(other.amount);
    }

    @Override
    public int hashCode() {
        return getClass().hashCode() * 31 + (amount == null ? 0 : amount.hashCode());
    }

    @Override
    public String toString() {
        return amount == null ? "" : amount.toString();
    }
}
