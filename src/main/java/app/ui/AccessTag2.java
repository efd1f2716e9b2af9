/*
 * Empty marker type passed to the tagged constructors of BlankLevel and ZeroLevel.
 */
package app.ui;

class AccessTag2 {
    AccessTag2() {
        super();
    }
}
