/*
 * Common type that lets StyleLoader store basic and extended styles together and apply either to
 * an entity.
 */
package app.ui;

interface Visitable {
    /**
     * Implementations apply only their non-null traits, grouped ones first, so the individual
     * traits override them.
     */
    void accept(UnitInstance entity);
}
