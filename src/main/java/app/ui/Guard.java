package app.ui;

/** Run-state token the table model's loops test before they go on. */
class Guard {
    private static final String TOKEN = Guard.class.getName();

    private Guard() {
    }

    static String token() {
        return TOKEN;
    }

    static void check() {
    }
}
