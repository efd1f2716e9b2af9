/*
 * Declares an empty type, passed as an extra argument to the TreeSelectionSync constructor.
 */
package app.ui;

class CheckableTreePanelAccess {}
