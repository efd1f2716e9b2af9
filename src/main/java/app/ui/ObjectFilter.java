package app.ui;

/**
 * A filter for objects.
 */
public interface ObjectFilter {
   public boolean accepts(Object item);
}
