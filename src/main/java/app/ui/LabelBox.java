/*
 * Draws an item's title as a plain white box sized to its text. It has no links. setPosition
 * places it at the given coordinates without any layout scaling, and paintShape draws only an
 * outline while it is dragged.
 */
package app.ui;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics2D;

class LabelBox extends NodeShape {

    private final int padding = 10;

    private final Item2 item;
    private String label;

    LabelBox(final Item2 item, final AbstractGraphView controller, final Dimensions dimensions) {
        super(controller, dimensions);
        label = item.getTitle();
        this.item = item;

        final Font font = ThemeDefaults.getDefaultFont();
        final FontMetrics fontMetrics = controller.getFontMetrics(font);
        // Height uses the same font-based rule as GraphNode, but width is the text plus padding on
        // both sides, with no minimum.
        dimensions.setHeight(25*font.getSize()/12);
        dimensions.setWidth(fontMetrics.stringWidth(label) + 2*padding);
    }

    @Override
    void setPosition(int x, int y) {
        box.setLocation(x, y);
    }

    @Override
    void refresh() {
        final Font font = ThemeDefaults.getDefaultFont();
        final FontMetrics fontMetrics = controller.getFontMetrics(font);
        final int x = box.x() - controller.getMinX();
        final int y = box.y() - controller.getMinY();
        // The border colour passed is null and the fill is white; the controller decides how a
        // null border is drawn.
        controller.drawBox(x, y, box.width(), box.height(), null, Color.WHITE);
        // The baseline (height + ascent) / 2 centres the title vertically.
        final int fontHeight = (box.height() + fontMetrics.getAscent()) / 2;
        controller.drawText(label, x + padding, y + fontHeight);
    }

    @Override
    void paintShape(final Graphics2D graphics) {
        graphics.drawRect(dragX - controller.getMinX(), dragY - controller.getMinY(), box.width(), box.height());
    }

    @Override
    public String toString() {
        return label;
    }

    public Item2 getItem() {
        return item;
    }
}
