package app.ui;

/**
 * Thrown when a value is out of order with a value on another level:
 * the first value should not be greater than the second.
 */
class ValidationException extends Exception {

    private final NumberValue lower;
    private final NumberValue upper;

    ValidationException(NumberValue lower, NumberValue upper) {
        super(String.valueOf(lower) + " > " + String.valueOf(upper));
        this.lower = lower;
        this.upper = upper;
    }

    NumberValue getLower() {
        return lower;
    }

    NumberValue getUpper() {
        return upper;
    }
}
