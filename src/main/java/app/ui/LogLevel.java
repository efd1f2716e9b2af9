/*
 * Levels of log rows; LogTableModel colours them red, orange and green.
 */
package app.ui;

public enum LogLevel {
    ERROR,
    WARNING,
    INFO
}
