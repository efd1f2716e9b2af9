package app.ui;

/**
 * Empty marker class.
 */
class Placeholder11 {}
