/*
 * Declares an empty public class with no state or behaviour.
 */
package app.ui;

public class ProjectModel {
}
