package app.ui;

/**
 * A ReportContext whose output is collected into an internal StringBuilder. The current page is set via setPage and returned by getPage.
 */
public class StringOutput extends ReportContext {

    private StringBuilder buffer = new StringBuilder();
    private XmlNode currentPage;

    StringOutput(ReportContext source) {
        super(source);
    }

    @Override
    public void write(String text) {
        buffer.append(text);
    }

    @Override
    public void newLine() {
        buffer.append("\n");
    }

    @Override
    public void writeLine(String line) {
        buffer.append(line).append("\n");
    }

    @Override
    public void writeWeighted(double n, String text) {
        buffer.append(text).append("\n");
    }

    @Override
    public String toString() {
        return buffer.toString();
    }

    public void setPage(XmlNode page) {
        currentPage = page;
    }

    @Override
    public XmlNode getPage() {
        return currentPage;
    }

    public void reset() {
        buffer.setLength(0);
    }
}
