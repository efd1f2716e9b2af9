/*
 * Empty class that serves only as an extra parameter type for the package-visible
 * TreeSelectionHandler constructor.
 */
package app.ui;

class AccessMarker
{
}
