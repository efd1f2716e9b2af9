package app.ui;

/** Styl podstawowy z filtrem tekstowym i prostymi cechami. */
class BasicStyle implements Visitable {
    String name;
    TextFilter position;
    BorderStyle border;
    ColorStyle color;
    PaddingStyle font;
    LengthValue margin;
    LengthValue padding;
    LengthValue shadow;
    ShadowStyle size;
    GradientStyle gradient;
    OpacityStyle opacity;
    private static final String[] STRINGS;

    // Rozpakowanie zakodowanej tablicy nazw atrybutów (dwie części)
    static {
        String[] decoded = new String[24];
        int count = 0;
        String packed = "";
        int packedLength = "".length();
        char chunkLength = '\u0006';
        int offset = -1;
        int seed = 94;
        boolean secondPart = false;
        while (true) {
            if (packed.isEmpty()) break;
            offset++;
            char[] chars = packed.substring(offset, offset + chunkLength).toCharArray();
            int index = 0;
            do {
                int mix;
                switch (index % 7) {
                    case 0:
                        mix = 6;
                        break;
                    case 1:
                        mix = 47;
                        break;
                    case 2:
                        mix = 48;
                        break;
                    case 3:
                        mix = 80;
                        break;
                    case 4:
                        mix = 121;
                        break;
                    case 5:
                        mix = 22;
                        break;
                    default:
                        mix = 77;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (seed ^ mix));
                index++;
            } while (index < chars.length);
            decoded[count++] = new String(chars).intern();
            if ((offset += chunkLength) < packedLength) {
                chunkLength = packed.charAt(offset);
                continue;
            }
            if (secondPart) break;
            packed = "";
            packedLength = "".length();
            chunkLength = '\u0005';
            offset = -1;
            seed = 62;
            secondPart = true;
        }
        STRINGS = decoded;
    }

    private BasicStyle() {}

    static BasicStyle fromNode(XmlNode node) {
        try {
            BasicStyle style = new BasicStyle();
            style.name = node.getAttribute(STRINGS[23]);
            if (style.name == null) throw new DetailedException(STRINGS[22]);

            if (node.hasAttribute(STRINGS[2])) {
                style.position = TextFilter.parse("", node.getAttribute(STRINGS[14]));
            }
            if (node.hasAttribute(STRINGS[13])) {
                style.position = TextFilter.parse("", node.getAttribute(STRINGS[1]));
            }
            if (node.hasAttribute(STRINGS[19])) {
                style.border = BorderStyle.parse(node.getAttribute(STRINGS[4]));
            }
            if (node.hasAttribute(STRINGS[5])) {
                style.color = ColorStyle.parse(node.getAttribute(STRINGS[11]));
            }
            if (node.hasAttribute(STRINGS[21])) {
                style.font = PaddingStyle.parse(node.getAttribute(STRINGS[18]));
            }
            if (node.hasAttribute(STRINGS[16])) {
                style.margin = LengthValue.parse(node.getAttribute(STRINGS[9]));
            }
            if (node.hasAttribute(STRINGS[0])) {
                style.padding = LengthValue.parse(node.getAttribute(STRINGS[6]));
            }
            if (node.hasAttribute(STRINGS[15])) {
                style.shadow = LengthValue.parse(node.getAttribute(STRINGS[10]));
            }
            if (node.hasAttribute(STRINGS[3])) {
                style.size = ShadowStyle.parse(node.getAttribute(STRINGS[12]));
            }
            if (node.hasAttribute(STRINGS[8])) {
                style.gradient = GradientStyle.parse(node.getAttribute(STRINGS[7]));
            }
            if (node.hasAttribute(STRINGS[20])) {
                style.opacity = OpacityStyle.parse(node.getAttribute(STRINGS[17]));
            }
            return style;
        } catch (Exception e) {
            MessageDialogs.showWarning(e.getMessage(), node.toString());
            return null;
        }
    }

    @Override
    public String toString() { return name; }

    @Override
    public void accept(UnitInstance entity) {
        if (position != null) {
            entity.applyPrimaryTrait(position.getBorder());
            entity.applySecondaryTrait(position.getColor());
            entity.applyBand(position.getPadding());
            entity.applySlot(position.getSlot());
            entity.applyAltSlot(position.getAltSlot());
            entity.applyThirdSlot(position.getThirdSlot());
            entity.applyTier(position.getShadow());
            entity.applyRank(position.getGradient());
            entity.applyKind(position.getOpacity());
        }
        if (border != null)      entity.applyPrimaryTrait(border);
        if (color != null)       entity.applySecondaryTrait(color);
        if (font != null)        entity.applyBand(font);
        if (margin != null)      entity.applySlot(margin);
        if (padding != null)     entity.applyAltSlot(padding);
        if (shadow != null)      entity.applyThirdSlot(shadow);
        if (size != null)        entity.applyTier(size);
        if (gradient != null)    entity.applyRank(gradient);
        if (opacity != null)     entity.applyKind(opacity);
    }
}
