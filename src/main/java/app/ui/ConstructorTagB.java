/*
 * An empty marker type; KindSelectionListener takes it to reach its package-visible constructor.
 */
package app.ui;

class ConstructorTagB {
}
