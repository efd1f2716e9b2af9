package app.ui;

import java.math.BigDecimal;

/**
 * Plain text of a number: whole numbers without a fraction, others without trailing zeros and without exponent.
 */
class NumberFormatting {
    static String format(double number) {
        if (number == Math.rint(number) && Math.abs(number) < 1e15) {
            return Long.toString((long) number);
        }
        return BigDecimal.valueOf(number).stripTrailingZeros().toPlainString();
    }
}
