package app.ui;

import java.util.ArrayDeque;
import java.util.Deque;

/**
 * Follows rate evaluations: contexts are pushed while their models are built, and each model built meanwhile is logged.
 */
public final class Reporter {

    private static final ThreadLocal<Deque<Context>> evaluations = ThreadLocal.withInitial(ArrayDeque::new);

    private Reporter() {
    }

    public static void push(Context context) {
        if (context != null) {
            evaluations.get().push(context);
        }
    }

    public static void pop() {
        Deque<Context> stack = evaluations.get();
        if (!stack.isEmpty()) {
            stack.pop();
        }
    }

    /** Logs the model built for the context while an evaluation is under way. */
    public static void report(Context context, RateModel model) {
        if (isActive()) {
            Log.logPair(indent() + context, model);
        }
    }

    /** Logs the model built for one option of the context while an evaluation is under way. */
    public static void report(Context context, Node2 option, RateModel model) {
        if (isActive()) {
            Log.logPair(indent() + context + " " + (option == null ? "" : option.getTitle()), model);
        }
    }

    private static boolean isActive() {
        return !evaluations.get().isEmpty();
    }

    private static String indent() {
        int depth = evaluations.get().size() - 1;
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < depth; i++) {
            builder.append("  ");
        }
        return builder.toString();
    }
}
