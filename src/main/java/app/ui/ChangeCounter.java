/*
 * Keeps process-wide static integers: a counter that count returns and set overwrites, and other
 * values exposed only through getters, where tick, nextTick and stateFlag all return the same
 * tickValue field.
 */
package app.ui;

/**
 * Process-wide state values read by the rating and state-store code to steer their branches.
 */
public class ChangeCounter {

    /**
     * Starts at zero; set replaces it outright, and nothing here increments it.
     */
    private static int counter;

    private static int tickValue = 1;

    private static int checkValue = 1;

    private static int flagAValue = 1;

    private static int flagBValue;

    private ChangeCounter() {
    }

    public static int count() {
        return counter;
    }

    public static void set(int value) {
        counter = value;
    }

    public static int tick() {
        return tickValue;
    }

    public static int nextTick() {
        return tickValue;
    }

    public static int stateFlag() {
        return tickValue;
    }

    public static int check() {
        return checkValue;
    }

    public static int flagA() {
        return flagAValue;
    }

    public static int flagB() {
        return flagBValue;
    }
}
