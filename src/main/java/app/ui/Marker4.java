/*
 * Declares Marker4, an interface with no members, so implementing it adds no methods.
 */
package app.ui;

interface Marker4 {
}
