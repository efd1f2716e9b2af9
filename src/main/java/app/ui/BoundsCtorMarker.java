/*
 * Empty class used only as an extra parameter type that selects a Bounds constructor overload.
 */
package app.ui;

class BoundsCtorMarker {

}
