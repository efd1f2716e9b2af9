/*
 * Holds one comparison pair read from a manifest: a relation file, a display label and two text
 * keys. Each key is resolved lazily to a Report and cached.
 */
package app.ui;

import java.awt.GraphicsConfiguration;

public class ManifestEntry {
    private final RelationFile source;
    private final String label;
    private String firstText;
    private String secondText;
    private Report firstImage;
    private Report secondImage;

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

    /**
     * Tries the key as a known report first. Only when that misses does it pass the key to
     * AppLogger and resolve it against the given document and graphics configuration. A null
     * result is not cached, so the next call repeats both lookups.
     */
    public Report getFirstImage(GroupNode mshDoc, GraphicsConfiguration gc) {
        if (this.firstImage != null) {
            return this.firstImage;
        } else {
            this.firstImage = Report.find(this.firstText);
            if (this.firstImage != null) {
                return this.firstImage;
            } else {
                AppLogger.logOnceUnknownTag(this.firstText);
                this.firstImage = ProfileResolver.resolveImage(mshDoc, this.firstText, gc);
                return this.firstImage;
            }
        }
    }

    public Report getSecondImage(GroupNode mshDoc, GraphicsConfiguration gc) {
        if (this.secondImage != null) {
            return this.secondImage;
        } else {
            this.secondImage = Report.find(this.secondText);
            if (this.secondImage != null) {
                return this.secondImage;
            } else {
                AppLogger.logOnceUnknownTag(this.secondText);
                this.secondImage = ProfileResolver.resolveImage(mshDoc, this.secondText, gc);
                return this.secondImage;
            }
        }
    }

    /**
     * Unlike the getters above, these look the key up again on every call, with no fallback
     * resolution and no caching.
     */
    public Report findFirstImage() {
        return Report.find(this.firstText);
    }

    public Report findSecondImage() {
        return Report.find(this.secondText);
    }

    /**
     * These static package-level setters let the loader fill in the keys after construction. Each
     * returns the text it stored.
     */
    static String setFirstText(ManifestEntry entry, String text) {
        return entry.firstText = text;
    }

    static String setSecondText(ManifestEntry entry, String text) {
        return entry.secondText = text;
    }
}
