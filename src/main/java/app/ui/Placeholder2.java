/*
 * Declares a package-private class in app.ui that has no fields or methods.
 */
package app.ui;

class Placeholder2 {

}
