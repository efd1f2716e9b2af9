/*
 * Memberless class; one TreeSelectionHandler5 constructor takes an instance and ignores it.
 */
package app.ui;

class AccessTag {
}
