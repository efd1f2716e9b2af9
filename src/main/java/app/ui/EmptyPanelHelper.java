/*
 * Empty package-private class; it holds no state and defines no behaviour.
 */
package app.ui;

class EmptyPanelHelper {
}
