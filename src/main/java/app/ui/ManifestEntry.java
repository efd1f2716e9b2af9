package app.ui;

import java.awt.GraphicsConfiguration;

public class ManifestEntry {
    private final RelationFile source;
    private final String label;
    private String firstText;
    private String secondText;
    private ToolDefinition firstImage;
    private ToolDefinition secondImage;

    public ManifestEntry(RelationFile source, String description) {
        this.source = source;
        this.label = description;
    }

    @Override
    public String toString() {
        return this.label;
    }

    public RelationFile getSource() {
        return this.source;
    }

    public ToolDefinition getFirstImage(Profile mshDoc, GraphicsConfiguration gc) {
        if (this.firstImage != null) {
            return this.firstImage;
        } else {
            this.firstImage = ToolDefinition.find(this.firstText);
            if (this.firstImage != null) {
                return this.firstImage;
            } else {
                AppLogger.logOnceUnknownTag(this.firstText);
                this.firstImage = ProfileResolver.resolveImage(mshDoc, this.firstText, gc);
                return this.firstImage;
            }
        }
    }

    public ToolDefinition getSecondImage(Profile mshDoc, GraphicsConfiguration gc) {
        if (this.secondImage != null) {
            return this.secondImage;
        } else {
            this.secondImage = ToolDefinition.find(this.secondText);
            if (this.secondImage != null) {
                return this.secondImage;
            } else {
                AppLogger.logOnceUnknownTag(this.secondText);
                this.secondImage = ProfileResolver.resolveImage(mshDoc, this.secondText, gc);
                return this.secondImage;
            }
        }
    }

    public ToolDefinition findFirstImage() {
        return ToolDefinition.find(this.firstText);
    }

    public ToolDefinition findSecondImage() {
        return ToolDefinition.find(this.secondText);
    }

    static String setFirstText(ManifestEntry entry, String text) {
        return entry.firstText = text;
    }

    static String setSecondText(ManifestEntry entry, String text) {
        return entry.secondText = text;
    }
}
