/*
 * Builds section labels and descriptions: label turns a message key into sentence-styled text, and
 * describe extends that text with the options panel's date and then with either the model or, when
 * there is no model, the application context.
 */
package app.ui;

/** Labels and descriptions of a report's sections, taken from the chosen options. */
public class ReportSection {
    private final AppContext context;
    private final OptionsPanel options;
    private final Style style;
    private Object model;

    public ReportSection(AppContext context, OptionsPanel options, Style style) {
        this.context = context;
        this.options = options;
        this.style = style;
    }

    public Style getStyle() {
        return style;
    }

    public void initialize(Object model) {
        this.model = model;
    }

    public void setModel(Object model) {
        this.model = model;
    }

    public String label(String key) {
        return Messages.styled(key, TextStyle.Sentence);
    }

    /**
     * Example: label "Sales", date D and model M give "Sales D - M"; with no options and no model
     * but a context C, the result is "Sales - C".
     */
    public String describe(String key) {
        StringBuilder b = new StringBuilder(label(key));
        if (options != null) {
            b.append(' ').append(options.getDate());
        }
        if (model != null) {
            b.append(" - ").append(model);
        } else if (context != null) {
            b.append(" - ").append(context);
        }
        return b.toString();
    }

    public String createTitle(String key) {
        return describe(key);
    }
}
