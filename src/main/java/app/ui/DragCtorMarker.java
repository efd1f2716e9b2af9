/*
 * Empty class used only as an extra parameter type that selects a DragHandler constructor
 * overload.
 */
package app.ui;

class DragCtorMarker {

}
