/*
 * An empty marker type; SubtreeSelectionListener takes it to reach its package-visible
 * constructor.
 */
package app.ui;

class ConstructorTagA {
}
