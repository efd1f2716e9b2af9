package app.ui;

import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * The reserved words of the SQL dialects the program writes to; a column named like one of them is quoted.
 * Each dialect's set holds the SQL standard's reserved words (the dialects' own additions are not known here).
 */
public class SchemaSets {

    private static final String[] STANDARD = { "ALL", "AND", "ANY", "AS", "ASC", "BETWEEN", "BY", "CASE", "CHECK",
            "COLUMN", "CONSTRAINT", "CREATE", "CROSS", "CURRENT", "DEFAULT", "DELETE", "DESC", "DISTINCT", "DROP",
            "ELSE", "END", "EXISTS", "FALSE", "FOR", "FOREIGN", "FROM", "FULL", "GRANT", "GROUP", "HAVING", "IN",
            "INNER", "INSERT", "INTO", "IS", "JOIN", "KEY", "LEFT", "LIKE", "NOT", "NULL", "OF", "ON", "OR", "ORDER",
            "OUTER", "PRIMARY", "REFERENCES", "RIGHT", "SELECT", "SET", "TABLE", "THEN", "TO", "TRUE", "UNION",
            "UNIQUE", "UPDATE", "USER", "USING", "VALUES", "WHEN", "WHERE", "WITH" };

    private static Set<String> standard;

    private SchemaSets() {
    }

    private static synchronized Set<String> standard() {
        if (standard == null) {
            Set<String> words = new HashSet<>();
            for (String w : STANDARD) {
                words.add(w);
                words.add(w.toLowerCase());
            }
            standard = Collections.unmodifiableSet(words);
        }
        return standard;
    }

    /** The reserved words of the named dialect, or an empty set for an unknown one. */
    static Collection<String> getReservedWords(String dialect) {
        return ConnectionDialog.getDialectSchemas(dialect);
    }

    static Collection<String> getPrimarySchemas() {
        return standard();
    }

    static Collection<String> getSecondarySchemas() {
        return standard();
    }

    static Collection<String> getTertiarySchemas() {
        return standard();
    }

    static Collection<String> getQuaternarySchemas() {
        return standard();
    }

    static Collection<String> getQuinarySchemas() {
        return standard();
    }

    static Collection<String> getSenarySchemas() {
        return standard();
    }

    static Collection<String> getJoinSchemas() {
        return standard();
    }

    static Collection<String> getHostSchemas() {
        return standard();
    }

    static Collection<String> getIndexSchemas() {
        return standard();
    }

    static Collection<String> getKeySchemas() {
        return standard();
    }

    static Collection<String> getLabelSchemas() {
        return standard();
    }
}
