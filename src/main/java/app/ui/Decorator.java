package app.ui;

import java.awt.Color;

/** Gives the background colour of a row, starting from the colour it would have otherwise. */
interface Decorator {

    Color decorate(int row, Color color);
}
