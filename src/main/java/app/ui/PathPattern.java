/*
 * Matches a node path against stored names position by position. Lengths must be equal, and a null
 * or "*" entry accepts any name at its position. The array is cloned on the way in and out, so
 * callers cannot change it.
 */
package app.ui;

import java.util.Arrays;

/** A path of member names in a parsed document; "*" matches any one name. */
public class PathPattern {
    private final String[] path;

    public PathPattern(String... path) {
        this.path = path.clone();
    }

    public String[] getPath() {
        return path.clone();
    }

    public boolean matches(String[] actual) {
        if (actual == null || actual.length != path.length) {
            return false;
        }
        for (int i = 0; i < path.length; i++) {
            if (path[i] != null && !"*".equals(path[i]) && !path[i].equals(actual[i])) {
                return false;
            }
        }
        return true;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof PathPattern && Arrays.equals(path, ((PathPattern) o).path);
    }

    @Override
    public int hashCode() {
        return Arrays.hashCode(path);
    }

    @Override
    public String toString() {
        return String.join("/", Arrays.asList(path));
    }
}
