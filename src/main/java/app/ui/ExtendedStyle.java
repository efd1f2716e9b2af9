package app.ui;

/** Styl rozszerzony z dodatkowymi cechami i wartościami liczbowymi. */
class ExtendedStyle implements Visitable {
    String name;
    TextFilter position;
    FormState layout;
    FontStyle border;
    Alignment color;
    Level2 font;
    AnimationStyle margin;
    EffectStyle padding;
    LengthValue shadow;
    LengthValue gradient;
    LengthValue opacity;
    ShadowStyle size;
    GradientStyle transform;
    SizeStyle animation;
    ScaleFactor effect;
    int minWidth;
    int minHeight;
    int maxWidth;
    int maxHeight;
    int zIndex;
    private static final String[] STRINGS;

    // Rozpakowanie zakodowanej tablicy nazw atrybutów (dwie części)
    static {
        String[] decoded = new String[35];
        int count = 0;
        String packed = "";
        int packedLength = "".length();
        char chunkLength = '\u0007';
        int offset = -1;
        int seed = 92;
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
                        mix = 104;
                        break;
                    case 1:
                        mix = 101;
                        break;
                    case 2:
                        mix = 106;
                        break;
                    case 3:
                        mix = 111;
                        break;
                    case 4:
                        mix = 118;
                        break;
                    case 5:
                        mix = 93;
                        break;
                    default:
                        mix = 48;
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
            chunkLength = '\u0006';
            offset = -1;
            seed = 87;
            secondPart = true;
        }
        STRINGS = decoded;
    }

    private ExtendedStyle() {}

    static ExtendedStyle fromNode(XmlNode node) {
        try {
            ExtendedStyle style = new ExtendedStyle();
            style.name = node.getAttribute(STRINGS[17]);
            if (style.name == null) throw new DetailedException(STRINGS[2]);

            if (node.hasAttribute(STRINGS[22])) {
                style.position = TextFilter.parse("", node.getAttribute(STRINGS[9]));
            }
            if (node.hasAttribute(STRINGS[33])) {
                style.layout = FormState.parse("", node.getAttribute(STRINGS[28]));
            }
            if (node.hasAttribute(STRINGS[6])) {
                style.border = FontStyle.parse(node.getAttribute(STRINGS[11]));
            }
            if (node.hasAttribute(STRINGS[0])) {
                style.color = Alignment.parse(node.getAttribute(STRINGS[24]));
            }
            if (node.hasAttribute(STRINGS[10])) {
                style.font = Level2.parse(node.getAttribute(STRINGS[1]));
            }
            if (node.hasAttribute(STRINGS[21])) {
                style.margin = AnimationStyle.parse(node.getAttribute(STRINGS[26]));
            }
            if (node.hasAttribute(STRINGS[3])) {
                style.padding = EffectStyle.parse(node.getAttribute(STRINGS[4]));
            }
            if (node.hasAttribute(STRINGS[29])) {
                style.shadow = LengthValue.parse(node.getAttribute(STRINGS[18]));
            }
            if (node.hasAttribute(STRINGS[27])) {
                style.gradient = LengthValue.parse(node.getAttribute(STRINGS[8]));
            }
            if (node.hasAttribute(STRINGS[25])) {
                style.opacity = LengthValue.parse(node.getAttribute(STRINGS[31]));
            }
            if (node.hasAttribute(STRINGS[5])) {
                style.size = ShadowStyle.parse(node.getAttribute(STRINGS[23]));
            }
            if (node.hasAttribute(STRINGS[14])) {
                style.transform = GradientStyle.parse(node.getAttribute(STRINGS[34]));
            }
            if (node.hasAttribute(STRINGS[20])) {
                style.animation = SizeStyle.parse(node.getAttribute(STRINGS[19]));
            }
            if (node.hasAttribute(STRINGS[12])) {
                style.effect = ScaleFactor.parse(node.getAttribute(STRINGS[32]));
            }
            style.minWidth = node.getIntAttribute(STRINGS[30], -1);
            style.minHeight = node.getIntAttribute(STRINGS[15], -1);
            style.maxWidth = node.getIntAttribute(STRINGS[7], -1);
            style.maxHeight = node.getIntAttribute(STRINGS[16], -1);
            style.zIndex = node.getIntAttribute(STRINGS[13], -1);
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
        if (layout != null) {
            FormState form = layout;
            entity.applyMode(form.getType());
            entity.applyStance(form.getKind());
            entity.applyFacing(form.getTier());
            entity.applyBonus(form.getRank());
            entity.applyTag(form.getStatus());
            entity.applyWave(form.getLevel());
            entity.applyAltWave(form.getMinLevel());
            entity.applyThirdWave(form.getMaxLevel());
            entity.applyPhase(form.getPhase());
            entity.applyZone(form.getMode());
            entity.applyAspect(form.getZoom());
        }
        if (border != null)      entity.applyMode(border);
        if (color != null)       entity.applyStance(color);
        if (font != null)        entity.applyFacing(font);
        if (margin != null)      entity.applyBonus(margin);
        if (padding != null)     entity.applyTag(padding);
        if (shadow != null)      entity.applySlot(shadow);
        if (gradient != null)    entity.applyAltSlot(gradient);
        if (opacity != null)     entity.applyThirdSlot(opacity);
        if (size != null)        entity.applyTier(size);
        if (transform != null)   entity.applyRank(transform);
        if (animation != null)   entity.applyAspect(animation);
    }
}
