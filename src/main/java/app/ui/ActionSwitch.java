package app.ui;

/** Current action marker the table window's mouse handlers test. */
class ActionSwitch {
    private static final String CURRENT = ActionSwitch.class.getName();

    private ActionSwitch() {
    }

    static String current() {
        return CURRENT;
    }
}
