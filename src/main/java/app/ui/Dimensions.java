/*
 * A plain mutable holder of four ints, with two equal sets of getters (getX and x, and so on).
 * Every field starts at zero.
 */
package app.ui;

/**
 * A mutable box: position (x, y) and size (width, height) in pixels.
 */
public class Dimensions {
    private int x;
    private int y;
    private int width;
    private int height;

    public Dimensions() {
    }

    /** A box at the given position, without size. */
    public Dimensions(int x, int y) {
        this.x = x;
        this.y = y;
    }

    /** A copy of the given box. */
    public Dimensions(Dimensions other) {
        // Copies field by field; the new box then changes independently of other, and a null
        // argument throws NullPointerException.
        this.x = other.x;
        this.y = other.y;
        this.width = other.width;
        this.height = other.height;
    }

    public int getX() {
        return x;
    }

    public int getY() {
        return y;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public int x() {
        return x;
    }

    public int y() {
        return y;
    }

    public int width() {
        return width;
    }

    public int height() {
        return height;
    }

    public void setX(int x) {
        this.x = x;
    }

    public void setY(int y) {
        this.y = y;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    /**
     * Moves the box but leaves width and height unchanged.
     */
    public void setLocation(int x, int y) {
        this.x = x;
        this.y = y;
    }

    @Override
    public String toString() {
        // For example, position (10, 20) and size 300 by 200 print as "10,20 300x200".
        return x + "," + y + " " + width + "x" + height;
    }
}
