/*
 * An empty class that types KeyHandler3's second constructor parameter.
 */
package app.ui;

class Marker6 {}
