package app.ui;

/** One part of a {@link SearchRule}: the value shown in the rule's display text. */
class RulePart {
    private final String value;

    RulePart(String value) {
        this.value = value;
    }

    String getValue() {
        return value;
    }

    @Override
    public String toString() {
        return value;
    }
}
