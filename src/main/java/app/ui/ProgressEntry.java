package app.ui;

/** One file recorded in a project or profile element: its name and the digest it had when the project was saved. */
public class ProgressEntry {
    private final String data;
    private final String digest;

    public ProgressEntry(String data, String digest) {
        this.data = data;
        this.digest = digest;
    }

    public String getData() {
        return this.data;
    }

    public String getDigest() {
        return this.digest;
    }

    @Override
    public String toString() {
        return this.data + ":" + this.digest;
    }
}
