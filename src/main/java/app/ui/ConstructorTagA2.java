/*
 * Empty marker type, passed as null to select CellValueAccessor's package-visible constructor.
 */
package app.ui;

class ConstructorTagA2 {
}
