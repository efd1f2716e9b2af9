package app.ui;

/** Checks a link between two items as the project reader loads it: no link to itself, none twice. */
final class PairValidator {

    /** @return a warning for the link, or an empty text when it may be loaded */
    String check(Item2 primary, Item2 secondary) {
        if (primary == secondary) {
            return "Link from " + primary.getName() + " to itself";
        }
        if (primary.getOutgoingLinks().containsKey(secondary)) {
            return "Link from " + primary.getName() + " to " + secondary.getName() + " read twice";
        }
        return "";
    }
}
