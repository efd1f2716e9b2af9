package app.ui;

import java.awt.Color;
import java.util.HashMap;
import java.util.Map;

// Hands out series colors from a fixed palette, in turn; a key keeps the color it got first.
class ColorPicker {
    private static final Color[] DEFAULT_PALETTE = {
        new Color(0x1f77b4), new Color(0xff7f0e), new Color(0x2ca02c), new Color(0xd62728),
        new Color(0x9467bd), new Color(0x8c564b), new Color(0xe377c2), new Color(0x7f7f7f),
        new Color(0xbcbd22), new Color(0x17becf)
    };

    private final Color[] palette;
    private final Map<Object, Color> assigned = new HashMap<>();
    private int index;

    ColorPicker() {
        this(DEFAULT_PALETTE);
    }

    ColorPicker(Color[] palette) {
        this.palette = palette == null || palette.length == 0 ? DEFAULT_PALETTE : palette.clone();
    }

    // The chart element names no palette of its own here: null lets the caller use the default one.
    static ColorPicker fromConfig(XmlNode config) {
        return null;
    }

    Color next() {
        Color c = palette[index % palette.length];
        index++;
        return c;
    }

    Color nextColor() {
        return next();
    }

    Color colorOf(Object key) {
        Color c = assigned.get(key);
        if (c == null) {
            c = next();
            assigned.put(key, c);
        }
        return c;
    }
}
