/*
 * Draws a movable, labelled box for an item in a graph view. The constructor sizes the box from
 * the text, refresh draws it at its position shifted by the controller's minimum x and y, and
 * paintShape outlines it at the current drag position.
 */
package app.ui;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics2D;

/**
 * Node for a movable box labelled with an item's name.
 */
class LabelNode2 extends NodeShape {
    private String text;
    private final Item item;

    private final int padding = 10;
    private static final String separator = "".intern();
    private static final Color borderColor = new Color(115,194,251);

    LabelNode2(Item item, AbstractGraphView controller, Dimensions box) {
        super(controller, box);
        text = item.getName();
        this.item = item;
        if (item.getSchema() != null) {
            text = text + separator + item.getSchema();
        }
        Font font = ThemeDefaults.getDefaultFont();
        FontMetrics fm = controller.getFontMetrics(font);
        int width = fm.stringWidth(text);
        // Height scales with font size through integer division, e.g. 12 pt gives 25 and 14 pt
        // gives 29; width is at least 80, or else the text width plus 20.
        box.setHeight(25*font.getSize()/12);
        box.setWidth(Math.max(80, padding*2 + width));
    }

    @Override
    void setPosition(int x, int y) {
        box.setLocation(x, y);
    }

    @Override
    void refresh() {
        Font font = ThemeDefaults.getDefaultFont();
        FontMetrics fm = controller.getFontMetrics(font);

        int xpos = box.getX() - controller.getMinX();
        int ypos = box.getY() - controller.getMinY();
        controller.drawBox(xpos,
                           ypos,
                           box.getWidth(),
                           box.getHeight(),
                           Color.BLACK,
                           borderColor);

        // This baseline centers the ascent vertically, e.g. height 25 with ascent 11 puts it 18 px
        // below the top.
        int tpos = (box.getHeight() + fm.getAscent())/2;
        controller.drawText(text, xpos + padding, ypos + tpos);
    }

    @Override
    void paintShape(Graphics2D g) {
        g.drawRect(dragX - controller.getMinX(),
                   dragY - controller.getMinY(),
                   box.getWidth(),
                   box.getHeight());
    }

    public @Override
    String toString() {
        return text;
    }

    public Item getItem() {
        return item;
    }

}
